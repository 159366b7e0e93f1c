/*
 * Arranges a flat list of thumbnail items into rows of square cells for a list view. The
 * constructor fixes the column count and cell size from the display width. getCount and getItem
 * map a row position to a slice of the items, and getView fills one row, new or recycled, by
 * calling the subclass's bindCell for each occupied cell.
 */
package com.IxroBex.camera_control_app.download.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.ThumbnailItem;

import java.util.List;

/**
 * Lists thumbnails in rows of as many square cells as fit the screen's width; each row of the
 * list is one photo_list layout holding the cells that bindCell fills.
 */
public abstract class MultiColumnImageAdapter<T> extends BaseAdapter {

	public interface ThumbnailClickListener<T> {
		void thumbnailClicked(T item, boolean isChecked);
	}

	/** Width of one cell, in density-independent pixels. */
	static final int CELL_DP = 120;

	protected final List<ThumbnailItem<T>> items;
	protected final LayoutInflater inflater;
	protected final ThumbnailClickListener<T> listener;
	private final int columns;
	private final int cellSize;

	protected MultiColumnImageAdapter(List<ThumbnailItem<T>> items, LayoutInflater inflater,
			ThumbnailClickListener<T> listener, DisplayMetrics metrics) {
		this.items = items;
		this.inflater = inflater;
		this.listener = listener;
		// Columns are the whole 120 dp cells that fit across the width, and there is always at
		// least one: 1080 px at density 3 gives 1080 / 360 = 3 columns of 360 px cells.
		columns = Math.max(1, (int) (metrics.widthPixels / (CELL_DP * metrics.density)));
		cellSize = metrics.widthPixels / columns;
	}

	/** Fills cell, one picture_entry view, with the item. */
	protected abstract void bindCell(View cell, ThumbnailItem<T> item);

	@Override
	public int getCount() {
		// Rounds up so a partly filled last row still counts: 7 items in 3 columns give (7 + 2) /
		// 3 = 3 rows.
		return (items.size() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		return items.subList(position * columns, Math.min(items.size(), (position + 1) * columns));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) (convertView != null ? convertView
				: inflater.inflate(R.layout.photo_list, parent, false));
		for (int column = 0; column < columns; column++) {
			// A recycled row keeps the cells it was given before, so a cell is only inflated while
			// the row has fewer children than columns.
			if (row.getChildCount() <= column)
				row.addView(inflater.inflate(R.layout.picture_entry, row, false),
						new LinearLayout.LayoutParams(cellSize, cellSize));
			View cell = row.getChildAt(column);
			int index = position * columns + column;
			// Cells past the last item become invisible rather than gone, so the cells before them
			// keep their column widths and places.
			cell.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
			if (index < items.size())
				bindCell(cell, items.get(index));
		}
		return row;
	}
}
