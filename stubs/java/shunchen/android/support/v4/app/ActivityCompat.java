// Stand-in for the ShunChen channel SDK (sign-in and billing, not served): plain replacement with the members this app calls.
package shunchen.android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
