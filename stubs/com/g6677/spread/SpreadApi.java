// Stand-in for the Spread cross-promotion service (it can't be had here): each call is logged
// under "SpreadApi".
package com.g6677.spread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class SpreadApi {
    private static final String TAG = "SpreadApi";

    private SpreadApi() {
    }

    public static void startSpread(Activity activity) {
        Log.i(TAG, "startSpread");
    }

    public static void showUpdateAlert() {
        Log.i(TAG, "showUpdateAlert");
    }

    public static void showNormalAlert() {
        Log.i(TAG, "showNormalAlert");
    }

    public static void showNormalAlertAgain(Context context) {
        Log.i(TAG, "showNormalAlertAgain");
    }
}
