// Stand-in for the MuPDF-based PDF renderer (com.dalvitro.mupdfDemo.MuPDF). It does not render
// pages: it decodes the Base64 PDF it is handed and returns a view describing it as text.
package com.dalvitro.mupdfDemo;

import android.content.Context;
import android.util.Base64;

public class MuPDF {
    private final Context context;

    public MuPDF(Context context) {
        this.context = context;
    }

    /** Throws IllegalArgumentException for text that is not Base64 of a PDF. */
    public MuPDFReaderView getPDFView(String base64Pdf) {
        byte[] pdf = Base64.decode(base64Pdf, Base64.DEFAULT);
        MuPDFReaderView view = new MuPDFReaderView(context);
        view.setDocument(pdf);
        return view;
    }
}
