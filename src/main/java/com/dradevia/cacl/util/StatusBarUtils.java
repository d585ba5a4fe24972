/*
 * Reads the platform status_bar_height dimension in pixels and returns 0 when the resource is
 * missing. The system value is used unless the app's own resources give a larger one, which is
 * converted back to the system density.
 */
package com.dradevia.cacl.util;

import android.content.Context;
import android.content.res.Resources;

public final class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int height = 0;

        try {
            int identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                int appHeight = context.getResources().getDimensionPixelSize(identifier);
                int systemHeight = Resources.getSystem().getDimensionPixelSize(identifier);
                if (systemHeight >= appHeight) {
                    height = systemHeight;
                } else {
                    // Rescale the app's value from its density to the system density, rounding half away from zero
                    float appDensity = context.getResources().getDisplayMetrics().density;
                    // For example, an app height of 72 at density 3.0 with a system density of
                    // 2.75 gives 66.0, which rounds to 66.
                    float scaled = appHeight * Resources.getSystem().getDisplayMetrics().density / appDensity;
                    if (scaled >= 0.0F) {
                        scaled += 0.5F;
                    } else {
                        scaled -= 0.5F;
                    }

                    height = (int)scaled;
                }
            }
        } catch (Resources.NotFoundException e) {
        }

        return height;
    }
}
