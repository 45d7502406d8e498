package xtom.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class XtomImageUtil {

	/**
	 * 压缩图片并保存到saveDir: the picture is scaled down to at most maxWidth pixels wide, then
	 * saved as JPEG, lowering the quality from quality in steps of 10 until the file is at most
	 * maxSizeKB kilobytes. Returns the new file's path.
	 */
	public static String compressPictureWithSaveDir(String path, int maxSizeKB, int maxWidth, int quality,
			String saveDir, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new IOException("不能读取图片: " + path);
		if (bitmap.getWidth() > maxWidth) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
					bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		new File(saveDir).mkdirs();
		File out = new File(saveDir, XtomBaseUtil.getFileName() + ".jpg");
		for (int q = quality;; q -= 10) {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, q, stream);
			} finally {
				stream.close();
			}
			if (out.length() <= maxSizeKB * 1024L || q <= 10)
				break;
		}
		bitmap.recycle();
		return out.getAbsolutePath();
	}
}
