package com.IxroBex.camera_control_app.download.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails kept as JPEG files in the ImageDatabase folder, one per thumbnail URL, with an empty
 * mark file beside each picture that was downloaded.
 */
public class FileSystemImageCache {

	private File file(String url, String suffix) {
		return new File(ImageDatabase.getFolder(), url + suffix);
	}

	public Bitmap get(String url) {
		File file = file(url, ".jpg");
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void put(String url, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file(url, ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isDownloaded(String url) {
		return file(url, ".downloaded").exists();
	}

	public void setDownloaded(String url) {
		try {
			file(url, ".downloaded").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
