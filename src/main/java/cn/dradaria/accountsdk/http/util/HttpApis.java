/*
 * Process-wide settings kept in static fields: one device-info map and one server environment
 * number, shared by every caller. Tests put both back after use.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.HashMap;
import java.util.Map;

public class HttpApis {
    /**
     * Filled by the caller; "apk_version" goes out as the APK version header.
     */
    public static final Map<String, String> DEVICE_INFO_MAP = new HashMap<String, String>();

    /**
     * 0 dev, 1 test, 2 release.
     */
    private static int sServerEnv = 2;

    public static int getServerEnv() {
        return sServerEnv;
    }

    public static void setServerEnv(final int serverEnv) {
        sServerEnv = serverEnv;
    }
}
