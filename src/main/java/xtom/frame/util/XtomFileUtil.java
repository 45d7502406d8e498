/*
 * Returns the path of a temp folder inside the app's cache directory, creating it when it is
 * missing.
 */
package xtom.frame.util;

import android.content.Context;

import java.io.File;

public class XtomFileUtil {

	/**
	 * 临时文件目录, 以分隔符结尾
	 */
	public static String getTempFileDir(Context context) {
		File dir = new File(context.getCacheDir(), "temp");
		// Missing parent folders are created too; an existing folder is left as it is.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
