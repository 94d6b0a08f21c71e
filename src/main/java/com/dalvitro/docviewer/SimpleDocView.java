/*
 * A WebView subclass whose three constructors pass their arguments unchanged to the matching
 * WebView constructors, so it renders like a plain WebView. It also holds path fields for a
 * document and an output location.
 */
package com.dalvitro.docviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

public class SimpleDocView extends WebView{

    private String docPath;
    private String outDir;
    private Context mContext;
    public SimpleDocView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDocView(Context context) {
        super(context);
    }


    /**
     * Creates an empty file at outDir when nothing exists there, prints any IOException, and
     * returns false on every path.
     */
    private boolean doc2Html()
    {

        File file = new File(outDir);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

}
