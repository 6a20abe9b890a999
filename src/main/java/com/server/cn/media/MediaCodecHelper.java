package com.server.cn.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Picks a video encoder from the device's codec list.
 */
public class MediaCodecHelper {

    private static MediaCodecInfo[] getCodecInfos() {
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
    }

    private static boolean supportsType(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean supportsProfile(MediaCodecInfo info, String mimeType, int requiredProfile) {
        if (requiredProfile == -1) {
            return true;
        }
        for (MediaCodecInfo.CodecProfileLevel profileLevel : info.getCapabilitiesForType(mimeType).profileLevels) {
            if (profileLevel.profile == requiredProfile) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSoftwareCodec(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.");
    }

    /**
     * The first encoder for mimeType in the codec list, or null when there is none.
     */
    public static MediaCodecInfo findFirstEncoder(String mimeType) {
        for (MediaCodecInfo info : getCodecInfos()) {
            if (info.isEncoder() && supportsType(info, mimeType)) {
                return info;
            }
        }
        return null;
    }

    /**
     * An encoder for mimeType that supports requiredProfile (-1 for any profile). A hardware
     * encoder is preferred; a software one is returned only when no hardware encoder fits. Null
     * when no encoder fits.
     */
    public static MediaCodecInfo findProbableSafeEncoder(String mimeType, int requiredProfile) {
        MediaCodecInfo softwareCodec = null;
        for (MediaCodecInfo info : getCodecInfos()) {
            if (!info.isEncoder() || !supportsType(info, mimeType)
                    || !supportsProfile(info, mimeType, requiredProfile)) {
                continue;
            }
            if (!isSoftwareCodec(info)) {
                return info;
            }
            if (softwareCodec == null) {
                softwareCodec = info;
            }
        }
        return softwareCodec;
    }
}
