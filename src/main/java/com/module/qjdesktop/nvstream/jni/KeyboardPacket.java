package com.module.qjdesktop.nvstream.jni;

/**
 * Byte constants for keyboard packets. KEY_UP and MODIFIER_ALT share 0x04, so check action and
 * modifiers separately.
 */
public class KeyboardPacket {

    //shift
    public static final byte MODIFIER_SHIFT = 0x01;
    //ctrl
    public static final byte MODIFIER_CTRL = 0x02;
    //alt
    public static final byte MODIFIER_ALT = 0x04;

    //caps lock
    public static final byte MODIFIER_CAP = 0x14;

    //key down
    public static final byte KEY_DOWN = 0x03;
    //key up
    public static final byte KEY_UP = 0x04;
}
