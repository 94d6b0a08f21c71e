/*
 * "Rate our app" prompt. Each call counts a launch and remembers the first launch date in
 * SharedPreferences; from the 7th launch and at least 3 days after the first, a dialog offers to
 * open the store page, to ask again later (counting restarts), or never to ask again.
 */
package com.dalvitro.rateapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(final Context context) {
        // The "apprater" preferences hold the state shared between calls: dontshowagain,
        // launch_count and date_firstlaunch.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once Rate or No, thanks has been pressed, later calls return before counting anything.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded, so this call stamps the current
        // time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        // The count and date are saved before the threshold check, so launches that show no dialog
        // still count.
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();
        // Both thresholds must be met: the 7th call made only 2 days after the first still
        // returns. The 24L keeps 3 days (259,200,000 ms) in long arithmetic.
        if (launchCount < LAUNCHES_UNTIL_PROMPT
                || System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate talkDictate")
                .setMessage("If you enjoy using talkDictate, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate talkDictate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the store is opened, so the prompt stops even
                        // when no app can handle the market link.
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No store app installed: nothing to open.
                        }
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both counters restart, so the dialog can return after 7 more launches
                        // and 3 days from this moment.
                        prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
