/*
 * Binds each cell of the multi-column list to one camera Photo. The thumbnail comes through the
 * shared CachedImageFetcher, the video mark is read from the Photo, the downloaded mark comes from
 * the fetcher's file cache, and check box changes go to the owner's listener.
 */
package com.IxroBex.camera_control_app.download.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.ThumbnailItem;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.IxroBex.camera_control_app.download.request.CachedImageFetcher;

import java.util.List;

/**
 * The camera's pictures: each cell shows the thumbnail, a check box that reports to the listener,
 * a mark on videos and a mark on pictures already downloaded.
 */
public class PhotosAdapter extends MultiColumnImageAdapter<Photo> {
	private final CachedImageFetcher fetcher;

	public PhotosAdapter(List<ThumbnailItem<Photo>> items, LayoutInflater inflater,
			ThumbnailClickListener<Photo> listener, CachedImageFetcher fetcher, DisplayMetrics metrics) {
		super(items, inflater, listener, metrics);
		this.fetcher = fetcher;
	}

	@Override
	protected void bindCell(View cell, ThumbnailItem<Photo> item) {
		final Photo photo = item.getItem();
		ImageView thumbnail = (ImageView) cell.findViewById(R.id.album_thumbnail);
		// Cells are recycled, so the placeholder replaces a bitmap left from another photo until
		// loadImage delivers this one.
		thumbnail.setImageResource(R.drawable.lcd_thumb_empty);
		fetcher.loadImage(item.getThumbnailUrl(), thumbnail);
		cell.findViewById(R.id.imageVideoFile).setVisibility(photo.isVideoFile() ? View.VISIBLE : View.GONE);
		// The downloaded mark is keyed by the full image URL, not the thumbnail URL.
		cell.findViewById(R.id.image_download).setVisibility(
				fetcher.isDownloaded(photo.getFullImageUrl()) ? View.VISIBLE : View.GONE);
		CheckBox box = (CheckBox) cell.findViewById(R.id.itemCheckBox);
		// The old listener is removed before setChecked, so restoring the stored state does not
		// report a click, possibly for the photo the cell showed before.
		box.setOnCheckedChangeListener(null);
		box.setChecked(photo.getCheck());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				listener.thumbnailClicked(photo, isChecked);
			}
		});
	}
}
