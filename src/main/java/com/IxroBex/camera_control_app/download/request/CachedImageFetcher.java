package com.IxroBex.camera_control_app.download.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.IxroBex.camera_control_app.RemoteControlUIActivity;
import com.IxroBex.camera_control_app.download.data.FileSystemImageCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads thumbnails into image views off the UI thread: from memory, else from the file cache,
 * else from the camera. One thumbnail is fetched at a time, as the camera serves one
 * FileGetThumb command at once.
 */
public class CachedImageFetcher {
	private final FileSystemImageCache fileCache;
	private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	private final ThreadPoolExecutor loader = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public CachedImageFetcher(FileSystemImageCache fileCache) {
		this.fileCache = fileCache;
	}

	/**
	 * Shows the thumbnail of url in view once it is loaded, unless the view was given another url
	 * meanwhile.
	 */
	public void loadImage(final String url, final ImageView view) {
		view.setTag(url);
		synchronized (memoryCache) {
			Bitmap bmp = memoryCache.get(url);
			if (bmp != null) {
				view.setImageBitmap(bmp);
				return;
			}
		}
		loader.execute(new Runnable() {
			public void run() {
				Bitmap bmp = fileCache.get(url);
				if (bmp == null) {
					bmp = RemoteControlUIActivity.getimage(Integer.parseInt(url));
					if (bmp == null)
						return;
					fileCache.put(url, bmp);
				}
				synchronized (memoryCache) {
					memoryCache.put(url, bmp);
				}
				final Bitmap loaded = bmp;
				uiHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	public boolean isDownloaded(String url) {
		return fileCache.isDownloaded(url);
	}

	public void updateDownloadFlag(String url) {
		fileCache.setDownloaded(url);
	}

	public void clearCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
		}
	}

	/**
	 * Drops the thumbnails still waiting to load; the one being fetched finishes.
	 */
	public void onStop() {
		loader.getQueue().clear();
	}
}
