package com.evralia.sdk.utils;

import java.lang.reflect.Method;

/**
 * Detects HarmonyOS. HarmonyOS devices carry the class com.huawei.system.BuildEx, whose
 * getOsBrand() answers "harmony", and keep their version in the system property
 * hw_sc.build.platform.version. Both are read through reflection, as neither is in the Android
 * SDK.
 */
public class HarmonyUtils {

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The HarmonyOS version, such as "2.0.0", or "" when the property is not set.
     */
    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    private static String getProp(String property, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, property);
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
