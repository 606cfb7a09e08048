/*
 * Renders a string as a QR code bitmap using ZXing: the text is encoded with a UTF-8 hint into a
 * bit matrix, set modules become opaque black pixels and the rest opaque white, and the pixels are
 * copied into an ARGB_8888 bitmap. A null or empty string returns null, as does an encoding
 * failure, which is only logged.
 */
package com.melrinor.jdplay.icon;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
	
	/**
	  * 生成二维码
	  */
    public static final Bitmap createQrCode(String QR_URL, final int WIDTH, final int HEIGHT) {
        try {
            Bitmap bitmap = null;
            if (QR_URL != null && !"".equals(QR_URL)
                    && QR_URL.length() >= 1) {
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix matrix = new QRCodeWriter().encode(QR_URL,BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
                // Pixels are stored row by row, so with WIDTH 200 the point x 5, y 2 lands at
                // index 405.
                int[] pixels = new int[WIDTH * HEIGHT];
                for (int y = 0; y < HEIGHT; y++) {
                    for (int x = 0; x < WIDTH; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * WIDTH + x] = 0xff000000;
                        } else {
                            pixels[y * WIDTH + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
            }
            return bitmap;
        } catch (WriterException e) {
            Log.i("log", "生成二维码错误" + e.getMessage());
            return null;
        }
    }
}
