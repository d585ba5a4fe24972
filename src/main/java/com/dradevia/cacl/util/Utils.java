/*
 * Static helpers: init stores the Application that getApp returns, so getApp gives null until init
 * runs. dp2px adds 0.5 before the int cast to round, so 10dp at density 2.75 is 27.5 and gives 28.
 * sendEmail adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the mail app.
 */
package com.dradevia.cacl.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

public final class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * The density every screen is laid out with: the device's own, whatever display size the user set.
     */
    public static int getSystemDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void sendEmail(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
