package com.velvaro.sys.sdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SCCUIUtils {

    /**
     * Sizes the activity's window as a centred dialog from the screen size: landscape
     * 2.5*(w/6) by 2.6*(h/3), portrait 2.45*(w/3) by 1.7*(h/3) (the privacy panel's size), integer division first.
     */
    public static void setWindowSize(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (2.5 * (dm.widthPixels / 6));
            lp.height = (int) (2.6 * (dm.heightPixels / 3));
        } else {
            lp.width = (int) (2.45 * (dm.widthPixels / 3));
            lp.height = (int) (1.7 * (dm.heightPixels / 3));
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
