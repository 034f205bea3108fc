/*
 * Finds a file relative to a folder, first in the APK assets and then under the game folder on
 * external storage. An asset hit returns a wrapper with descriptor, start offset and length. An
 * external-storage hit returns a wrapper that carries only the path. If the file is in neither
 * place the result is null. The folder defaults to the separator alone and can be changed per
 * instance.
 */
package com.dravefen.canvasgame.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.dravefen.canvasgame.domain.FileDescriptorWrapper;
import com.dravefen.canvasgame.service.GameConstantsService;

import java.io.File;
import java.io.IOException;

public class AssetAndSDFileResolver implements IFileResolver {
	
	private String folderPath = File.separator;
	
	public AssetAndSDFileResolver(String folderPath){
		this.folderPath = folderPath;
	}
	
	public AssetAndSDFileResolver(){
		
	}
	
	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
	
	protected FileDescriptorWrapper doGetFileDes(Context context,String folderPath, String filePath){
		// Folder "music" and file "bg.ogg" give "music/bg.ogg". With the default folder the result
		// is "//bg.ogg", which the strip below reduces to "bg.ogg".
		String fullPath = folderPath + File.separator + filePath;
		FileDescriptorWrapper fileDesWrapper = null;
		try {
			// openFd fails on assets stored compressed, which also leads to the external storage
			// lookup.
			// assets take no leading separator, as with the default folder
			AssetFileDescriptor afd = context.getAssets().openFd(fullPath.replaceFirst("^/+", ""));
			// An asset descriptor can cover a region of a larger file, so the offset and length
			// are kept with it.
			fileDesWrapper = new FileDescriptorWrapper(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} catch (IOException e1) {
			Log.i("AssetAndSDFileResolver",
					"music file:" + filePath + ",  path:" + fullPath+" can not found on assets folder.");
		}
		if (fileDesWrapper == null) {
			// not in assets: fall back to the game folder on external storage
			fullPath = GameConstantsService.getInstance()
					.getGameFolderPath() + File.separator + fullPath;
			File fileOnSD = new File(fullPath);
			if (!fileOnSD.exists()) {
				// The file was found in neither place, and no message is logged for this case.
				return null;
			} else {
				// This wrapper holds only the path and no descriptor, offset or length.
				fileDesWrapper = new FileDescriptorWrapper();
				fileDesWrapper.setPath(fullPath);
			}
		}
		return fileDesWrapper;
	}

	@Override
	public FileDescriptorWrapper getFileDes(Context context, String filePath) {
		return doGetFileDes(context,getFolderPath(),filePath);
	}

}
