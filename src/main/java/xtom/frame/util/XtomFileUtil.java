package xtom.frame.util;

import android.content.Context;

import java.io.File;

public class XtomFileUtil {

	/**
	 * 临时文件目录, 以分隔符结尾
	 */
	public static String getTempFileDir(Context context) {
		File root = context.getExternalCacheDir();
		if (root == null)
			root = context.getCacheDir();
		File dir = new File(root, "temp");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
