package com.IxroBex.camera_control_app.download.data;

import android.os.Environment;

import java.io.File;

/**
 * What the app keeps about the camera's pictures: one folder on external storage that holds the
 * cached thumbnails and the marks of the pictures already downloaded.
 */
public class ImageDatabase {

	static File getFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.Miravex.Cubic_Camera_Kitty/thumbnails");
		if (!folder.isDirectory())
			folder.mkdirs();
		return folder;
	}

	/**
	 * Forgets every cached thumbnail and downloaded mark, as when the card in the camera changed.
	 */
	public static void delete() {
		File[] files = getFolder().listFiles();
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}
}
