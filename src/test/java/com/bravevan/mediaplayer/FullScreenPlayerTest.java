/*
 * Drives the full-screen player through the Phone helper. Each test starts from a launch with
 * three songs, picks a row, then opens the player by tapping the cover image. It then checks what
 * the screen, the playback service, the stored settings and the equaliser show. Row 1 is Evening
 * Tide, with Morning Light before it and Long Road after it. The helpers at the end read views by
 * their id names; shown() counts a find that returns null or throws as not shown.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravevan.mediaplayer.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {

	/**
	 * Set by launchWithThreeSongs before every test.
	 */
	private Phone phone;

	@Before
	public void launchWithThreeSongs() {
		phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		phone.addSong("Evening Tide", "The Lamps", "Daybreak", "Music/evening.mp3", 201);
		phone.addSong("Long Road", "Ana Ruiz", "Miles", "Downloads/road.mp3", 240);
		phone.launch();
	}

	@Test
	public void coverTapOpensThePlayerWithTheSongsStateAndSlideDownOrBackCloseIt() {
		phone.tap("list_for_songs", 1);
		// Waiting 2 s lets playback reach 2 seconds, which the player shows as 0 : 2 and as bar
		// progress 2.
		phone.waitSeconds(2);
		phone.tap("imageview_for_cover_page");
		assertTrue(fullScreenShown());
		assertEquals("Evening Tide", text("song_name"));
		assertEquals("3 : 21", text("time_complete"));
		assertEquals("0 : 2", text("time_filled"));
		assertEquals(2, bar("musicSeekBar").getProgress());
		// The music bar counts whole seconds: its max is Evening Tide's 201 s length.
		assertEquals(201, bar("musicSeekBar").getMax());
		// A checked playpause means playing. Favourite starts unchecked because no song has been
		// marked.
		assertTrue(checked("playpause"));
		assertFalse(checked("favourite"));

		// One tap moves repeat to the current-song mode. Pausing before closing lets the test see
		// that the main screen keeps both states.
		phone.tap("repeattoggle");
		phone.tap("playpause");
		phone.tap("slide_down");
		phone.waitSeconds(1);
		assertFalse(fullScreenShown());
		assertFalse(checked("playpause"));
		// The main screen's repeat icon follows the change made in the full-screen player.
		assertEquals(R.drawable.onlysongrepeat,
				shadowOf(phone.find("repeat").getBackground()).getCreatedFromResId());
		// Paused at 2 s, the main screen's bar shows the same position as the player did.
		assertEquals(2, bar("playing_music_seek_bar").getProgress());

		phone.tap("imageview_for_cover_page");
		// Back while the player is open only closes the player.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
		assertFalse(fullScreenShown());
		// with the player closed, Back leaves the app
		phone.key(KeyEvent.KEYCODE_BACK);
		assertNull(phone.front());
	}

	@Test
	public void pagesShowTheCoverAndTheQueueByToggleAndBySwipe() throws IOException {
		// Gives Evening Tide a 3 × 5 cover so that its width can be checked on the cover page.
		phone.embedCoverArt("Music/evening.mp3", png(3, 5));
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		ImageView cover = (ImageView) phone.find("current_song_cover_page");
		assertEquals(3, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		phone.tap("next");
		// Long Road has no embedded art, so moving to it shows the default cover resource.
		assertEquals(R.drawable.default_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());

		phone.tap("flip_fragment");
		// The queue shows its count with a trailing space. It marks the playing row, Long Road,
		// with song_playing_show1.
		assertEquals("3 Songs ", text("number_of_songs"));
		assertEquals(Arrays.asList("Morning Light | The Lamps | 3 : 5  [song_imageview]",
				"Evening Tide | The Lamps | 3 : 21  [song_imageview]",
				"Long Road | Ana Ruiz | 4 : 0  [song_imageview, song_playing_show1]"),
				phone.rows("list_for_songs"));
		ViewPager pager = (ViewPager) phone.find("pager");
		phone.tap("flip_fragment");
		// Tapping flip_fragment again returns the pager to page 0.
		assertEquals(0, pager.getCurrentItem());

		// A forward swipe moves one page. flip_fragment reads checked only while page 2 is
		// current, so swipes keep it in step with the pager as taps do.
		phone.swipe("pager", true);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(checked("flip_fragment"));
		phone.swipe("pager", true);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(checked("flip_fragment"));
		phone.swipe("pager", false);
		phone.swipe("pager", false);
		// Two back swipes from page 2 return to page 0 and clear the toggle.
		assertEquals(0, pager.getCurrentItem());
		assertFalse(checked("flip_fragment"));
	}

	@Test
	public void queueRowTapPlaysItAndRemoveTakesOutOnlyThatSong() {
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		phone.tap("flip_fragment");
		// Row 2 of the queue is Long Road, and tapping it starts that song playing.
		phone.tap("list_for_songs", 2);
		assertEquals("Downloads/road.mp3", phone.playing());
		assertTrue(phone.player().isPlaying());

		// A long press opens the row's menu without changing the song. Remove then takes out only
		// Morning Light, and the playing row keeps its mark.
		phone.hold("list_for_songs", 0);
		assertEquals("Downloads/road.mp3", phone.playing());
		phone.choose("Remove");
		assertEquals("2 Songs ", text("number_of_songs"));
		assertEquals(Arrays.asList("Evening Tide | The Lamps | 3 : 21  [song_imageview]",
				"Long Road | Ana Ruiz | 4 : 0  [song_imageview, song_playing_show1]"),
				phone.rows("list_for_songs"));
		// The service's own list loses the song too, so the queue on screen and the list played
		// from agree.
		List<String> queue = new ArrayList<String>();
		for (Song song : phone.service(PlaySongService.class).songsPathList)
			queue.add(song.getSongname());
		assertEquals(Arrays.asList("Evening Tide", "Long Road"), queue);
	}

	@Test
	public void controlsPlayPausePreviousNextSeekRepeatAndShuffle() {
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		// Each tap of playpause flips the player between paused and playing.
		phone.tap("playpause");
		assertFalse(phone.player().isPlaying());
		phone.tap("playpause");
		assertTrue(phone.player().isPlaying());
		phone.tap("next");
		assertEquals("Downloads/road.mp3", phone.playing());
		assertEquals("Long Road", text("song_name"));
		phone.tap("previos");
		assertEquals("Music/evening.mp3", phone.playing());
		phone.seek("musicSeekBar", 100);
		// The bar works in seconds and the player in milliseconds. Seeking to 100 puts the player
		// near 100000 ms, so position / 1000 is checked to within 1.
		assertEquals(100, phone.player().getCurrentPosition() / 1000, 1);

		phone.tap("repeattoggle");
		assertEquals("Repeat Current Song", ShadowToast.getTextOfLatestToast());
		// The setting is read with REPEAT_LIST as its default, so the check passes only if the tap
		// stored REPEAT_CURRENT_SONG under repeat_playlist.
		assertEquals(MainFragmentActivity.REPEAT_CURRENT_SONG,
				settings().getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST));
		phone.tap("shuffle");
		assertEquals("shuffle on", ShadowToast.getTextOfLatestToast());
		assertTrue(settings().getBoolean("shuffle_playlist", false));
	}

	@Test
	public void favouriteIsStoredAndShownForEachNewSong() {
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		// Marking stores the flag in the database, which favourites() reads back by song name.
		phone.tap("favourite");
		assertEquals("Favourite Song", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Evening Tide"), favourites());
		phone.tap("next");
		// The button is set again for each song shown: Long Road shows unchecked, and going back
		// to Evening Tide checks it from the stored flag.
		assertFalse(checked("favourite"));
		phone.tap("previos");
		assertTrue(checked("favourite"));
		phone.tap("favourite");
		// A second tap unmarks the song, leaving no favourites at all.
		assertEquals(Arrays.asList(), favourites());
	}

	@Test
	public void visualiserDrawsTheCapturedSoundWithTheChosenRenderers() {
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		// Random: circle, then lines after 10 s, then bars after 10 s more
		assertEquals(Arrays.asList(8f), strokes());
		phone.waitSeconds(10);
		assertEquals(Arrays.asList(5f), strokes());
		phone.waitSeconds(10);
		// Bars give two widths because two renderers each draw one set of lines per frame.
		assertEquals(Arrays.asList(50f, 12f), strokes());

		phone.tap("visualizer_type");
		phone.choose("Bar");
		phone.tap("next");
		// Picking Bar fixes the style, so changing the song keeps the two bar widths.
		assertEquals(Arrays.asList(50f, 12f), strokes());
		phone.tap("visualizer_type");
		// The style dialog marks Bar, which sits at position 3 of its list.
		assertEquals(3, ((AlertDialog) phone.dialog()).getListView().getCheckedItemPosition());

		// a new song restarts the Random ring: its next style comes 10 s after it
		phone.choose("Random");
		phone.waitSeconds(3);
		phone.tap("previos");
		phone.waitSeconds(8);
		// The song change came 3 s after choosing Random. At 8 s after that change, 11 s after
		// choosing, the circle is still shown, and the lines appear 2 s later.
		assertEquals(Arrays.asList(8f), strokes());
		phone.waitSeconds(2);
		assertEquals(Arrays.asList(5f), strokes());
	}

	@Test
	public void volumeBarShowsSetsAndFollowsTheMusicVolume() {
		// The stream volume is read straight from AudioManager to check that the bar really drives
		// it.
		AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		phone.tap("volume_button");
		assertEquals(7, bar("volume_controlseek").getProgress());
		// The bar mirrors the music stream: it opens at the current volume 7, with the stream's
		// max of 15.
		assertEquals(15, bar("volume_controlseek").getMax());
		phone.seek("volume_controlseek", 12);
		// Seeking the bar to 12 sets the stream volume to 12.
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		phone.waitSeconds(4);
		assertTrue(shown("volume_controlseek"));
		phone.waitSeconds(2);
		// The bar is still shown 4 s after the change and is gone by 6 s.
		assertFalse(shown("volume_controlseek"));
		phone.key(KeyEvent.KEYCODE_VOLUME_UP);
		// A hardware volume key also moves the stream, one step from 12 to 13.
		assertEquals(13, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void equaliserPresetsCustomStoredBarsAndBack() {
		phone.tap("list_for_songs", 1);
		phone.tap("imageview_for_cover_page");
		phone.tap("musi_equalizer_button");
		phone.tap("presets_button");
		List<String> presets = new ArrayList<String>();
		ListView items = ((AlertDialog) phone.dialog()).getListView();
		for (int i = 0; i < items.getCount(); i++)
			presets.add(String.valueOf(items.getAdapter().getItem(i)));
		// The dialog lists the equaliser's presets in this order, with Custom last.
		assertEquals(Arrays.asList("Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
				"Hip Hop", "Jazz", "Pop", "Rock", "Custom"), presets);
		phone.choose("Rock");
		// Rock moves the five band bars to these progress values.
		assertEquals(Arrays.asList(2000, 1800, 1400, 1800, 2000), bands());

		phone.seek("seek2", 2500);
		phone.seek("bass", 15);
		int stored = settings().getInt("seek2_progress", 0);
		// The stored progress may differ slightly from the seek target, so it is read back and
		// used in the checks below.
		assertEquals(2500, stored, 10);
		// A band bar's progress is the band level plus 1500. A stored 2500 therefore sets band 1
		// to level 1000, and progress 1500 means level 0.
		assertEquals(stored - 1500, equalizer().getBandLevel((short) 1));
		assertEquals(15, settings().getInt("seek_bass_progress", 0));
		phone.tap("presets_button");
		phone.choose("Custom");
		// Custom brings back the stored second band rather than Rock's 1800.
		assertEquals(Arrays.asList(1900, stored, 1500, 1500, 1900), bands());

		phone.tap("back_equalizer_button");
		assertFalse(shown("presets_button"));
		// Back leaves the equaliser and shows the player again.
		assertTrue(shown("slide_down"));
	}

	// ---- what the user sees

	private boolean fullScreenShown() {
		return shown("slide_down");
	}

	/**
	 * A find that returns null or throws IllegalArgumentException both count as not shown, so
	 * tests can ask about views that are gone.
	 */
	private boolean shown(String id) {
		try {
			return phone.find(id) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	private boolean checked(String id) {
		return ((CompoundButton) phone.find(id)).isChecked();
	}

	private SeekBar bar(String id) {
		return (SeekBar) phone.find(id);
	}

	/**
	 * Reads the progress of the five band bars, seek1 to seek5, in order.
	 */
	private List<Integer> bands() {
		List<Integer> bands = new ArrayList<Integer>();
		for (String id : new String[] { "seek1", "seek2", "seek3", "seek4", "seek5" })
			bands.add(bar(id).getProgress());
		return bands;
	}

	/** The equaliser on the player's sound. */
	private Equalizer equalizer() {
		// Reached through the activity in front, so this works only while MainFragmentActivity is
		// the front activity.
		return ((MainFragmentActivity) phone.front()).fullScreenFragment.equalizer;
	}

	private SharedPreferences settings() {
		return phone.app.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/**
	 * Reads favourite names from the database through the front activity's data source.
	 */
	private List<String> favourites() {
		List<String> names = new ArrayList<String>();
		for (Song song : ((MainFragmentActivity) phone.front()).songDataSource.getFavouriteSongs())
			names.add(song.getSongname());
		return names;
	}

	/** The stroke widths the visualiser draws lines with, after the phone captures the sound. */
	private List<Float> strokes() {
		// Capturing first matters, because Renderer.render draws nothing while its data is null.
		phone.captureSound();
		final List<Float> widths = new ArrayList<Float>();
		// The canvas records each drawLines call's stroke width instead of drawing. The list
		// therefore holds one width per call, in the order the renderers run.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLines(float[] points, Paint paint) {
				widths.add(paint.getStrokeWidth());
			}
		};
		phone.find("visualizerView").draw(canvas);
		return widths;
	}

	private static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank PNG of the given size; only its dimensions matter to the test.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
