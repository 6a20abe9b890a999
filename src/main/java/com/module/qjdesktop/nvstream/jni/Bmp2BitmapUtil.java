package com.module.qjdesktop.nvstream.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns a Windows cursor image into a Bitmap. The data is either a whole BMP file ("BM" header)
 * or bare 32-bit BGRA pixels in BMP row order (bottom row first).
 */
public class Bmp2BitmapUtil {

    //返回null表示没有可用图像
    public static Bitmap getBitmap(byte[] data, int len, int width, int height, int hotX, int hotY) {
        if (data == null || len <= 0 || len > data.length) {
            return null;
        }
        if (len > 2 && data[0] == 'B' && data[1] == 'M') {
            return BitmapFactory.decodeByteArray(data, 0, len);
        }
        if (width <= 0 || height <= 0 || len < width * height * 4) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            int src = (height - 1 - row) * width * 4;
            for (int col = 0; col < width; col++, src += 4) {
                int b = data[src] & 0xff;
                int g = data[src + 1] & 0xff;
                int r = data[src + 2] & 0xff;
                int a = data[src + 3] & 0xff;
                pixels[row * width + col] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
