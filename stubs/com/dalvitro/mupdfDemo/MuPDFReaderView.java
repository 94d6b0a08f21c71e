// Stand-in for the MuPDF page viewer (com.dalvitro.mupdfDemo.MuPDFReaderView): a plain TextView
// that shows the PDF's version, page count (when the page objects are not compressed) and size.
package com.dalvitro.mupdfDemo;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFReaderView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public MuPDFReaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    void setDocument(byte[] pdf) {
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!raw.startsWith("%PDF-"))
            throw new IllegalArgumentException("not a PDF document");
        int pages = 0;
        for (Matcher m = PAGE.matcher(raw); m.find(); )
            pages++;
        StringBuilder text = new StringBuilder("PDF document ").append(raw.substring(5, Math.min(8, raw.length())));
        if (pages > 0)
            text.append("\n").append(pages).append(pages == 1 ? " page" : " pages");
        text.append("\n").append(pdf.length).append(" bytes");
        setText(text);
    }
}
