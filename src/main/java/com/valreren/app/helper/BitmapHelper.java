package com.valreren.app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helper class to treat bitmaps.
 */
public class BitmapHelper {

	/**
	 * Convert a Bitmap to a bytes array.
	 * @param bitmap the Bitmap to convert.
	 * @return the byte array
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 is ignored; the bytes round-trip through
		// byteArrayToBitmap.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Convert a byte array to a Bitmap.
	 * @param bitmapArray the byte array to convert
	 * @return the Bitmap
	 */
	public static Bitmap byteArrayToBitmap(byte[] bitmapArray){
		Bitmap bitmap = null;
		// A null array yields a null Bitmap rather than an exception.
		if (null != bitmapArray){
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		}
		return bitmap;
	}

	/**
	 * Shrink the bitmap to a smaller maximum measurement
	 */
	public static Bitmap shrinkBitmap(Bitmap bmpOriginal, int maxSize){
		return shrinkBitmap(bmpOriginal, maxSize, 0);

	}

	/**
	 * Shrink the bitmap to a smaller maximum measurement
	 */
	public static Bitmap shrinkBitmap(Bitmap bmpOriginal, int maxSize, int angle){

		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		// Returned unchanged only when both sides are strictly below maxSize; a side equal to
		// maxSize is still rescaled, with ratio 1.
		if (maxSize > width && maxSize > height) {
			return bmpOriginal;
		}

		// Scales by the longer side so it becomes maxSize. Example: 4000x3000 with maxSize 1000
		// gives ratio 0.25, so 1000x750.
		float ratio;
		if (height > width){
			ratio = (float) maxSize / height;
		}else{
			ratio = (float) maxSize / width;
		}
		Matrix mtx = new Matrix();
		// Scale is applied before rotation, so the rotation acts on the already scaled image.
		mtx.postScale(ratio, ratio);
		mtx.postRotate(angle);


		// Filtering is off, so downscaling uses nearest-neighbour sampling.
		Bitmap finalImage = Bitmap.createBitmap(bmpOriginal, 0, 0, width, height, mtx, false);
		System.gc();
		return finalImage;
	}

	/**
	 * Read an image file from a given uri.
	 * @param context the application context
	 * @param uri the uri with the image
	 * @return the Bitmap of the file
	 */
	public static Bitmap readBitmap(Context context, Uri uri, Boolean shrink) {
		// Two handles are opened on the same uri: the descriptor is read for bounds only and the
		// stream for pixels, because a stream consumed by the bounds pass could not be decoded
		// again.
		AssetFileDescriptor descriptor = null;
		InputStream inputStream = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inScaled = false;

		Bitmap bitmap = null;

		try {
			descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			inputStream = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {

		} finally {
			// When the uri cannot be opened, the exception is swallowed and the method returns
			// null.
			if (descriptor != null) {
				try {
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, opts);
					// When shrinking, the target is 1000dp on each side, converted to pixels for this
					// device; otherwise the image is read at full size.
					opts.inSampleSize = shrink ? calculateInSampleSize(opts, Tools.dpToPx(context,1000), Tools.dpToPx(context,1000)) : 1;
					opts.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeStream(inputStream, null, opts);

					if (inputStream != null) {
						inputStream.close();
					}
					descriptor.close();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return bitmap;
	}


	/**
	 * Delete the given Bitmap
	 * @param bmp the Bitmap to delete.
	 */
	public static void clearBitmap(Bitmap bmp){
		bmp.recycle();
		System.gc();
	}
	
	/**
	 * Get a square Bitmap from another Bitmap.
	 * 
	 * If w>h, it cuts the left and right sides of the original Bitmap.
	 * If h>w, it cuts the top and bottom sides.
	 * @return the new square Bitmap
	 */
	public static Bitmap cropImage(Bitmap loadedImage) {
		// Keeps a centred square with side equal to the shorter dimension. Example: 800x600 starts
		// at x = 400 - 300 = 100 and takes 600x600.
		return (loadedImage.getWidth() >= loadedImage.getHeight()) ? Bitmap.createBitmap(loadedImage,
				loadedImage.getWidth() / 2 - loadedImage.getHeight() / 2, 0,
				loadedImage.getHeight(), loadedImage.getHeight())
				: Bitmap.createBitmap(loadedImage, 0, loadedImage.getHeight() / 2
						- loadedImage.getWidth() / 2, loadedImage.getWidth(),
						loadedImage.getWidth());
	}
	
	/**
     * Calculate the sample size to reduce an Bitmap
     * @param options the new options
     * @param reqWidth the width to reduce
     * @param reqHeight the height to reduce
     * @return the sample size
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads outWidth and outHeight, so a bounds-only decode (inJustDecodeBounds) must fill
        // options first.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halves still exceed the request, so the result is a power of two
            // and both sides stay at least the requested size. Example: 4000x3000 with 1000x1000
            // gives 2.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

	/**
	 * Get a Bitmap from an Url.
	 * @param url the Url direction.
	 * @return the Bitmap.
	 */
	public static Bitmap getBitmapFromURL(String url) {
		try {
			URL myFileUrl = new URL(url);
			// No timeouts are set; any IOException gives null.
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream stream = conn.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			conn.disconnect();

			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Delete an image already saved on the device
	 * @param imageUri address of the image
	 * @param context the context of the application
	 * @return true if delete the image else return false
	 */
	public static boolean deleteImageWithUriIfExists(Uri imageUri, Context context) {
		try {
			// Only a file path is deleted; the uri path is treated as a local file. Returns true
			// only when the file existed and was removed.
			if(imageUri != null) {
				File fileToDelete = new File(imageUri.getPath());
				if (fileToDelete.exists()) {
					if (fileToDelete.delete()) {
						refreshGalleryImages(context, fileToDelete);
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Refresh the images of the gallery
	 */
	private static void refreshGalleryImages(Context context, File fileToDelete) {
		try {
			// Asks the media system to rescan all external storage so the deleted image leaves the
			// gallery; if that broadcast throws, only the deleted file is scanned.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
			// Fall back to scanning only the deleted file
			try {
				Intent fileScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				fileScanIntent.setData(Uri.fromFile(fileToDelete));
				context.sendBroadcast(fileScanIntent);
			} catch (Exception ignored) {
				// Ignored
			}
		}

	}

	/**
	 * Get a rounded bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the alpha of this colour matters: SRC_IN below keeps the bitmap's pixels just where
		// the rounded rectangle was drawn.
		final int color = 0xffff0000;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the output to transparent so the corners outside the rounded shape stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}


}
