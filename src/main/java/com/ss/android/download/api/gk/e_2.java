/*
 * Requests runtime permissions and relays the outcome to a hu callback. The request method stores
 * the callback and asks the activity for the permissions with request code 1; the result method,
 * fed the activity's results, calls the stored callback. A separate method reports whether a
 * single permission is granted.
 */
package com.ss.android.download.api.gk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.ss.android.download.api.config.f_2;
import com.ss.android.download.api.config.hu;

public class e_2 implements f_2 {

    private hu gk;

    @Override
    public void gk(Activity activity, String[] permissions, hu pl) {
        // Below Android M permissions are granted at install, so the callback's no-argument gk()
        // fires at once and nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gk = pl;
            activity.requestPermissions(permissions, 1);
        } else {
            if (pl != null) {
                pl.gk();
            }
        }
    }

    @Override
    public boolean gk(Context context, String permission) {
        // A null context counts as not granted.
        if (context != null) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    @Override
    public void gk(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission's result is used and requestCode is not checked. An empty
        // result array, or no stored callback because no request was made on M or later, does
        // nothing.
        if (grantResults.length > 0 && gk != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                gk.gk(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gk.gk();
            }
        }
    }
}
