/*
 * Converts between Android Bitmap objects and byte arrays. Encoding compresses to JPEG at full
 * quality into an in-memory stream. Decoding returns null instead of throwing when the input is
 * null or cannot be decoded.
 */
package im.yixin.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * BitmapUtil 位图工具类
 */
public final class BitmapUtil {

    /**
     * 将位图转成一个字节流。
     * 
     * @param bmp
     *            位图
     * @param needRecycle
     *            true 时转换后回收位图；false 时不回收。
     * 
     * @return 返回字节流
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // JPEG has no alpha channel, so transparent pixels do not survive a round trip through
            // byteArrayToBmp.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            byte[] result = output.toByteArray();
            // Recycling happens only after the bytes have been copied out. Callers that pass true
            // must not use bmp afterwards.
            if (needRecycle) {
                bmp.recycle();
            }
            return result;
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字节流转成位图
     * 
     * @param data 字节流
     * 
     * @return 返回位图
     */
    public static Bitmap byteArrayToBmp(final byte[] data) {
        Bitmap result = null;
        if (null != data) {
            try {
                result = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
            }
        }
        return result;
    }

}
