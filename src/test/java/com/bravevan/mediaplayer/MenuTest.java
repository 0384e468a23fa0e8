/*
 * Robolectric tests cover the main screen's side menu and the helpers behind it. They check
 * opening and closing the slider, shake-to-skip settings, the sleep timer, share, rate and end,
 * the ad helpers of MainFragmentActivity, and the refer-friend list adapter. Most tests build a
 * simulated phone, start playback with playing(), tap menu entries by view id, then check the
 * player, toasts, stored settings, dialogs and intents sent to other apps. LocalPictures answers
 * picture downloads for the friend rows; it goes in before every test and comes out after it.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravevan.mediaplayer.phone.Phone;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.koushikdutta.urlimageviewhelper.UrlDownloader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Tapping song 0 starts Morning Light, so a skip to the next song is seen as a change to
	 * evening.mp3.
	 */
	private Phone playing() {
		Phone phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		phone.addSong("Evening Tide", "The Lamps", "Daybreak", "Music/evening.mp3", 201);
		phone.launch();
		phone.tap("list_for_songs", 0);
		return phone;
	}

	private static boolean menuShown(Phone phone) {
		// True when the slider screen of the front activity is visible.
		return phone.front().findViewById(R.id.slider_screen).isShown();
	}

	private static SharedPreferences settings(Phone phone) {
		// The "setting" preferences, where the shake toggle and sensitivity are saved.
		return phone.app.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	@Test
	public void menuButtonOpensAndClosesTheMenuAndSoDoTheSideAndBack() {
		Phone phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		phone.launch();

		phone.tap("menuoption");
		assertTrue(menuShown(phone));
		phone.tap("menuoption");
		phone.waitSeconds(1);
		assertFalse(menuShown(phone));

		phone.tap("menuoption");
		phone.tap("slider_right");
		phone.waitSeconds(1);
		assertFalse(menuShown(phone));

		phone.tap("menuoption");
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
		assertFalse(menuShown(phone));
		// Back only closes the menu; the main activity stays in front and the menu opens again.
		assertTrue(phone.front() instanceof MainFragmentActivity);
		phone.tap("menuoption");
		assertTrue(menuShown(phone));
	}

	@Test
	public void shakeHarderThanTheSetSensitivityPlaysTheNextSong() {
		Phone phone = playing();
		phone.tap("menuoption");
		phone.tap("setting");
		phone.tap("checkforshake");
		// Enables shake and sets the sensitivity bar to 500; back saves and leaves settings.
		phone.seek("shakeseek", 500);
		phone.key(KeyEvent.KEYCODE_BACK);

		// A shake of 20 is well above that setting and skips to the next song.
		phone.shake(20);

		assertEquals("Music/evening.mp3", phone.playing());
		assertTrue(phone.player().isPlaying());
		assertEquals("Playing next on shake", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsAreStoredAndSoftUncheckedOrPausedShakesDoNothing() {
		Phone phone = playing();
		phone.tap("menuoption");
		phone.tap("setting");
		assertFalse(isShown(phone, "shakeseek"));
		phone.tap("checkforshake");
		assertTrue(isShown(phone, "shakeseek"));
		phone.seek("shakeseek", 500);
		int sensitivity = ((SeekBar) phone.find("shakeseek")).getProgress();
		phone.key(KeyEvent.KEYCODE_BACK);
		// Back stores both the toggle and the sensitivity under the activity's keys.
		assertTrue(settings(phone).getBoolean(MainFragmentActivity.CHECK_FOR_SHAKE_TOGGLE, false));
		assertEquals(sensitivity, settings(phone).getInt(MainFragmentActivity.SHAKE_SENSITIVITY, 0));

		// 400 is above the default 300 but below the stored sensitivity
		assertTrue(sensitivity > 400);
		phone.shake(4);
		assertEquals("Music/morning.mp3", phone.playing());

		// Waits for the menu to settle before tapping settings again; the bar keeps the stored
		// value.
		phone.waitSeconds(1);
		phone.tap("setting");
		assertEquals(sensitivity, ((SeekBar) phone.find("shakeseek")).getProgress());
		// Unchecking hides the bar, and then even a strong shake leaves the song unchanged.
		phone.tap("checkforshake");
		phone.waitSeconds(1);
		assertFalse(isShown(phone, "shakeseek"));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.shake(20);
		assertEquals("Music/morning.mp3", phone.playing());

		phone.waitSeconds(1);
		phone.tap("setting");
		phone.tap("checkforshake");
		phone.key(KeyEvent.KEYCODE_BACK);
		// With shake on but playback paused, a shake neither changes the song nor resumes
		// playback.
		phone.tap("playpause");
		phone.shake(20);
		assertEquals("Music/morning.mp3", phone.playing());
		assertFalse(phone.player().isPlaying());
	}

	private static boolean isShown(Phone phone, String id) {
		try {
			return phone.find(id).isShown();
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Test
	public void sleepTimerStopsPlaybackAfterTheMinutesAndClosesTheApp() {
		Phone phone = playing();
		phone.tap("menuoption");
		phone.tap("sleeptimer");
		phone.type("sleep_time_min", "1");
		phone.tap("set_time");
		assertNull(phone.dialog());

		// One minute: still playing at 55 s, stopped by 61 s.
		phone.waitSeconds(55);
		assertTrue(phone.player().isPlaying());
		phone.waitSeconds(6);

		assertFalse(phone.player().isPlaying());
		assertEquals("mPlayer has Stopped!", ShadowToast.getTextOfLatestToast());
		// Playback stops, the activity closes and PlaySongService is gone.
		assertNull(phone.front());
		assertNull(phone.service(PlaySongService.class));
	}

	@Test
	public void sleepTimerAsksForTheTimeAndCloseOnlyClosesTheDialog() {
		Phone phone = playing();
		phone.tap("menuoption");
		phone.tap("sleeptimer");
		// Set without minutes shows a prompt; back dismisses it, leaving the timer dialog.
		phone.tap("set_time");
		assertEquals("Enter Time in mins", shadowOf((AlertDialog) phone.dialog()).getMessage().toString());
		phone.key(KeyEvent.KEYCODE_BACK);

		phone.type("sleep_time_min", "1");
		// Close dismisses the dialog without starting the timer, so playback runs past 70 s.
		phone.tap("close");
		assertNull(phone.dialog());
		phone.waitSeconds(70);
		assertTrue(phone.player().isPlaying());
		assertTrue(phone.front() instanceof MainFragmentActivity);
	}

	private static Intent shared(Phone phone) {
		// Exactly one intent must reach another app: a chooser wrapping a send intent with the
		// store link.
		List<Intent> started = phone.startedElsewhere();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_CHOOSER, started.get(0).getAction());
		Intent shared = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.bravevan.mediaplayer",
				shared.getStringExtra(Intent.EXTRA_TEXT));
		return shared;
	}

	@Test
	public void shareShowsTheInstalledAppsAndHandsThemTheStoreLink() {
		Phone phone = new Phone();
		phone.installApp("com.whatsapp");
		phone.installApp("com.twitter.android");
		phone.launch();
		phone.tap("menuoption");
		phone.tap("share");
		// Only buttons for installed apps are shown, so gplus is absent.
		assertTrue(isShown(phone, "whatsapp") && isShown(phone, "twitter"));
		assertFalse(isShown(phone, "gplus"));

		phone.tap("whatsapp");
		assertEquals("com.whatsapp", shared(phone).getPackage());
		phone.tap("twitter");
		Intent shared = shared(phone);
		assertEquals("com.twitter.android", shared.getPackage());
		// The Twitter share also attaches the share icon as an image stream.
		assertEquals("image/*", shared.getType());
		assertEquals("android.resource://com.bravevan.mediaplayer/drawable/icon_share",
				String.valueOf(shared.getParcelableExtra(Intent.EXTRA_STREAM)));

		phone.tap("closeshare");
		assertNull(phone.dialog());
	}

	@Test
	public void rateUsOpensTheStoreMoreAppsShowsNothingAndPrivacyIsALink() {
		Phone phone = new Phone();
		phone.launch();
		phone.tap("menuoption");

		phone.tap("rate_us");
		List<Intent> started = phone.startedElsewhere();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertEquals("market://details?id=com.bravevan.mediaplayer", started.get(0).getDataString());

		phone.tap("more_app");
		// More apps starts nothing, opens no dialog and stays on the main screen.
		assertTrue(phone.startedElsewhere().isEmpty());
		assertNull(phone.dialog());
		assertTrue(phone.front() instanceof MainFragmentActivity);

		TextView privacy = (TextView) phone.find("privacy_policy");
		assertEquals("You agree our Privacy Policy", privacy.getText().toString().trim());
		// The privacy text carries a single link span.
		assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class).length);
	}

	@Test
	public void endStopsPlaybackAndTheServiceAndClosesTheApp() {
		Phone phone = playing();
		phone.tap("menuoption");

		phone.tap("end");

		assertFalse(phone.player().isPlaying());
		assertEquals("mPlayer has Stopped!", ShadowToast.getTextOfLatestToast());
		assertNull(phone.service(PlaySongService.class));
		assertNull(phone.front());
		// End also removes the notification, unlike the sleep timer test, which does not check it.
		assertNull(phone.notification());
	}

	@Test
	public void adHelpersAddPlainAdViewsAndInterstitialsNeverShow() {
		Phone phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		MainFragmentActivity activity = (MainFragmentActivity) phone.launch();
		FrameLayout container = new FrameLayout(activity);
		container.setId(View.generateViewId());
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);

		// Each helper adds its view to the container and returns it, so child i must be ad i.
		List<View> ads = Arrays.asList(activity.loadAdmobBanner(container, AdSize.SMART_BANNER),
				activity.loadAdmobBannerNative(container),
				activity.loadPublisherAdMobBanner(container, "id", 320, 50),
				activity.loadPublisherAdMobBanner(container, "id", AdSize.SMART_BANNER),
				activity.loadFBBannerAd(container));
		assertEquals(ads.size(), container.getChildCount());
		for (int i = 0; i < ads.size(); i++)
			assertSame(ads.get(i), container.getChildAt(i));
		assertTrue(ads.get(0) instanceof PublisherAdView && ads.get(1) instanceof NativeExpressAdView
				&& ((AdView) ads.get(4)).getChildCount() == 0);
		// The FB banner by container id replaces the five views with a single AdView.
		activity.loadFBBanner(container.getId());
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);

		activity.loadAdmobInterstitial();
		activity.setAdmobInterstitialListener();
		activity.loadFBInterstitialAd();
		activity.setFBInterstitialListener();
		phone.waitSeconds(2);
		// Interstitials are loaded and given listeners, yet after 2 s neither has loaded, nothing
		// was launched and the activity stays in front.
		assertFalse(Wrapper.interstitial.isLoaded() || Wrapper.fbInterstitialAd.isAdLoaded());
		assertSame(activity, phone.front());
		assertTrue(phone.startedElsewhere().isEmpty());

		// Playback still starts after the ad calls.
		phone.tap("list_for_songs", 0);
		assertTrue(phone.player().isPlaying());
	}

	/** Serves every picture the rows ask for from this test, so nothing leaves the machine. */
	private static class LocalPictures implements UrlDownloader {
		/**
		 * Every URL requested, in order, for the friend picture test to check.
		 */
		final List<String> asked = new ArrayList<String>();

		@Override
		public void download(Context context, String url, String filename,
				UrlDownloaderCallback callback, Runnable completion) {
			asked.add(url);
			// Answers every request with the app's mplayer drawable, so the row shows a picture
			// other than the default icon.
			callback.onDownloadComplete(this,
					context.getResources().openRawResource(R.drawable.mplayer), null);
			completion.run();
		}

		@Override
		public boolean allowCache() {
			// No caching, so each request reaches download and is recorded.
			return false;
		}

		@Override
		public boolean canDownloadUrl(String url) {
			return true;
		}
	}

	private static int shownImage(View row, int id) {
		// The drawable resource an ImageView was built from, or 0 if it came from elsewhere.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private final LocalPictures pictures = new LocalPictures();

	@Before
	public void servePicturesLocally() {
		// Inserted at index 0 so this downloader is asked before any other.
		UrlImageViewHelper.getDownloaders().add(0, pictures);
	}

	@After
	public void stopServingPictures() {
		UrlImageViewHelper.getDownloaders().remove(pictures);
	}

	@Test
	public void referFriendRowsShowNamesAndPicturesAndTheCheckImageToggles() {
		Activity activity = new Phone().launch();
		ListView list = new ListView(activity);
		AdapterReferFriend adapter = new AdapterReferFriend(activity, new ArrayList<FriendItem>(
				Arrays.asList(new FriendItem("11", "Ann Lee"), new FriendItem("22", "Bo Park"))), false);
		list.setAdapter(adapter);

		View row = adapter.getView(1, null, list);
		assertEquals("Bo Park", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
		// Only row 1 was built; its picture is fetched by friend id 22 at 90 by 90.
		assertEquals(Arrays.asList("https://graph.facebook.com/22/picture?width=90&height=90"), pictures.asked);
		assertNotEquals(R.drawable.com_facebook_profile_default_icon, shownImage(row, R.id.imageView));
		assertEquals(R.drawable.com_facebook_button_check_off, shownImage(row, R.id.imageViewSelected));

		// Clicking the check image flips the friend's checked flag, and a newly built row then
		// shows check-on.
		row.findViewById(R.id.imageViewSelected).performClick();
		row = adapter.getView(1, null, list);
		assertEquals(R.drawable.com_facebook_button_check_on, shownImage(row, R.id.imageViewSelected));
		assertTrue(adapter.filteredList.get(1).isChecked());
		row.findViewById(R.id.imageViewSelected).performClick();
		assertFalse(adapter.filteredList.get(1).isChecked());
		assertEquals(R.drawable.com_facebook_button_check_off,
				shownImage(adapter.getView(1, null, list), R.id.imageViewSelected));
	}

	private static void filter(AdapterReferFriend adapter, String text) {
		final boolean[] done = { false };
		// Filter runs off the main thread and posts its result back, so the main looper is idled
		// every 10 ms, up to 500 times, until the listener fires.
		adapter.getFilter().filter(text, count -> done[0] = true);
		for (int i = 0; i < 500 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done[0]);
	}

	@Test
	public void referFriendFilterKeepsNamesContainingTheTextInAnyCase() {
		Activity activity = new Phone().launch();
		List<FriendItem> friends = new ArrayList<FriendItem>(Arrays.asList(new FriendItem("1", "Ann Lee"),
				new FriendItem("2", "Bo Park"), new FriendItem("3", "Joanna Ray")));
		AdapterReferFriend adapter = new AdapterReferFriend(activity, friends, true);

		// "ANN" matches anywhere, ignoring case: Ann Lee and Joanna Ray, but not Bo Park.
		filter(adapter, "ANN");
		assertEquals(2, adapter.getCount());
		assertEquals(Arrays.asList(friends.get(0), friends.get(2)), adapter.filteredList);
		// the toggle applies to the friend shown in that row
		adapter.getView(1, null, new ListView(activity)).findViewById(R.id.imageViewSelected).performClick();
		assertTrue(friends.get(2).isChecked());
		// With the third constructor argument true, an unchecked row shows check-plus instead of
		// check-off.
		assertEquals(R.drawable.com_facebook_button_check_plus,
				shownImage(adapter.getView(0, null, new ListView(activity)), R.id.imageViewSelected));

		// An empty filter brings back the full list in its first order.
		filter(adapter, "");
		assertEquals(friends, adapter.filteredList);
	}
}
