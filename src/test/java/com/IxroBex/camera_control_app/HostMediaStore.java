package com.IxroBex.camera_control_app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store as an app targeting SDK 22 sees it: it takes the rows that the app adds
 * for its downloads, file path included.
 */
public class HostMediaStore extends ContentProvider {
	static final List<ContentValues> added = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		added.add(values);
		return ContentUris.withAppendedId(uri, added.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
