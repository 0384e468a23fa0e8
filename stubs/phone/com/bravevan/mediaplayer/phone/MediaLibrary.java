package com.bravevan.mediaplayer.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's media library: the provider behind authority "media" that
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI names, holding its audio table in SQLite. It answers
 * the selections callers give it and deletes rows by id.
 */
public class MediaLibrary extends ContentProvider {

	static final String AUTHORITY = "media";

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		// The audio table is held in memory, so each new provider starts empty; the device's media
		// library keeps its rows on disk.
		database = SQLiteDatabase.create(null);
		database.execSQL("create table audio (_id integer primary key autoincrement, "
				+ "title text, artist text, album text, _data text, _display_name text, "
				+ "duration integer, is_music integer, composer text, track integer, "
				+ "year integer, date_added integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query("audio", projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, database.insert("audio", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return database.delete("audio", where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return database.update("audio", values, where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** A uri ending in a row id (content://media/external/audio/media/7) names that row alone. */
	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+"))
			return selection;
		String byId = "_id = " + last;
		return selection == null ? byId : "(" + selection + ") and " + byId;
	}
}
