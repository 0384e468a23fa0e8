/*
 * Drives the media player app end to end through the Phone harness and checks the MediaPlayer that
 * Phone recorded last, the views on screen and the notification. Each test launches the app and
 * then acts through taps, seek-bar drags, notification presses, headset keys or call states. Song
 * time only passes inside waitSeconds, which advances the main looper a second at a time, so song
 * ends and the shown time fall due there. Two tests reach into shared state directly: one swaps
 * the service's random source and one swaps the default uncaught exception handler.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravevan.mediaplayer.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The playback jobs, each through the app on a Phone. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * A fresh Phone for each test; its constructor resets the running services and the media
	 * library, so no test sees another's state.
	 */
	private Phone phone;

	/**
	 * Rows 0, 1 and 2 of the song list follow this insertion order. The 5 and 6 second songs are
	 * short enough for their ends to fit in a wait, and 200 seconds shows as "3 : 20", since 3 ×
	 * 60 + 20 = 200.
	 */
	@Before
	public void threeSongs() {
		phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 5);
		phone.addSong("Evening Tide", "The Lamps", "Daybreak", "Music/evening.mp3", 6);
		phone.addSong("A Very Long Song Title Indeed", "Ana Ruiz", "Miles", "Downloads/road.mp3", 200);
	}

	/**
	 * Fails on a paused player as well as on a different file, because the file comes from the
	 * media library row whose data path matches the player's data source.
	 */
	private void assertPlays(String file) {
		assertEquals(file, phone.playing());
		assertTrue(phone.player().isPlaying());
	}

	/**
	 * Phone.find throws when no shown view has that id, so a missing view fails the test there.
	 */
	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/**
	 * The resource id the drawable was made from, so it can be compared with R.drawable constants.
	 */
	private static int drawable(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Inflates the current notification's content view on each call, so it reflects the
	 * notification posted last.
	 */
	private int notificationIcon() {
		return drawable(((ImageView) phone.notificationView().findViewById(R.id.notiplaypause)).getDrawable());
	}

	@Test
	public void firstLaunchListsTheLibraryAndALaterOneAddsNewTracks() throws InterruptedException {
		phone.launch();
		List<String> first = Arrays.asList(
				"Morning Light | The Lamps | 0 : 5  [song_imageview]",
				"Evening Tide | The Lamps | 0 : 6  [song_imageview]",
				"A Very Long Song Title Indeed | Ana Ruiz | 3 : 20  [song_imageview]");
		assertEquals(first, phone.rows("list_for_songs"));

		// The finish followed by settle lets Phone destroy the activity, so the next launch builds
		// a new one instead of bringing the old one to the front.
		phone.front().finish();
		phone.settle();
		// date_added and the app's last-added mark are in seconds of System.currentTimeMillis,
		// which is the host's clock for the app's classes
		phone.waitSeconds(5);
		// The sleep moves the host clock at least one whole second, so the new track's date_added,
		// kept in seconds, is later than the mark the first launch stored.
		Thread.sleep(1000);
		phone.addSong("Fresh Track", "Bo Diddley", "New", "Fresh/fresh.mp3", 8);
		phone.launch();

		List<String> rows = phone.rows("list_for_songs");
		// Rows already listed keep their order, and the new track is appended at index 3.
		assertEquals(first, rows.subList(0, 3));
		assertEquals("Fresh Track | Bo Diddley | 0 : 8  [song_imageview]", rows.get(3));
		// the service still runs from the first launch, with the library it read then
		phone.tap("list_for_songs", 3);
		assertPlays("Fresh/fresh.mp3");
	}

	@Test
	public void aLaterLaunchListsANewTrackWhoseDurationIsNotKnownYet() throws InterruptedException {
		phone.launch();
		phone.front().finish();
		phone.settle();
		Thread.sleep(1000);
		phone.addSong("Fresh Track", "Bo Diddley", "New", "Fresh/fresh.mp3", 8);
		// Clears the new row's duration by matching DATA against its full path, which is what the
		// media library stores.
		ContentValues noDuration = new ContentValues();
		noDuration.putNull(MediaStore.Audio.Media.DURATION);
		phone.app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noDuration,
				MediaStore.Audio.Media.DATA + " = ?", new String[] { phone.path("Fresh/fresh.mp3") });
		phone.launch();

		// A null duration is shown as "0 : 0".
		assertEquals("Fresh Track | Bo Diddley | 0 : 0  [song_imageview]", phone.rows("list_for_songs").get(3));
	}

	@Test
	public void tappingASongPlaysItAndShowsIt() {
		phone.launch();
		phone.tap("list_for_songs", 0);
		phone.tap("list_for_songs", 2);
		// Three seconds of playback give a position of 3 s, so the seek bar counts in seconds up
		// to its maximum of 200.
		phone.waitSeconds(3);

		assertPlays("Downloads/road.mp3");
		assertEquals(3, phone.player().getCurrentPosition() / 1000);
		assertEquals("A Very Long Song Title Indeed", text("playing_song_name"));
		assertEquals("3 : 20", text("playing_music_end_time"));
		assertEquals("0 : 3", text("playing_music_current_time"));
		assertEquals(200, ((SeekBar) phone.find("playing_music_seek_bar")).getMax());
		assertEquals(3, ((SeekBar) phone.find("playing_music_seek_bar")).getProgress());
		List<String> rows = phone.rows("list_for_songs");
		assertFalse(rows.get(0).contains("song_playing_show1"));
		assertTrue(rows.get(2).contains("song_playing_show1"));
		// The notification shows only the title's first 13 characters, followed by "...".
		assertEquals("A Very Long S...",
				((TextView) phone.notificationView().findViewById(R.id.songtitle)).getText().toString());
	}

	@Test
	public void miniPlayerPlaysPausesAndMovesThroughTheQueue() {
		phone.launch();
		phone.tap("playpause");
		assertPlays("Music/morning.mp3");
		phone.tap("playpause");
		assertFalse(phone.player().isPlaying());
		phone.tap("playpause");
		assertPlays("Music/morning.mp3");

		phone.tap("list_for_songs", 1);
		// Row 1 is playing, so next goes to row 2, and the following next wraps to row 0 under the
		// default list repeat; previos wraps back the same way.
		phone.tap("next");
		assertPlays("Downloads/road.mp3");
		phone.tap("next");
		assertPlays("Music/morning.mp3");
		phone.tap("previos");
		assertPlays("Downloads/road.mp3");
		phone.tap("previos");
		assertPlays("Music/evening.mp3");

		// after the app was closed, play right after launch starts the song played last
		phone.pressNotification("crossnoti");
		phone.launch();
		phone.tap("playpause");
		assertPlays("Music/evening.mp3");
	}

	@Test
	public void playResumedFromTheNotificationMovesTheTimeOnceASecond() {
		phone.launch();
		phone.tap("list_for_songs", 2);
		// The tap pauses the song, so the timing that follows depends on the notification's resume
		// alone.
		phone.tap("playpause");
		phone.pressNotification("notiplaypause");
		phone.waitSeconds(3);

		assertEquals(3, phone.player().getCurrentPosition() / 1000);
		assertEquals(3, ((SeekBar) phone.find("playing_music_seek_bar")).getProgress());
		assertEquals("0 : 3", text("playing_music_current_time"));
	}

	@Test
	public void draggingTheSeekBarMovesThePlayer() {
		phone.launch();
		phone.tap("list_for_songs", 2);
		phone.waitSeconds(2);
		// The finger drags the thumb to value 100 of the 200-second bar, so the player moves to
		// 100 s.
		phone.seek("playing_music_seek_bar", 100);
		assertEquals(100, phone.player().getCurrentPosition() / 1000);
	}

	@Test
	public void repeatCyclesAndDecidesWhatFollowsASongsEnd() {
		phone.launch();
		View repeat = phone.find("repeat");
		// The repeat button cycles list, current song, off and back to list; each tap shows a
		// toast and changes the button's background.
		assertEquals(R.drawable.listrepeat, drawable(repeat.getBackground()));
		phone.tap("repeat");
		assertEquals("Repeat Current Song", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.onlysongrepeat, drawable(repeat.getBackground()));
		phone.tap("repeat");
		assertEquals("Repeat Off", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.repeatoff, drawable(repeat.getBackground()));
		phone.tap("repeat");
		assertEquals("Repeat Current Playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.listrepeat, drawable(repeat.getBackground()));

		// repeat list: after the last song, the first
		phone.tap("list_for_songs", 2);
		// Seeking to 199 of 200 seconds lets the 1.5 s wait pass the song's end: the song ends
		// after 1 s and morning is then 0.5 s in. The later waits are sized so that each crosses
		// one end: 5.5 s brings morning to 1 s into a restart, 5 s ends it and starts evening, and
		// 6 s ends evening.
		phone.seek("playing_music_seek_bar", 199);
		phone.waitSeconds(1.5);
		assertPlays("Music/morning.mp3");
		// repeat current song: the same again
		phone.tap("repeat");
		phone.waitSeconds(5.5);
		assertPlays("Music/morning.mp3");
		// repeat off: the next, and after the last nothing
		phone.tap("repeat");
		phone.waitSeconds(5);
		assertPlays("Music/evening.mp3");
		phone.waitSeconds(6);
		assertPlays("Downloads/road.mp3");
		phone.seek("playing_music_seek_bar", 199);
		phone.waitSeconds(1.5);
		// With repeat off, the last song's end stops the player and unchecks the mini player's
		// play button.
		assertFalse(phone.player().isPlaying());
		assertFalse(((ToggleButton) phone.find("playpause")).isChecked());
	}

	@Test
	public void shuffleMakesNextPreviousAndASongsEndPickARandomSong() {
		phone.launch();
		phone.tap("suffle");
		assertEquals("shuffle on", ShadowToast.getTextOfLatestToast());
		phone.tap("list_for_songs", 1);
		// the queue's random choice falls on its last song
		phone.service(PlaySongService.class).random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		phone.tap("previos");
		assertPlays("Downloads/road.mp3");
		phone.tap("list_for_songs", 0);
		phone.tap("next");
		assertPlays("Downloads/road.mp3");
		phone.tap("list_for_songs", 0);
		phone.waitSeconds(5.5);
		assertPlays("Downloads/road.mp3");

		phone.tap("suffle");
		assertEquals("shuffle off", ShadowToast.getTextOfLatestToast());
		// With shuffle off, next from road wraps to morning.
		phone.tap("next");
		assertPlays("Music/morning.mp3");
	}

	@Test
	public void miniAndFullScreenPlayersShowTheSameShuffleState() {
		phone.launch();
		phone.tap("list_for_songs", 2);
		phone.tap("suffle");
		// The cover image opens the full-screen player, whose shuffle toggle must show the state
		// set in the mini player.
		phone.tap("imageview_for_cover_page");
		assertTrue(((ToggleButton) phone.find("shuffle")).isChecked());
		phone.tap("shuffle");
		phone.key(KeyEvent.KEYCODE_BACK);
		// The one-second wait lets the mini player come back before its toggle is read.
		phone.waitSeconds(1);
		assertFalse(((ToggleButton) phone.find("suffle")).isChecked());
	}

	@Test
	public void aSongPlayedToItsEndIsCounted() {
		phone.launch();
		// the last song of the queue, followed by the first
		phone.tap("list_for_songs", 2);
		phone.seek("playing_music_seek_bar", 199);
		phone.waitSeconds(1.5);
		// repeat current song
		phone.tap("repeat");
		phone.tap("list_for_songs", 1);
		phone.waitSeconds(6.5);

		phone.tap("playlist");
		phone.tap("gridview_for_playlist", 0);
		List<String> recent = phone.rows("gridview_for_playlist");
		// The recent playlist lists the songs that finished, newest first; morning was never
		// played to its end, so the second playlist leaves it out as well.
		assertEquals(2, recent.size());
		assertTrue(recent.get(0).startsWith("Evening Tide"));
		assertTrue(recent.get(1).startsWith("A Very Long Song Title Indeed"));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.tap("gridview_for_playlist", 1);
		List<String> mostly = phone.rows("gridview_for_playlist");
		assertEquals(2, mostly.size());
		assertFalse(String.join("", mostly).contains("Morning Light"));
	}

	@Test
	public void aPlaylistLeftUnplayedKeepsTheQueueBeforeIt() {
		phone.launch();
		phone.tap("album");
		// A hold is a long press past the long-press time. Only the first Play is confirmed, so
		// next must move through the queue that choice left.
		phone.hold("gridview_for_playlist", 0);
		phone.choose("Play");
		phone.button("Ok");
		phone.hold("gridview_for_playlist", 1);
		phone.choose("Play");
		phone.button("Cancel");
		phone.tap("next");
		assertPlays("Music/evening.mp3");
	}

	@Test
	public void notificationButtonsActOnThePlayerAndTheApp() {
		phone.launch();
		phone.tap("list_for_songs", 0);
		// The notification buttons follow the same order as the mini player: next goes from
		// morning to evening, and two previous presses wrap to road.
		phone.pressNotification("notinext");
		assertPlays("Music/evening.mp3");
		assertEquals(R.drawable.noti_pause, notificationIcon());
		phone.pressNotification("notiprev");
		phone.pressNotification("notiprev");
		assertPlays("Downloads/road.mp3");
		assertEquals("A Very Long S...",
				((TextView) phone.notificationView().findViewById(R.id.songtitle)).getText().toString());
		phone.pressNotification("notiplaypause");
		assertFalse(phone.player().isPlaying());
		assertEquals(R.drawable.noti_play, notificationIcon());
		phone.pressNotification("notiplaypause");
		assertPlays("Downloads/road.mp3");
		assertEquals(R.drawable.noti_pause, notificationIcon());

		// With no activity left on screen, the notification's left image must open the main
		// activity again.
		phone.front().finish();
		phone.settle();
		phone.pressNotification("imagenotileft");
		assertTrue(phone.front() instanceof MainFragmentActivity);

		phone.pressNotification("crossnoti");
		assertFalse(phone.player().isPlaying());
		assertNull(phone.notification());
		assertNull(phone.front());
	}

	@Test
	public void headsetButtonsActOnThePlayer() {
		phone.launch();
		phone.tap("list_for_songs", 0);
		phone.headset(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(phone.player().isPlaying());
		phone.headset(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertPlays("Music/morning.mp3");
		phone.headset(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(phone.player().isPlaying());
		phone.headset(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertPlays("Music/morning.mp3");
		phone.headset(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPlays("Music/evening.mp3");
		phone.headset(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		phone.headset(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertPlays("Downloads/road.mp3");
		// The stop key leaves the song playing.
		phone.headset(KeyEvent.KEYCODE_MEDIA_STOP);
		assertPlays("Downloads/road.mp3");
	}

	@Test
	public void callsPauseAndAnUnansweredOneResumes() {
		phone.launch();
		phone.tap("list_for_songs", 2);
		// Ringing pauses the song, and a return to idle without answering resumes it; answering
		// pauses it and unchecks the play button.
		phone.call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(phone.player().isPlaying());
		phone.call(TelephonyManager.CALL_STATE_IDLE);
		assertPlays("Downloads/road.mp3");
		phone.call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(phone.player().isPlaying());
		assertFalse(((ToggleButton) phone.find("playpause")).isChecked());
	}

	@Test
	public void anAnsweredCallResumesWhenItEnds() {
		phone.launch();
		phone.tap("list_for_songs", 2);
		phone.call(TelephonyManager.CALL_STATE_RINGING);
		// An answered call pauses the song, and its end resumes playback and checks the play
		// button again.
		phone.call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(phone.player().isPlaying());
		phone.call(TelephonyManager.CALL_STATE_IDLE);
		assertPlays("Downloads/road.mp3");
		assertTrue(((ToggleButton) phone.find("playpause")).isChecked());
	}

	@Test
	public void aCrashRemovesTheNotificationAndReachesThePreviousHandler() {
		// The original handler is kept and restored in the finally block, because the default
		// handler is global to the test JVM.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] reached = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached[0] = e);
		try {
			phone.launch();
			phone.tap("list_for_songs", 0);
			RuntimeException crash = new RuntimeException("crash");
			// After launch, the default handler is expected to be the app's own; calling it must
			// remove the notification and pass the same throwable on to the handler installed
			// before.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertNull(phone.notification());
			assertSame(crash, reached[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
