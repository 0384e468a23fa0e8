/*
 * Robolectric tests drive the media player's library screens through a simulated phone. They cover
 * the all-songs list, the playlist, artist, album and folder grids, their search field, the hold
 * menus for songs and tiles, and creating, renaming and deleting playlists. Every test starts from
 * the five songs added in launch, acts by view id, then checks the rows shown, the dialog on top,
 * the file playing, the files and MediaStore rows left, and what SongDataSource stores. Song
 * lengths are a few seconds, so waitSeconds moves playback through a queue quickly.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevan.mediaplayer.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The all-songs list order, the same as the order the songs are added; the song indexes passed
	 * to newPlaylist and hold refer to this order.
	 */
	private static final List<String> ALL = Arrays.asList("Morning Light", "Morning Dew",
			"Evening Tide", "Long Road", "Lone Star");
	/**
	 * The hold menu of any song, in the exact order expected; holding a tile gives a shorter menu
	 * instead.
	 */
	private static final List<String> SONG_OPTIONS = Arrays.asList("Play", "Play Next",
			"Add To Queue", "Delete", "Add To Playlist", "Set As Ringtone", "Details");
	private Phone phone;

	@Before
	public void launch() {
		phone = new Phone();
		// Only this song gets composer, track number and year, which the Details test reads back
		// as "Jo Lamp", "3" and "2001"; its length 5 shows there as "0 : 5".
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 5,
				"Jo Lamp", "3", "2001");
		// Downloads holds Ana Ruiz's two songs from Miles, Music holds the two Daybreak songs by
		// The Lamps, and Podcasts holds Lone Star alone; the grid tests rely on this grouping.
		phone.addSong("Morning Dew", "Ana Ruiz", "Miles", "Downloads/dew.mp3", 6);
		phone.addSong("Evening Tide", "The Lamps", "Daybreak", "Music/evening.mp3", 7);
		phone.addSong("Long Road", "Ana Ruiz", "Miles", "Downloads/road.mp3", 8);
		phone.addSong("Lone Star", "Bo Lane", "Stars", "Podcasts/star.mp3", 9);
		phone.launch();
	}

	@Test
	public void searchKeepsWhatStartsWithTheLettersAndBackShowsEveryItemOnce() {
		phone.tap("search");
		// "mo" keeps only titles that start with it, so Long Road and Lone Star drop out.
		phone.type("edit_text_to_search", "mo");
		assertEquals(Arrays.asList("Morning Light", "Morning Dew"), titles("list_for_songs"));
		// Upper case still matches, and the space after the first word counts, leaving only
		// Morning Dew.
		phone.type("edit_text_to_search", "MORNING D");
		assertEquals(Arrays.asList("Morning Dew"), titles("list_for_songs"));
		back();
		assertEquals(ALL, titles("list_for_songs"));

		// Example: album tile 0 is Daybreak, and typing "e" keeps Evening Tide but not Morning
		// Light, which contains an e but does not start with one.
		String[][] screens = { // tab, tile to open or -1, typed, kept, all
				{ "playlist", "-1", "m", "Mostly Played", "Recently Played,Mostly Played,Favourit Songs" },
				{ "artist", "-1", "the", "The Lamps", "Ana Ruiz,Bo Lane,The Lamps" },
				{ "album", "-1", "S", "Stars", "Daybreak,Miles,Stars" },
				{ "album", "0", "e", "Evening Tide", "Morning Light,Evening Tide" },
				{ "folder_wise", "-1", "d", "Downloads", "Downloads,Music,Podcasts" },
				{ "folder_wise", "0", "lo", "Long Road", "Morning Dew,Long Road" } };
		for (String[] screen : screens) {
			phone.tap(screen[0]);
			// "-1" searches the grid of tiles itself; a number first opens that tile and searches
			// its songs.
			if (!screen[1].equals("-1"))
				phone.tap("gridview_for_playlist", Integer.parseInt(screen[1]));
			phone.tap("search");
			phone.type("edit_text_to_search", screen[2]);
			assertEquals(Arrays.asList(screen[3]), titles("gridview_for_playlist"));
			back();
			assertEquals(Arrays.asList(screen[4].split(",")), titles("gridview_for_playlist"));
		}
	}

	@Test
	public void whileSearchFiltersTapAndHoldActOnTheItemShown() {
		// Indexes 1, 3 and 4 pick Morning Dew, Long Road and Lone Star.
		newPlaylist("Mix", 1, 3, 4);
		phone.tap("search");
		phone.type("edit_text_to_search", "mi");
		// "mi" leaves Mix alone at position 0, so this tap must open Mix rather than Recently
		// Played, which holds position 0 in the unfiltered grid.
		phone.tap("gridview_for_playlist", 0);
		assertEquals(Arrays.asList("Morning Dew", "Long Road", "Lone Star"),
				titles("gridview_for_playlist"));
		phone.type("edit_text_to_search", "lo");
		// Inside Mix, "lo" keeps Long Road and Lone Star, so position 1 is Lone Star.
		phone.tap("gridview_for_playlist", 1);
		phone.button("Ok");
		assertPlays("Podcasts/star.mp3");
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Details");
		assertEquals("Long Road", text("title"));
		// The first back closes Details; the second hides search and brings back all three songs
		// of Mix.
		back();
		back();
		assertEquals(Arrays.asList("Morning Dew", "Long Road", "Lone Star"),
				titles("gridview_for_playlist"));

		phone.tap("artist");
		// Tile 0 is Ana Ruiz; "l" then keeps only Long Road, so position 0 must play road.mp3, not
		// Morning Dew.
		phone.tap("gridview_for_playlist", 0);
		phone.tap("search");
		phone.type("edit_text_to_search", "l");
		phone.tap("gridview_for_playlist", 0);
		phone.button("Ok");
		assertPlays("Downloads/road.mp3");
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Details");
		assertEquals("Long Road", text("title"));
	}

	@Test
	public void songOptionsPlayThenPlayNextThenAddToQueue() {
		// Index 2 is Evening Tide.
		phone.hold("list_for_songs", 2);
		phone.choose("Play");
		assertEquals("Current Playlist", title());
		phone.button("Ok");
		assertPlays("Music/evening.mp3");
		phone.hold("list_for_songs", 1);
		phone.choose("Add To Queue");
		phone.hold("list_for_songs", 4);
		phone.choose("Play Next");
		// Evening Tide lasts 7 s, so after 8 s the next song plays: Lone Star, set Play Next after
		// Morning Dew was queued, comes first.
		phone.waitSeconds(8);
		assertPlays("Podcasts/star.mp3");
		// Lone Star lasts 9 s, so 10 s later the queued Morning Dew plays.
		phone.waitSeconds(10);
		assertPlays("Downloads/dew.mp3");
	}

	@Test
	public void songOptionDeleteRemovesFileRowsAndLibraryEntryAndListShowsTheRest() {
		phone.hold("list_for_songs", 1);
		phone.choose("Delete");
		assertEquals(Arrays.asList("Morning Light", "Evening Tide", "Long Road", "Lone Star"),
				titles("list_for_songs"));
		assertFalse(new File(phone.path("Downloads/dew.mp3")).exists());
		assertEquals(0, libraryRows(phone.path("Downloads/dew.mp3")));
		assertEquals(Arrays.asList("Morning Light", "Evening Tide", "Long Road", "Lone Star"),
				stored("all"));

		phone.tap("search");
		phone.type("edit_text_to_search", "lo");
		// The filter keeps Long Road and Lone Star; position 0 is Long Road, and deleting it
		// leaves only Lone Star in the filtered list.
		phone.hold("list_for_songs", 0);
		phone.choose("Delete");
		assertEquals(Arrays.asList("Lone Star"), titles("list_for_songs"));
		phone.hold("list_for_songs", 0);
		phone.choose("Details");
		assertEquals("Lone Star", text("title"));
		// The first back closes Details; the second clears search and shows the three songs left.
		back();
		back();
		assertEquals(Arrays.asList("Morning Light", "Evening Tide", "Lone Star"),
				titles("list_for_songs"));

		phone.tap("album");
		// Tile 0 is Daybreak, whose first song is Morning Light.
		phone.tap("gridview_for_playlist", 0);
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Delete");
		assertEquals(Arrays.asList("Evening Tide"), titles("gridview_for_playlist"));
	}

	@Test
	public void songOptionsAddToPlaylistRingtoneAndDetails() {
		newPlaylist("Mix", 4);
		phone.tap("all_songs");
		phone.hold("list_for_songs", 0);
		phone.choose("Add To Playlist");
		phone.choose("Mix");
		// The added song goes after the songs already stored.
		assertEquals(Arrays.asList("Lone Star", "Morning Light"), stored("Mix"));

		phone.hold("list_for_songs", 2);
		phone.choose("Set As Ringtone");
		assertEquals(Uri.parse(phone.path("Music/evening.mp3")), RingtoneManager
				.getActualDefaultRingtoneUri(phone.app, RingtoneManager.TYPE_RINGTONE));

		phone.hold("list_for_songs", 0);
		phone.choose("Details");
		// The date added is today's date as dd/MM/yy.
		assertEquals(Arrays.asList("0 : 5", "Morning Light", "The Lamps", "Daybreak", "Jo Lamp", "3",
				"2001", new SimpleDateFormat("dd/MM/yy").format(new Date()),
				phone.path("Music/morning.mp3")), Arrays.asList(text("length"), text("title"),
				text("artist"), text("album"), text("composer"), text("track_number"), text("year"),
				text("date_added"), text("location")));
	}

	@Test
	public void newPlaylistAsksForNameAndSongsAndSaveAddsATile() {
		phone.tap("playlist");
		phone.tap("addnew_playlist");
		assertEquals(ALL, titles("list_for_songs"));
		// Back while creating a playlist does not leave the screen; it only shows this hint.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals("To save playlist select save button", message());
		phone.button("Ok");
		// Saving with no name is refused first; the songs are checked only once a name is given.
		phone.tap("save");
		assertEquals("Enter Playlist Name", message());
		phone.button("ok");
		phone.type("edit", "Mix");
		phone.tap("save");
		assertEquals("Select Songs", message());
		phone.button("ok");
		// Checked 3 then 1, and Mix stores Long Road before Morning Dew, the order of checking
		// rather than list order.
		phone.check("list_for_songs", 3);
		phone.check("list_for_songs", 1);
		phone.tap("save");
		assertEquals(Arrays.asList("Recently Played", "Mostly Played", "Favourit Songs", "Mix"),
				titles("gridview_for_playlist"));
		assertEquals(Arrays.asList("Long Road", "Morning Dew"), stored("Mix"));

		// A second playlist named Mix is refused; Cancel then discards it, leaving four tiles and
		// nothing stored under Other.
		phone.tap("addnew_playlist");
		phone.type("edit", "Mix");
		phone.check("list_for_songs", 0);
		phone.tap("save");
		assertEquals("Playlist Exists", message());
		phone.button("ok");
		phone.type("edit", "Other");
		phone.tap("cancel");
		assertEquals(4, titles("gridview_for_playlist").size());
		assertEquals(0, stored("Other").size());
	}

	@Test
	public void playlistTilesOpenTheirSongsAndASongPlaysTheListFromIt() {
		phone.tap("list_for_songs", 0);
		// Morning Light lasts 5 s, so 6 s lets it finish; Recently Played, tile 0, then lists it.
		phone.waitSeconds(6);
		newPlaylist("Mix", 1, 3, 4);
		assertEquals(Arrays.asList("Recently Played", "Mostly Played", "Favourit Songs", "Mix"),
				titles("gridview_for_playlist"));
		phone.tap("gridview_for_playlist", 0);
		assertEquals(Arrays.asList("Morning Light"), titles("gridview_for_playlist"));
		back();
		// Tile 3 is Mix; its song 1 is Long Road.
		phone.tap("gridview_for_playlist", 3);
		phone.tap("gridview_for_playlist", 1);
		assertEquals("Current Playlist", title());
		phone.button("Ok");
		assertPlays("Downloads/road.mp3");
		// Long Road lasts 8 s, so 9 s later the next song of Mix, Lone Star, plays.
		phone.waitSeconds(9);
		assertPlays("Podcasts/star.mp3");
	}

	@Test
	public void aNewPlaylistAddsOneTileAlsoAfterTheTabWasLeft() {
		phone.tap("playlist");
		// The tab is left before the playlist is made, and returning must still show Mix only
		// once.
		phone.tap("all_songs");
		newPlaylist("Mix", 1);
		assertEquals(Arrays.asList("Recently Played", "Mostly Played", "Favourit Songs", "Mix"),
				titles("gridview_for_playlist"));
	}

	@Test
	public void newPlaylistListsASongWithNoStoredDuration() {
		phone.tap("playlist");
		ContentValues noDuration = new ContentValues();
		noDuration.putNull(MediaStore.Audio.Media.DURATION);
		// Clears the stored duration of Lone Star in MediaStore before the song list for a new
		// playlist is built.
		phone.app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noDuration,
				MediaStore.Audio.Media.DATA + "=?", new String[] { phone.path("Podcasts/star.mp3") });
		phone.tap("addnew_playlist");
		assertEquals(ALL, titles("list_for_songs"));
	}

	@Test
	public void aHeldSongPlaylistTileOrPlaylistSongOnlyShowsItsOptions() {
		phone.hold("list_for_songs", 2);
		assertEquals(SONG_OPTIONS, items());
		// Back closes the menu without running any option, so nothing starts playing.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertNull(phone.playing());
		newPlaylist("Mix", 1, 3);
		// Tile 3 is the user playlist Mix.
		phone.hold("gridview_for_playlist", 3);
		assertEquals(Arrays.asList("Play", "Delete", "Add To Queue", "Rename"), items());
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList("Recently Played", "Mostly Played", "Favourit Songs", "Mix"),
				titles("gridview_for_playlist"));
		phone.tap("gridview_for_playlist", 3);
		// Inside Mix, position 1 is Long Road, a song, so it gets the full song menu.
		phone.hold("gridview_for_playlist", 1);
		assertEquals(SONG_OPTIONS, items());
	}

	@Test
	public void aHeldArtistAlbumOrFolderTileOrSongOnlyShowsItsOptions() {
		for (String tab : new String[] { "artist", "album", "folder_wise" }) {
			phone.tap(tab);
			List<String> tiles = titles("gridview_for_playlist");
			// Tile 1 is Bo Lane, Miles or Music in turn.
			phone.hold("gridview_for_playlist", 1);
			assertEquals(Arrays.asList("Play", "Delete", "Add To Queue", "Rename"), items());
			back();
			assertEquals(tiles, titles("gridview_for_playlist"));
			phone.tap("gridview_for_playlist", 1);
			// Holding a song inside the opened tile and pressing back must leave no dialog open.
			phone.hold("gridview_for_playlist", 0);
			back();
			assertNull(phone.dialog());
		}
	}

	@Test
	public void aTileShowsOnlyItsOwnCoversWhenSearchPutsItInAnotherTilesPlace() throws IOException {
		// Only Morning Dew and Long Road carry a cover, a 3 by 5 PNG.
		phone.embedCoverArt("Downloads/dew.mp3", png());
		phone.embedCoverArt("Downloads/road.mp3", png());
		newPlaylist("Mix", 1, 3);
		newPlaylist("Solo", 0);
		phone.tap("search");
		phone.type("edit_text_to_search", "mi");
		// "mi" puts Mix, holding both songs with covers, at position 0, so two of its four images
		// show a cover.
		assertEquals(2, covers(0));
		phone.type("edit_text_to_search", "so");
		// "so" puts Solo, with only Morning Light and no cover, in that same place, and it must
		// show none of Mix's covers.
		assertEquals(0, covers(0));
	}

	@Test
	public void turningThePhoneOnAnyScreenKeepsTheAppAndItsQueue() {
		// Starts Evening Tide, which must still be playing after every rotation.
		phone.tap("list_for_songs", 2);
		for (String tab : new String[] { "playlist", "artist", "album", "folder_wise" }) {
			phone.tap(tab);
			phone.tap("gridview_for_playlist", 1);
			// After each rotation the app comes back on the all-songs list with all five songs.
			phone.rotate();
			assertEquals(ALL, titles("list_for_songs"));
		}
		phone.tap("imageview_for_cover_page");
		phone.tap("musi_equalizer_button");
		phone.rotate();
		phone.tap("imageview_for_cover_page");
		phone.tap("flip_fragment");
		assertEquals(ALL, titles("list_for_songs"));
		assertPlays("Music/evening.mp3");
	}

	@Test
	public void tileOptionsPlayQueueDeleteAndRename() {
		newPlaylist("Mix", 1, 3);
		phone.hold("gridview_for_playlist", 3);
		assertEquals(Arrays.asList("Play", "Delete", "Add To Queue", "Rename"), items());
		phone.choose("Play");
		phone.button("Ok");
		assertPlays("Downloads/dew.mp3");
		phone.tap("artist");
		phone.hold("gridview_for_playlist", 1);
		phone.choose("Add To Queue");
		// Mix plays Morning Dew (6 s) then Long Road (8 s); 16 s lands inside the 9 s of Lone
		// Star, queued from Bo Lane.
		phone.waitSeconds(7 + 9);
		assertPlays("Podcasts/star.mp3");

		phone.tap("playlist");
		phone.hold("gridview_for_playlist", 3);
		phone.choose("Rename");
		// Ok with an empty name is refused before a name can be typed.
		phone.button("Ok");
		assertEquals("Enter Playlist Name", message());
		phone.button("ok");
		// The playlist's own current name also counts as existing.
		phone.type("playlist_new_name", "Mix");
		phone.button("Ok");
		assertEquals("Playlist Exists", message());
		phone.button("ok");
		phone.type("playlist_new_name", "Road Trip");
		phone.button("Ok");
		phone.button("Cancel");
		// The songs move under the new name, and nothing remains stored under Mix.
		assertEquals(Arrays.asList("Morning Dew", "Long Road"), stored("Road Trip"));
		assertEquals(0, stored("Mix").size());

		phone.tap("folder_wise");
		// Tile 1 is Music; deleting it removes both of its files and MediaStore rows.
		phone.hold("gridview_for_playlist", 1);
		phone.choose("Delete");
		assertEquals(Arrays.asList("Downloads", "Podcasts"), titles("gridview_for_playlist"));
		assertFalse(new File(phone.path("Music/morning.mp3")).exists());
		assertEquals(0, libraryRows(phone.path("Music/evening.mp3")));
		phone.tap("search");
		// "p" keeps only Podcasts, which is then deleted from the filtered grid.
		phone.type("edit_text_to_search", "p");
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Delete");
		assertEquals(0, titles("gridview_for_playlist").size());
		back();
		assertEquals(Arrays.asList("Downloads"), titles("gridview_for_playlist"));
		// Only the two Downloads songs remain in the stored "all" playlist.
		assertEquals(Arrays.asList("Morning Dew", "Long Road"), stored("all"));
	}

	@Test
	public void artistAlbumAndFolderTilesPlayTheirSongsFromTheOneTapped() {
		// Each row tracks one tab, tile and song. Every tile opened holds two songs; tapping the
		// first plays it, then the second plays next.
		String[][] tabs = { // tab, tiles, tile opened, its songs, song tapped, played, then
				{ "artist", "Ana Ruiz,Bo Lane,The Lamps", "2", "Morning Light,Evening Tide", "0",
						"Music/morning.mp3", "Music/evening.mp3" },
				{ "album", "Daybreak,Miles,Stars", "1", "Morning Dew,Long Road", "0",
						"Downloads/dew.mp3", "Downloads/road.mp3" },
				{ "folder_wise", "Downloads,Music,Podcasts", "1", "Morning Light,Evening Tide", "0",
						"Music/morning.mp3", "Music/evening.mp3" } };
		for (String[] tab : tabs) {
			phone.tap(tab[0]);
			assertEquals(Arrays.asList(tab[1].split(",")), titles("gridview_for_playlist"));
			phone.tap("gridview_for_playlist", Integer.parseInt(tab[2]));
			assertEquals(Arrays.asList(tab[3].split(",")), titles("gridview_for_playlist"));
			phone.tap("gridview_for_playlist", Integer.parseInt(tab[4]));
			assertEquals("Current Playlist", title());
			phone.button("Ok");
			assertPlays(tab[5]);
			// The first song of each tile lasts 5 or 6 s, so after 8 s the second song of the same
			// tile plays.
			phone.waitSeconds(8);
			assertPlays(tab[6]);
		}
	}

	@Test
	public void backShowsTheGridWithoutTilesWhoseSongsWereDeleted() {
		phone.tap("album");
		// Tile 2 is Stars; deleting its only song, Lone Star, also empties Bo Lane and Podcasts.
		phone.tap("gridview_for_playlist", 2);
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Delete");
		back();
		assertEquals(Arrays.asList("Daybreak", "Miles"), titles("gridview_for_playlist"));

		phone.tap("artist");
		// Deleting the Ana Ruiz tile leaves The Lamps as the only artist, which is then opened and
		// left.
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Delete");
		phone.tap("gridview_for_playlist", 0);
		back();
		assertEquals(Arrays.asList("The Lamps"), titles("gridview_for_playlist"));

		phone.tap("folder_wise");
		phone.tap("gridview_for_playlist", 0);
		// Music is the only folder left; deleting its two songs one by one empties it, and back
		// then shows no tiles.
		for (int song = 0; song < 2; song++) {
			phone.hold("gridview_for_playlist", 0);
			phone.choose("Delete");
		}
		back();
		assertEquals(0, titles("gridview_for_playlist").size());
	}

	/**
	 * Song indexes are positions in the all-songs list, in ALL order; save runs without dismissing
	 * any dialog.
	 */
	private void newPlaylist(String name, int... songs) {
		phone.tap("playlist");
		phone.tap("addnew_playlist");
		phone.type("edit", name);
		for (int song : songs)
			phone.check("list_for_songs", song);
		phone.tap("save");
	}

	/** How many of the four images of tile N show a cover, not the default one. */
	private int covers(int tile) {
		// Takes the tile by child index, which matches its position only while the grid is
		// scrolled to the top.
		View row = ((AbsListView) phone.find("gridview_for_playlist")).getChildAt(tile);
		int covers = 0;
		for (int image : new int[] { R.id.grid_item_image1, R.id.grid_item_image2,
				R.id.grid_item_image3, R.id.grid_item_image4 }) {
			Drawable shown = ((ImageView) row.findViewById(image)).getDrawable();
			// An image counts as a cover when it was not built from the default_cover drawable.
			if (shadowOf(shown).getCreatedFromResId() != R.drawable.default_cover)
				covers++;
		}
		return covers;
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Back, and the time the search field takes to slide away. */
	private void back() {
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
	}

	private List<String> titles(String id) {
		List<String> titles = new ArrayList<String>();
		for (String row : phone.rows(id))
			titles.add(row.split(" \\| |  \\[")[0]);
		return titles;
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	private String title() {
		return String.valueOf(shadowOf((AlertDialog) phone.dialog()).getTitle());
	}

	private String message() {
		return String.valueOf(shadowOf((AlertDialog) phone.dialog()).getMessage());
	}

	private List<String> items() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf((AlertDialog) phone.dialog()).getItems())
			items.add(item.toString());
		return items;
	}

	private void assertPlays(String file) {
		assertTrue(phone.player().isPlaying());
		assertEquals(file, phone.playing());
	}

	private List<String> stored(String playlist) {
		// Reads the names of the songs stored for a playlist, with "all" listing every song in the
		// library.
		SongDataSource songs = new SongDataSource(phone.app);
		songs.open();
		List<String> names = new ArrayList<String>();
		for (Song song : songs.getSelectedSongs(playlist))
			names.add(song.getSongname());
		return names;
	}

	private int libraryRows(String path) {
		// Counts MediaStore rows whose DATA column equals the path; 0 means the library entry is
		// gone.
		Cursor cursor = phone.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		int rows = cursor.getCount();
		cursor.close();
		return rows;
	}
}
