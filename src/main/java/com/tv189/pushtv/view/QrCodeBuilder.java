/*
 * A fluent builder for a QR code bitmap. Colours and size have defaults and can be overridden
 * before into(). into() encodes the text with ZXing's QRCodeWriter, fills an ARGB pixel array row
 * by row from the bit matrix, and sets the resulting bitmap on the view. Each into() call encodes
 * and allocates a new bitmap.
 */
package com.tv189.pushtv.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a QR code of a text into an ImageView: of(text).foregroundColor(c).backgroundColor(c)
 * .size(px).into(view).
 */
public class QrCodeBuilder {
    private final String content;
    /**
     * The defaults are opaque black modules on opaque white, and the ARGB alpha byte counts
     * because the bitmap is ARGB_8888.
     */
    private int foregroundColor = 0xff000000;
    private int backgroundColor = 0xffffffff;
    /**
     * The side length in pixels, used for both width and height.
     */
    private int size = 400;

    private QrCodeBuilder(String content) {
        this.content = content;
    }

    public static QrCodeBuilder of(String content) {
        return new QrCodeBuilder(content);
    }

    public QrCodeBuilder foregroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    public QrCodeBuilder backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public QrCodeBuilder size(int px) {
        size = px;
        return this;
    }

    private Bitmap build() {
        try {
            // ZXing scales the code, quiet zone included, to size by size pixels.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major indexing, so with size 400 the pixel at x 3, y 2 lands at 2 × 400
                    // + 3 = 803.
                    pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Encoding failures, such as text too long for a QR code, surface as an unchecked
            // IllegalArgumentException from into().
            throw new IllegalArgumentException(e);
        }
    }

    public void into(ImageView imageView) {
        imageView.setImageBitmap(build());
    }
}
