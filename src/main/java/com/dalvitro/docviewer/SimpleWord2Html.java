/*
 * Holds a document path and an output directory, stored by the constructor as docFileName and
 * picCachePath.
 */
package com.dalvitro.docviewer;

public class SimpleWord2Html {
    private static final String TAG = "SimpleWord2Html";
    private String docFileName;

    private String picCachePath;

    public SimpleWord2Html(String path, String outDir)
    {
        this.docFileName = path;
        this.picCachePath = outDir;
    }

}
