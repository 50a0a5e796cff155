// Stand-in for the device's media store (authority "media"), which Robolectric lacks: one in-memory
// SQLite table of the MediaStore video columns the gallery uses. query runs the caller's
// projection, selection, arguments and sort order as SQL; insert adds a row, as the device's media
// scanner would. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package com.video.editorandroid.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	SQLiteDatabase db;
	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table video (_id integer primary key, _data text, _display_name text, _size integer, duration integer, date_added integer, datetaken integer)");
		return true;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("video", null, values));
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
