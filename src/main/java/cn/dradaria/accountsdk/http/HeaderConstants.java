/*
 * Builds and caches a ROM version string for request headers, and holds the header name constants.
 * getRomVersion fills the cache on first use from a system property read by reflection. The public
 * setter can replace the cached value at any time; setting it to null or empty makes the next read
 * rebuild it.
 */
package cn.dradaria.accountsdk.http;

import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.lang.reflect.Method;

public class HeaderConstants {
    /**
     * Cached result; null until the first getRomVersion call or an explicit set.
     */
    private static String romVersion;

    public static String getRomVersion() {
        return TextUtils.isEmpty(romVersion) ? setRomVersion() : romVersion;
    }

    public static void setRomVersion(final String romVersion) {
        HeaderConstants.romVersion = romVersion;
    }

    /**
     * Joins the UI id and the platform release with an underscore and caches the result even if
     * the id lookup failed, e.g. id unknown on release 10 gives unknown_10.
     */
    private static String setRomVersion() {
        String romVersion = getUiVersion();
        try {
            romVersion = romVersion + "_" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRomVersion(romVersion);
        return romVersion;
    }

    private static String getUiVersion() {
        String uiVersion = "unknown";
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure there leaves the value as unknown.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            if (systemProperties != null) {
                Method getMethod = systemProperties.getDeclaredMethod(
                        "get", String.class, String.class);
                uiVersion = (String) getMethod.invoke(null,
                        "ro.build.rom.internal.id", "unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKLogUtils.e("getUiVersion:" + uiVersion);
        return uiVersion;
    }

    public static final String HEADER_SYSVER = "X-Nubia-SysVer";
    public static final String HEADER_ROMVER = "X-Nubia-RomVer";
    public static final String HEADER_DEVICE_ID = "X-Nubia-DeviceId";
    public static final String HEADER_MODEL = "X-Nubia-Model";
    public static final String HEADER_APKVER = "X-Nubia-ApkVer";
    public static final String HEADER_SDKVER = "X-Nubia-SdkVer";
    public static final String HEADER_OAUTH_SDKVER = "X-Nubia-oAuthSdkVer";

    /**
     * Looks up a class by name and asks its singleton for a device id, falling back to an empty
     * string when the class or either method is absent.
     */
    private static String getDeviceId() {
        String deviceId = "";
        try {
            Class<?> loadClass = Class.forName("com.nubia.reyun.sdk.ReYunSDK");
            if (loadClass != null) {
                Method method = loadClass.getDeclaredMethod("getInstance");
                if (method != null) {
                    Object reyunSdk = method.invoke(null);
                    Method deviceIdMethod = loadClass.getDeclaredMethod("getDeviceId");
                    if (deviceIdMethod != null) {
                        // Only a String result is taken; any other type, or an exception, keeps
                        // the empty default.
                        Object deviceIdObj = deviceIdMethod.invoke(reyunSdk);
                        if (deviceIdObj instanceof String) {
                            deviceId = (String) deviceIdObj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLogUtils.d("getDeviceId Exception");
        }
        return deviceId;
    }
}
