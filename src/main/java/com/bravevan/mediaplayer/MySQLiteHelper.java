package com.bravevan.mediaplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. Its one table, "playlists", holds a row per song per playlist; the
 * phone's whole library is the playlist "all". Columns are in the order SongDataSource's
 * allColumns reads them by index.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "playlists.db";
	/**
	 * Raising this runs onUpgrade, which drops the table, so every playlist and counter is lost.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Favourite, played count and last played start at 0 for rows inserted without them.
	 */
	private static final String DATABASE_CREATE = "create table playlists ("
			+ "_id integer primary key autoincrement, "
			+ "playlistname text, "
			+ "songname text, "
			+ "songpath text, "
			+ "songduration integer, "
			+ "songalbumartist text, "
			+ "songalbumname text, "
			+ "songfoldername text, "
			+ "favouritesong integer default 0, "
			+ "songplayedcount integer default 0, "
			+ "columnsongplayedlast integer default 0);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: an upgrade always leaves an empty table.
		db.execSQL("drop table if exists playlists");
		onCreate(db);
	}
}
