package com.IxroBex.camera_control_app.download;

/**
 * One cell of the thumbnail list: a name, the URL its thumbnail is fetched by, and the item.
 */
public class ThumbnailItem<T> {
	private final String name;
	private final String thumbnailUrl;
	private final T item;

	public ThumbnailItem(String name, String thumbnailUrl, T item) {
		this.name = name;
		this.thumbnailUrl = thumbnailUrl;
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public T getItem() {
		return item;
	}
}
