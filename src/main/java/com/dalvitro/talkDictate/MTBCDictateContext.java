/*
 * The Application class: keeps the application context so code without a Context of its own can
 * reach it through getContext().
 */
package com.dalvitro.talkDictate;

import android.app.Application;
import android.content.Context;

public class MTBCDictateContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
