/*
 * Static bitmap helpers: a blur that shrinks the image and then box-blurs its pixel array in
 * place; a decode from a content uri that samples down by powers of two to stay under a pixel
 * budget; a proportional resize to a given longest side; and a clockwise rotation.
 */
package com.valreren.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap transformations: blur, scaling and rotation.
 */
public class BitmapTools {

    private static final int BLUR_SCALE = 4;
    private static final int BLUR_RADIUS = 3;

    /**
     * A soft copy at a quarter of the size, made of three box-blur passes each way, which come
     * close to a gaussian blur.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // Dividing by 4 shrinks each side, so a 1000x600 image is blurred at 250x150; the max with
        // 1 keeps sides under 4 pixels from becoming 0.
        int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
        int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        // Each round blurs rows and then columns, and each pass works on the result of the one
        // before.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Rows have neighbouring pixels 1 apart, while columns have them width apart in the
        // row-major array.
        int step = horizontal ? 1 : width;
        int count = 2 * BLUR_RADIUS + 1;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                // The line is copied first because the loop below writes back into pixels, and
                // every sum must use the values from before this pass.
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - BLUR_RADIUS; k <= i + BLUR_RADIUS; k++) {
                    // Indices outside the line are clamped to its ends, so with radius 3, pixel 0
                    // averages line[0] four times with line[1] to line[3].
                    int pixel = line[Math.min(length - 1, Math.max(0, k))];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                }
                // Each channel is the mean of 7 values, so it stays within 0 to 255 and the shifts
                // rebuild a valid ARGB int.
                pixels[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /**
     * Decodes the image halving it until it has at most maxSize pixels; null when it cannot be
     * read.
     */
    public static Bitmap getBitmapMaxSizeFromPath(ContentResolver contentResolver, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            int scale = 1;
            // scale doubles until the sampled size fits: 4000x3000 with maxSize 1000000 gives
            // 12000000, then 3000000, then 750000, so scale ends at 4; the long cast keeps the
            // product from overflowing.
            while ((long) (options.outWidth / scale) * (options.outHeight / scale) > maxSize) {
                scale *= 2;
            }
            options = new BitmapFactory.Options();
            // The first pass read only the bounds, so the stream is opened again for the real
            // decode, which keeps every scale-th pixel each way.
            options.inSampleSize = scale;
            input = contentResolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (IOException e) {
            Tools.logErrorMessage("image not readable: " + uri);
            return null;
        }
    }

    /**
     * Scales the bitmap so its longer side is sizePx, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int sizePx) {
        // For 800x400 and sizePx 200 the ratio is 0.25, giving 200x100; the max with 1 keeps a
        // very short side from rounding to 0.
        float ratio = (float) sizePx / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * Rotates clockwise by the degrees ExifTools.getOrientation gives; 0 returns the same bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (orientation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
