/*
 * Holds five mouse scale factors and a mutable static link type that defaults to 0.
 */
package com.evralia.sdk.utils;

public class EvraliaConfig {
    public static final float MOUSE_SCALE_VALUE_1 = 1.0F;
    /**
     * Suffix order differs from value order: _2 is 1.5 and _3 is 2.0.
     */
    public static final float MOUSE_SCALE_VALUE_3 = 2.0F;
    public static final float MOUSE_SCALE_VALUE_2 = 1.5F;
    public static final float MOUSE_SCALE_VALUE_4 = 3F;
    public static final float MOUSE_SCALE_VALUE_5 = 5F;

    public static int evraliaLinkType;
}
