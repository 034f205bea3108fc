package com.dravefen.canvasgame.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	private FileUtils() {

	}

	/**
	 * The external storage root when it is mounted, else null.
	 */
	public static File checkExternalStorageState() {
		// Only MEDIA_MOUNTED counts. A read-only mount also gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
}
