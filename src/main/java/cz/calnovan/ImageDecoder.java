/*
 * Decodes an image file scaled down by a power of two, so the bitmap is not much larger than a
 * target size. A bounds-only pass reads the dimensions, the sample size is computed from them, and
 * a second pass decodes the pixels. Any exception gives null.
 */
package cz.calnovan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageDecoder {
	private static final String TAG = ImageDecoder.class.getSimpleName();

	public static Bitmap decodeSampledBitmap(File file, int maxSize) {
		Bitmap result = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// Fills only outWidth and outHeight; no pixel memory is allocated in this pass.
			BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

			int inSampleSize = calculateInSampleSize(maxSize, opt);
			// Fresh options, so inJustDecodeBounds is off and this pass really decodes pixels.
			opt = new BitmapFactory.Options();
			opt.inSampleSize = inSampleSize;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			result = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
		} catch (Exception e) {}
		return result;
	}

	private static int calculateInSampleSize(int targetSize,
			BitmapFactory.Options options) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		// halve while both halves still reach the target size
		while (width / 2 >= targetSize && height / 2 >= targetSize) {
			inSampleSize *= 2;
			height /= 2;
			width /= 2;
		}
		// Example: 4000x3000 with target 1000 doubles once, because 2000x1500 still reaches 1000
		// but 750 does not. It returns 2, so the decoded bitmap is 2000x1500.
		return inSampleSize;
	}
}
