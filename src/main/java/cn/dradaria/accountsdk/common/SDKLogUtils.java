/*
 * Thin static wrappers over android.util.Log. The one-argument methods log under the fixed
 * AccountSDK tag, and d(tag, msg) logs under the caller's tag. None of them checks DEBUG, so each
 * always logs.
 */
package cn.dradaria.accountsdk.common;

import android.util.Log;

public class SDKLogUtils {
    private static final String TAG = "AccountSDK";

    /**
     * Off unless a caller turns it on; CommonResponse.parse logs whole reply bodies only when set.
     */
    public static boolean DEBUG = false;

    public static void d(final String msg) {
        Log.d(TAG, msg);
    }

    public static void d(final String tag, final String msg) {
        Log.d(tag, msg);
    }

    public static void i(final String msg) {
        Log.i(TAG, msg);
    }

    public static void e(final String msg) {
        Log.e(TAG, msg);
    }
}
