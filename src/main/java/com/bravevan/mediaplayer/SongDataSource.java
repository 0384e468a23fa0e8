/*
 * Wraps the "playlists" SQLite table. Each row pairs one song path with the playlist it belongs
 * to, along with its artist, album, folder, favourite flag, play count and last-played value. A
 * caller builds it with a Context and calls open() to get the writable database. It then uses the
 * query and update methods, which all share that database field and turn rows into Song objects
 * through cursorToSong; close() releases the helper. Text values spliced into selection strings
 * have single quotes doubled, so a name such as O'Brien stays inside its SQL literal.
 */
package com.bravevan.mediaplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 This class is used for implementing database, accessing song objects and making list of song objects
 out of them.
 */

public class SongDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/**
	 * This order matches the positional reads below: 0 _id, 1 playlist, 2 song name, 3 path, 4
	 * duration, 5 artist, 6 album, 7 folder, 8 favourite, 9 play count, 10 last played.
	 */
	private String[] allColumns = { "_id",
			"playlistname", "songname",
			"songpath", "songduration",
			"songalbumartist",
			"songalbumname",
			"songfoldername",
			"favouritesong",
			"songplayedcount",
			"columnsongplayedlast" };

	public SongDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Must be called before any other data method; until then database is null and every query or
	 * update throws a NullPointerException.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closing the helper also closes the database that open() handed out, so open() is needed
	 * again before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts one playlist row and reads it back by its new id; columnsongplayedlast is not set
	 * here, so it gets the table's default.
	 */
	public void createSong(String playlistname, String songname,
			String songpath, long duration, String artist_album,
			String album_name, String folder_name, int favourite_song, int count) {
		ContentValues values = new ContentValues();
		values.put("playlistname", playlistname);
		values.put("songname", songname);
		values.put("songpath", songpath);
		values.put("songduration", duration);
		values.put("songalbumartist", artist_album);
		values.put("songalbumname", album_name);
		values.put("songfoldername", folder_name);
		values.put("favouritesong", favourite_song);
		values.put("songplayedcount", count);

		// insert returns the new row id, or -1 on failure; with -1 the follow-up query matches no
		// row and cursorToSong returns null.
		long insertId = database.insert("playlists", null,
				values);
		Cursor cursor = database.query("playlists",
				allColumns, "_id = " + insertId,
				null, null, null, null);
		cursor.moveToFirst();
		cursorToSong(cursor);
		cursor.close();
	}

	/**
	 * Deletes by primary key only, so rows with the same path in other playlists remain.
	 */
	public void deleteSong(Song song) {
		long id = song.getId();
		System.out.println("Comment deleted with id: " + id);
		database.delete("playlists", "_id"
				+ " = " + id, null);
	}

	/**
	 * Returns every row of one playlist in table order; String.valueOf turns a null name into the
	 * text "null" instead of throwing.
	 */
	public List<Song> getSelectedSongs(String playlist_name) {
		List<Song> songs = new ArrayList<Song>();
		Cursor cursor = database.query("playlists", new String[] { "*" },
				"playlistname" + " ='" + String.valueOf(playlist_name).replace("'", "''")
						+ "'", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);
				if (song != null)
					songs.add(song);
			}
		}
		cursor.close();
		return songs;
	}

	/**
	 * Yields one Song per distinct playlist name because of GROUP BY playlistname; which row of
	 * each group SQLite returns is not fixed by this query.
	 */
	public List<Song> getAllSongs() {
		List<Song> songs = new ArrayList<Song>();
		String[] project = new String[] { "*" };

		String groupBy = "playlistname";

		Cursor cursor = database.query(true, "playlists",
				project, null, null, groupBy, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);
				if (song != null)
					songs.add(song);

			}
		}
		cursor.close();
		return songs;
	}

	/**
	 * Builds a Song from the current row by position. The folder name comes from the path rather
	 * than column 7 (for example /sdcard/Music/a.mp3 gives Music), and favourite is always passed
	 * as 0. It returns null only for a null or empty cursor. A path with no parent directory makes
	 * getParentFile() null and throws.
	 */
	private Song cursorToSong(Cursor cursor) {
		Song song = null;
		if (cursor != null && cursor.getCount() != 0) {
			song = new Song(cursor.getString(2), cursor.getString(3),
					cursor.getString(1), cursor.getLong(4),
					cursor.getString(5), cursor.getString(6), new File(cursor
							.getString(3)).getParentFile().getName(), 0,
					cursor.getInt(9));
			song.setId(cursor.getLong(0));
		}
		return song;
	}

	/**
	 * Lists the distinct values of one column. criteria serves both as the GROUP BY column and as
	 * the switch for which Song field is returned: songalbumartist gives artists, songalbumname
	 * gives albums, and any other value gives folder names derived from the path.
	 */
	public List<String> getNames(String criteria) {
		List<String> songs = new ArrayList<String>();
		String[] project = new String[] { "*" };

		Cursor cursor = database.query(true, "playlists",
				project, null, null, criteria, null, null, null);
		Log.i("tag", "cursor" + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);

				if (criteria.equals("songalbumartist") && song != null)
					songs.add(song.getArtist_album());
				else if (criteria.equals("songalbumname") && song != null) {
					songs.add(song.getAlbum_name());
				} else if (song != null)
					songs.add(song.getFolderName());
			}
		}
		cursor.close();
		return songs;
	}

	/**
	 * Returns all rows whose column criteria equals itemname. Only itemname is quote-escaped;
	 * criteria is inserted as is and must be a column name.
	 */
	public List<Song> getNameItems(String criteria, String itemname) {

		List<Song> songs = new ArrayList<Song>();
		itemname = itemname.replace("'", "''");
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, criteria + " = '" + itemname + "'", null,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);
				if (song != null)
					songs.add(song);
			}
		}
		cursor.close();
		Log.i("item ", "in databasen column " + criteria + " itenmname "
				+ itemname + " songs " + songs.size());
		return songs;
	}

	/**
	 * Looks up a song by file path; when the path appears in several playlists, each match
	 * overwrites song, so the last row wins, and null is returned when none match.
	 */
	public Song getCurrentSong(String currentSongPath) {
		Song song = null;
		currentSongPath = currentSongPath.replace("'", "''");
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, "songpath" + " ='"
						+ currentSongPath + "'", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				song = cursorToSong(cursor);

			}
		}
		cursor.close();
		return song;
	}

	/**
	 * Selects rows whose flag is exactly 1; since the flag is stored per row, one file favourited
	 * in two playlists appears twice.
	 */
	public List<Song> getFavouriteSongs() {
		List<Song> favouriteSongs = new ArrayList<Song>();
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, "favouritesong"
						+ " = 1 ", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Song song = cursorToSong(cursor);
				if (song != null)
					favouriteSongs.add(song);
			}
		}
		cursor.close();
		return favouriteSongs;
	}

	/**
	 * Returns the _id of the first row with this path, or 0 when no row matches.
	 */
	public int getId(String currentSongPath) {
		int id = 0;
		currentSongPath = currentSongPath.replace("'", "''");
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, "songpath" + " ='"
						+ currentSongPath + "'", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			id = cursor.getInt(0);
		} 
		cursor.close();
		return id;
	}

	/**
	 * Sets the flag on a single row by id; 1 makes the row count as favourite for
	 * getFavouriteSongs and isFavouriteSong, and any other value clears it. The log line
	 * afterwards runs a second full favourites query.
	 */
	public void setFavouriteSong(int songId, int favouritenumbervalue) {
		ContentValues values = new ContentValues();
		values.put("favouritesong", favouritenumbervalue);
		database.update("playlists", values,
				"_id" + " ='" + songId + "'",
				null);
		Log.i("tag", "get " + getFavouriteSongs());
	}

	/**
	 * Projects only favouritesong, so column 0 is the flag; the result is false when the path has
	 * no row or the value is anything other than 1.
	 */
	public boolean isFavouriteSong(String currentSongPath) {
		boolean songFavourite = false;
		currentSongPath = currentSongPath.replace("'", "''");
		Cursor cursor = database.query("playlists",
				new String[] { "favouritesong" },
				"songpath" + " ='" + currentSongPath + "'",
				null, null, null, null);
		cursor.getColumnNames();
		// only the first matching row decides
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {

			Log.i("tag", "fav song " + cursor.getInt(0));
			if (cursor.getInt(0) == 1)
				songFavourite = true;
			else
				songFavourite = false;
		}
		cursor.close();

		return songFavourite;
	}

	/**
	 * Sets column to rename on every row where column equals toChange, issuing one update per
	 * matched _id; it works for any text column passed in. rename goes through ContentValues and
	 * needs no quote escaping, unlike toChange.
	 */
	public void changePlaylistName(String column, String toChange,
			String rename) {
		String oldValue = toChange.replace("'", "''");

		Cursor cursor = database.query("playlists",
				new String[] { "*" }, column + " = '" + oldValue + "'",
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put(column, rename);
				database.update("playlists", values,
						"_id" + " ='"
								+ cursor.getInt(0) + "'", null);

			}
		}
		cursor.close();
	}

	/**
	 * Walks rows from highest play count down and stops at 15 songs or at the first count of 0 or
	 * less; for example, counts 7, 3, 0, 0 yield two songs, so never-played rows are excluded.
	 */
	public List<Song> getMostlyPlayedSong() {

		List<Song> mostPlayedSongs = new ArrayList<Song>();
		String sortOrder = "songplayedcount" + " DESC";

		Cursor cursor = database.query("playlists",
				new String[] { "*" }, null, null, null, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (mostPlayedSongs.size() >= 15 || cursor.getInt(9)<=0) {
					break;
				}
				Song song = new Song(cursor.getString(2),
						cursor.getString(3),
						cursor.getString(1),
						cursor.getLong(4), cursor.getString(5),
						cursor.getString(6), new File(cursor
								.getString(3)).getParentFile().getName(),
						0, cursor.getInt(9));
				song.setId(cursor.getLong(0));
				mostPlayedSongs.add(song);
			}

		}
		cursor.close();
		return mostPlayedSongs;

	}

	/**
	 * Same walk ordered by columnsongplayedlast descending: up to 15 rows, stopping at the first
	 * whose last-played value is 0 or less.
	 */
	public List<Song> getRecentlyPlayed() {
		List<Song> recentPlayedsongs = new ArrayList<Song>();
		String sortOrder = "columnsongplayedlast" + " DESC";
		Cursor cursor = database.query("playlists",
				new String[] { "*" }, null, null, null, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if(recentPlayedsongs.size() >= 15| cursor.getInt(10)<=0)
					break;
				Song song = new Song(cursor.getString(2), cursor.getString(3), cursor.getString(1),
								cursor.getLong(4), cursor.getString(5), cursor.getString(6),
								new File(cursor.getString(3)).getParentFile().getName(), 0,
								cursor.getInt(9));
				song.setId(cursor.getLong(0));
				recentPlayedsongs.add(song);
			}
		}
		cursor.close();
		return recentPlayedsongs;

	}

}
