package com.bravevan.mediaplayer.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone made of Robolectric and these stand-ins, for the start and the tests. It holds the
 * media library, the installed apps, the activities on screen (the app's own ones open in front
 * when the app starts them and leave when they finish), the running services (PhoneServices),
 * the audio player's durations, an accelerometer, call states, alarms that fire when their time
 * comes, and the notification and headset buttons; and it does what a finger does on screen.
 */
public class Phone {

	public final Application app;
	/** The activities on screen, the front one last. */
	private final List<Shown> activities = new ArrayList<Shown>();
	/** What the app asked other apps to show, not yet read. */
	private final List<Intent> startedElsewhere = new ArrayList<Intent>();
	private MediaPlayer player;
	private final SensorManager sensors;
	private final Sensor accelerometer;

	private static class Shown {
		final ActivityController<? extends Activity> controller;
		boolean resumed = true;

		Shown(ActivityController<? extends Activity> controller) {
			this.controller = controller;
		}
	}

	public Phone() {
		app = RuntimeEnvironment.getApplication();
		PhoneServices.reset();
		PhoneVisualizer.reset();
		PhoneMediaMetadataRetriever.removePictures();
		Robolectric.setupContentProvider(MediaLibrary.class, MediaLibrary.AUTHORITY);
		// an installed app is always signed
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100") };
		ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// background work runs to its end before its result is posted to the main thread
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowAlarmManager.setAutoSchedule(true);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
		shadowOf(sensors).addSensor(accelerometer);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
	}

	// ---- what is on the phone

	/** Puts a music file on the phone and into its media library; file is "FOLDER/FILE". */
	public void addSong(String title, String artist, String album, String file, int seconds,
			String composer, String track, String year) {
		File path = new File(Environment.getExternalStorageDirectory(), file);
		path.getParentFile().mkdirs();
		try {
			path.createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.DATA, path.getPath());
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.getName());
		values.put(MediaStore.Audio.Media.DURATION, seconds * 1000L);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		values.put(MediaStore.Audio.Media.COMPOSER, composer);
		values.put(MediaStore.Audio.Media.TRACK, track);
		values.put(MediaStore.Audio.Media.YEAR, year);
		values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	public void addSong(String title, String artist, String album, String file, int seconds) {
		addSong(title, artist, album, file, seconds, null, null, null);
	}

	/** Embeds a picture (encoded image bytes) in the file added as "FOLDER/FILE", as its cover art. */
	public void embedCoverArt(String file, byte[] picture) {
		PhoneMediaMetadataRetriever.embedPicture(path(file), picture);
	}

	/** Where the phone keeps a file added as "FOLDER/FILE". */
	public String path(String file) {
		return new File(Environment.getExternalStorageDirectory(), file).getPath();
	}

