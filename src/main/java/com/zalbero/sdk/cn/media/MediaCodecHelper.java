/*
 * Chooses video decoders from the device's regular codec list and answers what they support.
 * initialize stores the GPU renderer string, and isOldAdreno reads it when
 * decoderIsWhitelistedForHevc judges Qualcomm decoders. If initialize has not run, the renderer
 * stays "" and no GPU counts as an old Adreno. Both finders walk the list in platform order:
 * findFirstDecoder takes the first match of any kind, while findProbableSafeDecoder prefers a
 * hardware match and falls back to the first software one. The low-latency helpers judge a decoder
 * by its capabilities or by its name.
 */
package com.zalbero.sdk.cn.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.rayvision.core.log.L;

/**
 * Picks video decoders from the device's codec list and answers what they support.
 */
public class MediaCodecHelper {
    private static final String TAG = "[MediaCodecHelper]";
    /**
     * GPU renderer of this device, "" when unknown. Old Adreno GPUs come with Qualcomm HEVC
     * decoders that are too slow for streaming.
     */
    private static String glRenderer = "";

    public static void initialize(Context context, String glRenderer) {
        // A null renderer becomes "" so that toLowerCase in isOldAdreno never runs on null.
        MediaCodecHelper.glRenderer = glRenderer == null ? "" : glRenderer;
        L.i(TAG, "initialize glRenderer=" + MediaCodecHelper.glRenderer);
    }

    private static MediaCodecInfo[] getCodecInfos() {
        // A fresh list is built on each call; REGULAR_CODECS keeps only codecs meant for ordinary,
        // non-tunneled, non-secure playback.
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
    }

    private static boolean supportsType(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            // The comparison ignores case, so "video/HEVC" matches "video/hevc".
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean supportsProfile(MediaCodecInfo info, String mimeType, int requiredProfile) {
        // -1 means any profile will do, so the capabilities are not queried at all.
        if (requiredProfile == -1) {
            return true;
        }
        try {
            for (MediaCodecInfo.CodecProfileLevel profileLevel : info.getCapabilitiesForType(mimeType).profileLevels) {
                if (profileLevel.profile == requiredProfile) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            L.e(TAG, "getCapabilitiesForType " + info.getName() + ": " + e.getMessage());
        }
        return false;
    }

    private static boolean isSoftwareDecoder(MediaCodecInfo info) {
        // isSoftwareOnly exists only from Android 10; older devices are judged by the software
        // codec name prefixes below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.startsWith("omx.ffmpeg.");
    }

    /**
     * 第一个支持该格式的解码器，没有时为null
     */
    public static MediaCodecInfo findFirstDecoder(String mimeType) {
        for (MediaCodecInfo info : getCodecInfos()) {
            // Encoders are skipped; the first decoder in list order wins, whether hardware or
            // software.
            if (!info.isEncoder() && supportsType(info, mimeType)) {
                L.i(TAG, "findFirstDecoder " + mimeType + " -> " + info.getName());
                return info;
            }
        }
        return null;
    }

    /**
     * A hardware decoder for the format (and profile, unless requiredProfile is -1); a software
     * one only when there is no hardware one; null when none decodes it.
     */
    public static MediaCodecInfo findProbableSafeDecoder(String mimeType, int requiredProfile) {
        MediaCodecInfo softwareDecoder = null;
        for (MediaCodecInfo info : getCodecInfos()) {
            // A codec must be a decoder, support the type and support the profile before it is
            // considered at all.
            if (info.isEncoder() || !supportsType(info, mimeType) || !supportsProfile(info, mimeType, requiredProfile)) {
                continue;
            }
            if (!isSoftwareDecoder(info)) {
                L.i(TAG, "findProbableSafeDecoder " + mimeType + " -> " + info.getName());
                return info;
            }
            // Only the first software match is kept, so a later software decoder never replaces
            // it.
            if (softwareDecoder == null) {
                softwareDecoder = info;
            }
        }
        // Reached only when no hardware decoder matched; the result is null when nothing matched.
        return softwareDecoder;
    }

    /**
     * Whether HEVC from this decoder is fast enough to stream with. Software decoders never are;
     * Qualcomm decoders beside an Adreno 3xx or older GPU only when the stream is slow enough for
     * them (meetsSlowDecodeRequirements).
     */
    public static boolean decoderIsWhitelistedForHevc(String decoderName, boolean meetsSlowDecodeRequirements) {
        String name = decoderName.toLowerCase();
        if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.startsWith("omx.ffmpeg.")) {
            return false;
        }
        if (name.startsWith("omx.qcom.") || name.startsWith("c2.qti.")) {
            // For example, with "Adreno (TM) 330" and meetsSlowDecodeRequirements false the result
            // is false; with "Adreno (TM) 640" it is true either way.
            return !isOldAdreno() || meetsSlowDecodeRequirements;
        }
        // From Android 10 on, any remaining non-software decoder is accepted; below that, only the
        // listed vendor prefixes are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return name.startsWith("omx.exynos.") || name.startsWith("c2.exynos.")
                || name.startsWith("omx.mtk.") || name.startsWith("c2.mtk.")
                || name.startsWith("omx.nvidia.") || name.startsWith("omx.intel.")
                || name.startsWith("omx.amlogic.") || name.startsWith("omx.hisi.");
    }

    private static boolean isOldAdreno() {
        // "Adreno (TM) 330" -> 330
        String renderer = glRenderer.toLowerCase();
        int index = renderer.indexOf("adreno");
        if (index < 0) {
            return false;
        }
        // Every digit after "adreno" is joined together. "adreno (tm) 330" gives "330", which is
        // 330 < 400, so true. A run of more than three digits gives false, and the length check
        // keeps parseInt from overflowing.
        String digits = renderer.substring(index).replaceAll("[^0-9]", "");
        return !digits.isEmpty() && digits.length() <= 3 && Integer.parseInt(digits) < 400;
    }

    /**
     * 解码器是否支持低延迟（Android 11起的 FEATURE_LowLatency）
     */
    public static boolean decoderSupportsLowLatency(MediaCodecInfo decoderInfo, String mimeType) {
        // FEATURE_LowLatency exists only from Android 11 (R).
        if (decoderInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        try {
            return decoderInfo.getCapabilitiesForType(mimeType)
                    .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 高通解码器的厂商低延迟参数 "vendor.qti-ext-dec-low-latency.enable"
     */
    public static boolean decoderSupportsQcomVendorLowLatency(String decoderName) {
        String name = decoderName.toLowerCase();
        // Only the name prefix is checked; the vendor key itself is not queried.
        return name.startsWith("omx.qcom.") || name.startsWith("c2.qti.");
    }
}
