/*
 * Screen for building a new playlist from the device's music library. onCreate opens the database,
 * loads all MediaStore music into songsList, shows it through SongsAdapter2 with checkboxes, and
 * reads the existing playlist names once. Save requires a non-empty, unused name and at least one
 * checked song. It then inserts one playlists row per checked index, broadcasts the new name
 * locally under the "action" action, and finishes. Cancel finishes with result code 0, while Back
 * only shows a reminder dialog.
 */
package com.bravevan.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 This class is wanted songs from phone and add them in playlists.
 CheckBox are also implemented.
 */

public class SongSelection extends Activity {
	/**
	 * Extra key carrying the new playlist name in the local broadcast sent after saving.
	 */
	public static final String PLAYLIST_NAME = "playlist_name";
	public SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Device songs in display order; the adapter's selectedItems are indexes into this list.
	 */
	List<Song> songsList;
	SongsAdapter2 songsadapter;

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songs_in_listview);
		final ListView listview = (ListView) findViewById(R.id.list_for_songs);
		// The helper must exist before open(); if open() throws, the stack trace is printed and
		// onCreate carries on with database still null.
		dbHelper = new MySQLiteHelper(getBaseContext());
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		songsList = getAllSongsFromDevice();
		Log.i("media", "SongsFragmentoncreate");
		songsadapter = new SongsAdapter2(this, songsList);
		listview.setAdapter(songsadapter);
		LinearLayout saveLinear = (LinearLayout) findViewById(R.id.save_linear);
		saveLinear.setVisibility(View.VISIBLE);
		Button save = (Button) findViewById(R.id.save);
		Button cancel = (Button) findViewById(R.id.cancel);
		final EditText text = (EditText) findViewById(R.id.edit);
		text.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();

				// Result code 0 is the value of Activity.RESULT_CANCELED.
				setResult(0, returnIntent);
				finish();
				close();
			}
		});
		// One row per existing playlist, taken once at creation and used only for the
		// duplicate-name check.
		final List<Song> alllistname = getAllSongs();
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// matches("") is true only for an empty string, so a name made of spaces passes.
				if (!text.getText().toString().matches("")) {
					int i = 0;
					boolean similarname = false;
					// Exact, case-sensitive comparison: "Rock" and "rock" count as different
					// names.
					for (i = 0; i < alllistname.size(); i++) {
						if (text.getText().toString()
								.equals(alllistname.get(i).getPlaylistname()))
							similarname = true;

					}
					if (similarname) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SongSelection.this).setMessage("Playlist Exists")
								.setTitle("Change Name").setPositiveButton(
										"ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						builder.show();
						return;
					}
					if (songsadapter.selectedItems.size() > 0) {
						String newPlaylistName = text.getText().toString();
						// Each selected index maps back into songsList; the folder is derived from
						// the path, favourite starts at 0, and count is the song's own, which is 0
						// for every device-list song.
						for (i = 0; i < songsadapter.selectedItems.size(); i++) {
							Log.i("tag", "saving objects "
									+ songsadapter.selectedItems.size());
							createSong(
									newPlaylistName,
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getSongname(),
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getSongpath(),
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getDuration(),
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getArtist_album(),
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getAlbum_name(),
									new File(
											songsList
													.get(songsadapter.selectedItems
															.get(i))
													.getSongpath())
											.getParentFile().getName(), 0,
									songsList.get(
											songsadapter.selectedItems.get(i))
											.getCount());

						}
						// Unlike Cancel, this path reports back through a local broadcast rather
						// than setResult.
						Intent returnIntent = new Intent("action");
						returnIntent.putExtra(PLAYLIST_NAME, newPlaylistName);
						LocalBroadcastManager.getInstance(SongSelection.this)
								.sendBroadcast(returnIntent);
						// finish() only schedules teardown, so close() on the next line still
						// runs.
						finish();
						close();

					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SongSelection.this).setMessage("Select Songs")
								.setTitle("To create playlist select songs.")
								.setPositiveButton("ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SongSelection.this).setMessage(
							"Enter Playlist Name").setTitle("User Input")
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
					builder.show();
				}

			}
		});
	}

	/**
	 * Same insert as the data source's createSong but without reading the row back; insertId is -1
	 * when SQLite rejects the row, and it is only logged.
	 */
	public void createSong(String playlistname, String songname,
			String songpath, long duration, String artist_album,
			String album_name, String foldername, int favourite_song, int count) {
		ContentValues values = new ContentValues();
		Log.i("val",
				"value playlistname" + playlistname + " songname " + songname
						+ " songpath " + songpath + " duration " + duration
						+ " artist_album " + artist_album);
		values.put("playlistname", playlistname);
		values.put("songname", songname);
		values.put("songpath", songpath);
		values.put("songduration", duration);
		values.put("songalbumartist", artist_album);
		values.put("songalbumname", album_name);
		values.put("songfoldername", foldername);
		values.put("favouritesong", favourite_song);
		values.put("songplayedcount", count);
		long insertId = database.insert("playlists", null,
				values);
		Log.i("tag", "value of insert id is " + insertId);

	}

	/**
	 * Queries external storage for audio flagged IS_MUSIC. Every Song gets the playlist marker
	 * "all_songs_play", favourite 0 and count 0. managedQuery ties the cursor to this activity's
	 * lifecycle, which is why it is not closed here.
	 */
	public List<Song> getAllSongsFromDevice() {
		List<Song> allsongs = new ArrayList<Song>();
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String projection[] = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM

		};
		Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, selection, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column order follows the projection: 2 title, 3 path, 1 artist, 5 duration, 6
				// album. A file with no stored duration reads as 0.
				allsongs.add(new Song(cursor.getString(2), cursor.getString(3),
						"all_songs_play", cursor.getLong(5), cursor.getString(1), cursor
								.getString(6), new File(cursor.getString(3))
								.getParentFile().getName(), 0, 0));

			}
			return allsongs;
		}
		return allsongs;
	}

	/**
	 * One row per distinct playlist name via GROUP BY, used only to collect existing names.
	 */
	public List<Song> getAllSongs() {
		List<Song> songs = new ArrayList<Song>();

		Cursor cursor = database.query(true, "playlists",
				new String[] { "*" }, null, null, "playlistname", null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				songs.add(cursorToSong(cursor));
			}
		}
		cursor.close();
		return songs;
	}

	/**
	 * Unlike the data source's version, it passes 0 as the count and has no null or empty check,
	 * so the cursor must be positioned on a row.
	 */
	public Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2), cursor.getString(3),
				cursor.getString(1), cursor.getLong(4), cursor.getString(5),
				cursor.getString(6),
				new File(cursor.getString(3)).getParentFile().getName(), 0, 0);
		song.setId(cursor.getLong(0));
		return song;
	}

	/**
	 * Does not call super, so Back never closes the screen; only Save or Cancel finish it.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
				"To save playlist select save button").setTitle("Save Playlist")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		builder.show();

	}
}