	/** Installs another app, such as a share target. */
	public void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The player's media info for a data source: the duration the media library gives it. */
	private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		Cursor song = song(source, MediaStore.Audio.Media.DURATION);
		if (song == null)
			return null;
		try {
			return new ShadowMediaPlayer.MediaInfo(song.getInt(1), 0);
		} finally {
			song.close();
		}
	}

	/** The media library's row of the song with that data source, on its path and column, or null. */
	private Cursor song(DataSource source, String column) {
		Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA, column }, null, null, null);
		while (cursor.moveToNext()) {
			if (DataSource.toDataSource(cursor.getString(0)).equals(source))
				return cursor;
		}
		cursor.close();
		return null;
	}

	// ---- the screen

	/** Starts the launcher activity, or brings it back when it is already there. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(intent);
		settle();
		return front();
	}

	/** The activity in front, or null when none is on screen. */
	public Activity front() {
		return activities.isEmpty() ? null
				: activities.get(activities.size() - 1).controller.get();
	}

	/** The dialog open in front, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing())
				return shown.get(i);
		}
		return null;
	}

	/** The activities the app started in other apps since the last call. */
	public List<Intent> startedElsewhere() {
		List<Intent> intents = new ArrayList<Intent>(startedElsewhere);
		startedElsewhere.clear();
		return intents;
	}

	/** Runs what is due on the main thread and opens or closes the activities that asked to. */
	public void settle() {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean opened = openStarted();
			boolean closed = closeFinished();
			if (!opened && !closed)
				return;
		}
	}

	/** Lets time pass, a second at a time, with what falls due in it. */
	public void waitSeconds(double seconds) {
		long left = Math.round(seconds * 1000);
		while (left > 0) {
			long step = Math.min(left, 1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			settle();
			left -= step;
		}
	}

	private boolean openStarted() {
		List<Intent> intents = new ArrayList<Intent>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
			intents.add(0, intent);
		for (Intent intent : intents) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getPackageName().equals(app.getPackageName()))
				open(intent);
			else
				startedElsewhere.add(intent);
		}
		return !intents.isEmpty();
	}

	private void open(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// a new task's activity that is already there comes to front instead of starting again
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			for (Shown shown : activities) {
				if (type.isInstance(shown.controller.get())
						&& !shown.controller.get().isFinishing()) {
					toFront(shown);
					return;
				}
			}
		}
		leaveFront();
		activities.add(new Shown(Robolectric.buildActivity(type, intent).setup()));
	}

	private void toFront(Shown shown) {
		if (shown.resumed && front() == shown.controller.get())
			return;
		leaveFront();
		activities.remove(shown);
		activities.add(shown);
		shown.controller.restart().resume();
		shown.resumed = true;
	}

	private void leaveFront() {
		if (activities.isEmpty())
			return;
		Shown front = activities.get(activities.size() - 1);
		if (front.resumed) {
			front.controller.pause().stop();
			front.resumed = false;
		}
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = activities.size() - 1; i >= 0; i--) {
			Shown shown = activities.get(i);
			if (!shown.controller.get().isFinishing())
				continue;
			boolean wasFront = i == activities.size() - 1;
			activities.remove(i);
			if (shown.resumed)
				shown.controller.pause().stop();
			shown.controller.destroy();
			if (wasFront && !activities.isEmpty())
				toFront(activities.get(activities.size() - 1));
			closed = true;
		}
		return closed;
	}

	// ---- a finger on the screen

	/** The shown view with that id name: in the open dialog, which keeps the rest out of reach, else in the front activity. */
	public View find(String id) {
		Dialog dialog = dialog();
		View found = null;
		if (dialog != null)
			found = find(dialog.getWindow().getDecorView(), id(id));
		else if (front() != null)
			found = find(front().getWindow().getDecorView(), id(id));
		if (found == null)
			throw new IllegalArgumentException("No view " + id + " on screen");
		return found;
	}

	/** The last shown view with that id in the tree, the one drawn on top. */
	private static View find(View view, int id) {
		if (!view.isShown())
			return null;
		View found = view.getId() == id ? view : null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View inner = find(group.getChildAt(i), id);
				if (inner != null)
					found = inner;
			}
		}
		return found;
	}

	int id(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0)
			throw new IllegalArgumentException("No id " + name);
		return id;
	}

	public void tap(String id) {
		find(id).performClick();
		settle();
	}

	/** Clicks item N of that list or grid. */
	public void tap(String id, int item) {
		AbsListView list = (AbsListView) find(id);
		View row = row(list, item);
		if (row.hasOnClickListeners())
			row.performClick();
		else
			list.performItemClick(row, item, list.getAdapter().getItemId(item));
		settle();
	}

	/**
	 * A finger held on item N of that list or grid past the long-press time, then lifted: as on a
	 * phone, the lift also taps the item unless its long click was taken.
	 */
	public void hold(String id, int item) {
		AbsListView list = (AbsListView) find(id);
		View row = row(list, item);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, time, time, x, y);
		waitSeconds(1);
		touch(list, MotionEvent.ACTION_UP, time, SystemClock.uptimeMillis(), x, y);
		settle();
	}

	/** Clicks the check box in item N of that list. */
	public void check(String id, int item) {
		View box = checkBox(row((AbsListView) find(id), item));
		if (box == null)
			throw new IllegalArgumentException("No check box in item " + item + " of " + id);
		box.performClick();
		settle();
	}

	private static View checkBox(View view) {
		if (view instanceof CheckBox)
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View box = checkBox(((ViewGroup) view).getChildAt(i));
				if (box != null)
					return box;
			}
		}
		return null;
	}

	/** The row that shows item N, scrolled into view. */
	private View row(AbsListView list, int item) {
		if (item < 0 || item >= list.getCount())
			throw new IllegalArgumentException("No item " + item + " in a list of " + list.getCount());
		if (item < list.getFirstVisiblePosition() || item > list.getLastVisiblePosition()) {
			list.setSelection(item);
			settle();
		}
		View row = list.getChildAt(item - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(item, null, list);
	}

	/** The items of that list or grid, each as its row shows it (see Screen). */
	public List<String> rows(String id) {
		AbsListView list = (AbsListView) find(id);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(new Screen(this).row(list, i));
		return rows;
	}

	/** Types into that text field, replacing its text. */
	public void type(String id, String text) {
		((TextView) find(id)).setText(text);
		settle();
	}

	/** Clicks the item of the open dialog that shows that text. */
	public void choose(String text) {
		Dialog dialog = dialog();
		ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
		if (list == null)
			throw new IllegalArgumentException("No list in the open dialog");
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("No item " + text + " in the open dialog");
	}

	/** Clicks the button of the open dialog that shows that text. */
	public void button(String text) {
		Button button = shown(dialog().getWindow().getDecorView(), text, Button.class);
		if (button == null)
			throw new IllegalArgumentException("No button " + text + " in the open dialog");
		button.performClick();
		settle();
	}

	/**
	 * A finger down and up on the middle of that shown text (in the open dialog, else in the front
	 * activity): the touch goes to whatever takes it there, as on a phone's screen.
	 */
	public void touch(String text) {
		View window = dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView();
		TextView word = shown(window, text, TextView.class);
		if (word == null)
			throw new IllegalArgumentException("No text " + text + " on screen");
		int[] at = new int[2];
		word.getLocationInWindow(at);
		float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		touch(window, MotionEvent.ACTION_DOWN, time, time, x, y);
		touch(window, MotionEvent.ACTION_UP, time, time + 50, x, y);
		settle();
	}

	/** The last shown view of that type with that text in the tree, the one drawn on top. */
	private static <T extends TextView> T shown(View view, String text, Class<T> type) {
		if (!view.isShown())
			return null;
		T found = type.isInstance(view) && text.equals(((TextView) view).getText().toString()) ? type.cast(view) : null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T inner = shown(((ViewGroup) view).getChildAt(i), text, type);
				if (inner != null)
					found = inner;
			}
		}
		return found;
	}

	/**
	 * Drags that seek bar to a value with a finger: down on its thumb, along, and up. A bar that is
	 * taller than wide is dragged up and down, its top being the maximum.
	 */
	public void seek(String id, int value) {
		AbsSeekBar bar = (AbsSeekBar) find(id);
		boolean vertical = bar.getHeight() > bar.getWidth();
		float from = position(bar, bar.getProgress(), vertical);
		float to = position(bar, value, vertical);
		long time = SystemClock.uptimeMillis();
		touch(bar, MotionEvent.ACTION_DOWN, time, from, vertical);
		touch(bar, MotionEvent.ACTION_MOVE, time + 50, (from + to) / 2, vertical);
		touch(bar, MotionEvent.ACTION_MOVE, time + 100, to, vertical);
		touch(bar, MotionEvent.ACTION_UP, time + 150, to, vertical);
		settle();
	}

	private static float position(AbsSeekBar bar, int value, boolean vertical) {
		float share = bar.getMax() == 0 ? 0 : (float) value / bar.getMax();
		if (vertical)
			return bar.getHeight() * (1 - share);
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		return bar.getPaddingLeft() + track * share;
	}

	private static void touch(View view, int action, long time, float at, boolean vertical) {
		touch(view, action, time, time, vertical ? view.getWidth() / 2f : at, vertical ? at : view.getHeight() / 2f);
	}

	/** One touch event at (x, y) in the view's own coordinates, of a gesture that began at downTime. */
	private static void touch(View view, int action, long downTime, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Swipes that view (a pager) with a finger from right to left, or from left to right. */
	public void swipe(String id, boolean toLeft) {
		View view = find(id);
		float from = view.getWidth() * (toLeft ? 0.8f : 0.2f);
		float to = view.getWidth() * (toLeft ? 0.2f : 0.8f);
		long time = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, time, from, false);
		for (int step = 1; step <= 4; step++)
			touch(view, MotionEvent.ACTION_MOVE, time + step * 20, from + (to - from) * step / 4, false);
		touch(view, MotionEvent.ACTION_UP, time + 100, to, false);
		settle();
	}

	/**
	 * Turns the phone a quarter turn: the activity in front meets the new orientation as on a
	 * phone, and one that does not take the change itself is made again from its saved state.
	 */
	public void rotate() {
		boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
		// Only the front activity meets the new orientation. On Android, those behind are made
		// again when they return; here they are brought back unchanged.
		activities.get(activities.size() - 1).controller.configurationChange().visible();
		settle();
	}

	/** Presses and lets go of a key: on the open dialog, else on the front activity. */
	public void key(int keyCode) {
		Dialog dialog = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			front().dispatchKeyEvent(down);
			front().dispatchKeyEvent(up);
		}
		settle();
	}

	// ---- the rest of the phone

	/** A headset button: the system hands the press to the app's media-button receiver. */
	public void headset(int keyCode) {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.setPackage(app.getPackageName())
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
		}
		settle();
	}

	/** The app's notification, or null. */
	public Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The notification as the user sees it: its custom view, laid out. */
	public View notificationView() {
		Notification notification = notification();
		if (notification == null || notification.contentView == null)
			return null;
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	/** Presses the view with that id in the notification; what it is set to send is sent. */
	public void pressNotification(String id) {
		Notification notification = notification();
		if (notification == null)
			throw new IllegalArgumentException("No notification");
		final List<PendingIntent> pressed = new ArrayList<PendingIntent>();
		RemoteViews.InteractionHandler handler = (view, pendingIntent, response) -> pressed.add(pendingIntent);
		View view = notification.contentView.apply(app, new FrameLayout(app), handler);
		View button = view.findViewById(id(id));
		if (button == null)
			throw new IllegalArgumentException("No " + id + " in the notification");
		button.performClick();
		for (PendingIntent pendingIntent : pressed) {
			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
		settle();
	}

	/** The call state changes: TelephonyManager.CALL_STATE_RINGING, _OFFHOOK or _IDLE. */
	public void call(int state) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(state,
				state == TelephonyManager.CALL_STATE_RINGING ? "5550100" : null);
		settle();
	}

	/** Shakes the phone: its acceleration jumps by jolt m/s^2 within a tenth of a second. */
	public void shake(float jolt) {
		float[] rest = { 0, 0, SensorManager.GRAVITY_EARTH };
		float[] moved = { jolt, 0, SensorManager.GRAVITY_EARTH };
		sensor(rest);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		sensor(moved);
		settle();
	}

	private void sensor(float[] values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(values)
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The phone's visualisers capture the sound once and hand it to their listeners. */
	public void captureSound() {
		PhoneVisualizer.capture();
		settle();
	}

	/** The audio player the app made last, or null. */
	public MediaPlayer player() {
		return player;
	}

	/** The song file the player has, as "FOLDER/FILE", or null when it has none of the phone's. */
	public String playing() {
		if (player == null)
			return null;
		Cursor song = song(shadowOf(player).getDataSource(),
				MediaStore.Audio.Media.DATA);
		if (song == null)
			return null;
		try {
			return song.getString(0).substring(
					Environment.getExternalStorageDirectory().getPath().length() + 1);
		} finally {
			song.close();
		}
	}

	/** The live instance of that service, or null when it does not run. */
	public <T extends Service> T service(Class<T> type) {
		return PhoneServices.get().service(type);
	}
}
