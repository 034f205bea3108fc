package com.dravefen.canvasgame.util;

import android.content.Context;

import com.dravefen.canvasgame.domain.FileDescriptorWrapper;

/**
 * Finds a named file and hands back its descriptor (or path); null when it is found nowhere.
 */
public interface IFileResolver {

	/**
	 * filePath is relative, e.g. "musics/loop1.ogg"; a null result means not found.
	 */
	FileDescriptorWrapper getFileDes(Context context, String filePath);

}
