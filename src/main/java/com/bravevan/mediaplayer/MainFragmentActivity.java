/*
 * Runs the main screen of a music player: a tab row that swaps list fragments into one container,
 * a mini player bar, a sliding menu, a search bar and a full-screen player panel. Playback itself
 * happens in PlaySongService. The activity starts and binds it through MyServiceConnection, keeps
 * the bound instance in pservice, and calls it directly to play, pause, seek and edit the queue.
 * The service reports back through two broadcast receivers registered in onResume, one for a new
 * song and one for play/pause. The mini player's seek bar counts whole seconds and is moved
 * forward by the run ticker posted on handler. Repeat mode, shuffle, shake settings and the last
 * song are kept in the "setting" preferences, and the MediaStore library is copied into
 * SongDataSource on first launch and topped up with newer tracks on later launches.
 */
package com.bravevan.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentManager.OnBackStackChangedListener;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bravevan.mediaplayer.PlaySongService.LocalBinder;
import com.bravevan.mediaplayer.ShareShot.EnumSocial;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself as a back-stack listener in onCreate, but that callback is empty;
 * all back handling happens in onBackPressed.
 */
@SuppressLint("NewApi")
public class MainFragmentActivity extends Wrapper implements
		OnBackStackChangedListener {
	/**
	 * Filled by the background scan in addAllSongs with every music track that MediaStore reports.
	 */
	List<Song> allSongsPlaylist;
	Song SongToPlay;
	Song currentSong;
	String currentSongPath;
	private boolean keyboardHidden;
	/**
	 * Holds the most recent instance created in onCreate, so that the static destroyApp can finish
	 * the screen from code that has no reference to the activity.
	 */
	static Activity activity;
	Dialog dialog;

	/**
	 * Returns the list fragment that currently receives search text from the search box and the
	 * emptyEditText call made when back closes the menu or search bar.
	 */
	public CustomFragment getFragment() {
		return fragment;
	}

	/**
	 * Only changes which fragment the search box talks to; the fragment on screen is swapped
	 * separately by a transaction in button_for_fragmentListener.
	 */
	public void setFragment(CustomFragment fragment) {
		this.fragment = fragment;
	}

	Equalizer equalizer;
	MyServiceConnection conn;
	/**
	 * Length of the current song in whole seconds, used as the mini seek bar's max. For example, a
	 * media_duration of 215000 ms becomes 215.
	 */
	public int current_seek_max;
	/**
	 * Path of the song last reported by the service broadcast, or chosen by playOnly or
	 * playThisPlaylist. Embedded cover art is read from this path.
	 */
	public String current_Playling_song_path;
	public int lastCount;

	Bitmap bm;
	ActivityManager amanager;
	AudioManager audioManager;
	CustomFragment fragment;

	RelativeLayout fragmentButtonLayout;
	RelativeLayout relativeLayoutInContent;
	private MySQLiteHelper dbHelper;
	FrameLayout slider_screen;
	SongDataSource songDataSource;
	public SQLiteDatabase database;
	int width;
	/**
	 * One retriever is reused for every cover lookup; each setDataSource call replaces the
	 * previous source.
	 */
	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	BitmapFactory.Options bfo = new BitmapFactory.Options();
	byte[] rawArt;
	ImageView loadingBar;
	FrameLayout loadingFrameLayout;
	SharedPreferences sharedread;
	Editor editor;
	InterstitialAd interstitial;
	InterstitialAd interstitialExit;
	private static final String INVITE_MESSAGE = "I invite you to try mPlayer";
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Repeat modes stored under REPEAT_PLAYLIST. The repeat button moves through them in the order
	 * 1, 2, 3 and back to 1.
	 */
	public static final int REPEAT_LIST = 1, REPEAT_CURRENT_SONG = 2,
			REPEAT_OFF = 3;
	int height;
	TextView loginText;
	/**
	 * Preference key that stays 0 until the first full library import has been scheduled. onCreate
	 * uses it to choose between a full scan and an incremental one.
	 */
	static final String COUNT_TO_CREATE_DATABASE = "count_to_create_database";
	/**
	 * Fragment tags. The tab listener compares the visible fragment's tag with these, and the
	 * broadcast receiver finds the full-screen fragment by its tag, so each value must stay
	 * unique.
	 */
	public static final String SONGS_FRAGMENT = "songs_fragmet";
	public static final String PLAYLIST_FRAGMENT = "playlist_fragmet";
	public static final String ARTIST_FRAGMENT = "artist_fragmet";
	public static final String ALBUM_FRAGMENT = "album_fragmet";
	public static final String FOLDERWISE_FRAGMENT = "folderwise_fragmet";
	public static final String PLAYLIST_ITEM_FRAGMENT = "playlist_item_fragmet";
	public static final String ARTIST_ITEM_FRAGMENT = "artist_item_fragmet";
	public static final String ALBUM_ITEM_FRAGMENT = "album_item_fragmet";
	public static final String FOLDERWISE_ITEM_FRAGMENT = "folderwise_item_fragmet";
	public static final String FULL_SCREEN_FRAGMENT = "full_screen_fragmet";
	public static final String EQUALISER_FRAGMENT_TAG = "equaliser_fragment_tag";
	/**
	 * Preference keys inside the "setting" file. Other screens must use the same strings to see
	 * the same values.
	 */
	public static final String VOLUME_PROGRESS = "volume_progress";
	public static final String PRESET_TYPE = "preset_type";
	public static final String MEDIA_PRESET = "media_preset";
	public static final String MEDIA_BASS = "media_bass";
	public static final String LAST_ADDED_DATE = "last_added_date";
	public static final String VISUALIZER_TYPE = "visualizer_type";
	public static final String REPEAT_PLAYLIST = "repeat_playlist";
	public static final String SHUFFLE_PLAYLIST = "shuffle_playlist";
	public static final String SHAKE_SENSITIVITY = "shake_sensitivity";
	public static final String CHECK_FOR_SHAKE_TOGGLE = "check_for_shake_toggle";
	public static final String CLOSE_MUSIC_PLAYER_TIMER = "close_music_player_timer";
	FrameLayout frameLayout;
	ImageView album_imageview, artist_imageview, all_songs_imageview,
			playlist_imageview, folder_wise_imageview;
	LinearLayout folder_wise_button;
	LinearLayout all_songs_button, playlist_button, artist_button, album_button;
	SeekBar musicSeekBar;
	Cache mCache;
	TextView song_text;
	TextView songName;
	PlaySongService pservice;
	TextView time_complete, time_filled;
	TextView timeCompleted, timeFilled;
	TextView tv, tv1;
	/**
	 * True while the search bar is hidden. onBackPressed and the search button both read it to
	 * decide whether the bar should open or close.
	 */
	boolean touchForOutsearch = true;
	/**
	 * True while the slide-out menu is open. It is cleared only after the close animation's
	 * delayed runnable finishes.
	 */
	boolean touchForOutmenu = false;
	ImageView imageCoverPage;
	ImageView volumeButton;
	VerticalSeekBar volumeControlSeek;

	SongsFragment songsFragment;
	ShareShot shareshot;
	ProgressBar shareprogress;
	PlaylistFragment playlistFragment;
	AlbumFragment albumFragment;
	ArtistFragment artistFragment;
	FrontFragment frontFragment;
	RelativeLayout normalFragment;
	FolderWiseFragment folderwiseFragment;
	FullScreenFragment fullScreenFragment;
	BackFragment backFragment;

	Bitmap art, cover;

	/**
	 * The queue the user last asked for in this screen. playOnly and playThisPlaylist replace it,
	 * and fillCurrentPendingList can replace it or append to it.
	 */
	List<Song> currentPendingPlaylist;
	private BroadcastReceiver myreceiver;
	private BroadcastReceiver pausereceiver;
	ToggleButton playpause;
	ToggleButton fullPlaypause;
	ToggleButton favourite;
	ToggleButton shuffle;
	Button repeat;
	String[] presetArray;
	boolean runFromMainFragment;
	/**
	 * Set by the seek bar's touch listener so that only a user drag causes a seek. The ticker's
	 * own setProgress calls leave it false and therefore never seek the player.
	 */
	boolean seekTouch;
	boolean fullSeekTouch;
	boolean state;
	int sharevalue = 1;
	/**
	 * Guards the global-layout callback so the slider margin is applied only once, even though
	 * layout passes keep calling it.
	 */
	int callcount = 0;
	/**
	 * Created on the thread that constructs the activity, so the run ticker and the delayed UI
	 * runnables execute on the main thread.
	 */
	Handler handler = new Handler();
	boolean fullScreenAdded = false;
	int count = 0;
	private boolean mShowingBack = false;
	/**
	 * While true, play/pause toggles are not passed on to the service. The first press instead
	 * starts the last saved song through playStartingSong. It is cleared by that press, by a
	 * new-song broadcast, or when the service already shows a notification.
	 */
	boolean startingSong = true;
	private boolean pendingPublishReauthorization = false;

	/**
	 * Asks ActivityManager for every running service (limit Integer.MAX_VALUE) and reports whether
	 * one has the given fully qualified class name. Only class names are compared, so the name
	 * passed in must match exactly.
	 */
	public boolean isServiceRunning(String service) {
		ActivityManager manager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningService : runningServices) {
			if (runningService.service.getClassName().equals(service)) {
				Log.i("tick", "get service priority " + runningService.service);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only if a running service with this class name has FLAG_FOREGROUND set. It
	 * returns false both when the service is running in the background and when it is not running
	 * at all.
	 */
	public boolean isServiceInForeGround(String service) {
		ActivityManager manager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningService : runningServices) {
			if (runningService.service.getClassName().equals(service)) {
				// A zero result from the mask means the foreground bit is clear. For example, a
				// flags value of 0 returns false.
				if ((runningService.flags & ActivityManager.RunningServiceInfo.FLAG_FOREGROUND) == 0) {
					Log.i("tick",
							"get service priority " + runningService.flags);
					return false;
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Releases the database helper, both receivers and the service binding. All four steps share
	 * one try block, so the first step that throws ends the sequence and the steps after it are
	 * not run; the exception is dropped.
	 */
	@Override
	protected void onDestroy() {
		Log.i("on", "decstroy of activity");
		try {
			dbHelper.close();
			unregisterReceiver(myreceiver);
			unregisterReceiver(pausereceiver);
			// The unbind goes through the application context because the bind calls also use it;
			// a binding must be released through the same context that created it.
			getApplicationContext().unbindService(conn);

		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragments are made again below, so none is restored from the saved state: restored
		// copies would read songDataSource before it exists and lie under the new ones.
		super.onCreate(null);

		Log.i("on", "oncreate of main activity");

		setContentView(R.layout.activity_main);
		// loadMoreapp and the interstitial loaders below are inherited from Wrapper. The more_app
		// menu entry later shows the moreapp ad only once it reports that it has loaded.
		loadMoreapp();
		try {
			// Logs a Base64 SHA digest of each signing certificate of this package. A missing
			// package or algorithm is ignored and startup continues.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.bravevan.mediaplayer", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e1) {
		} catch (NoSuchAlgorithmException e2) {
		}

		loadAdmobInterstitial();
		loadFBInterstitialAd();
		setFBInterstitialListener();

		loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_screen);
		loadingBar = (ImageView) findViewById(R.id.for_loading_bar);

		amanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// sharedread and editor both point at the "setting" preferences. Every editor.commit below
		// writes synchronously on the calling thread.
		sharedread = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();

		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.mplayer);

		// Sizes the image cache to one eighth of the app's heap class. For example, a memory class
		// of 64 MB gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		int cacheSize = 1024 * 1024 * memClass / 8;
		
		// The retained holder keeps a Cache across activity re-creation. A new Cache is built only
		// when no earlier instance has stored one.
		RetainCache retainCache = RetainCache.getOrCreateRetainableCache();
		mCache = retainCache.mRetainedCache;

		if (mCache == null) {

			mCache = new Cache(cacheSize, 300, 300,width/5,height/8);

			retainCache.mRetainedCache = mCache;

		}

		// The data source must be opened before the list fragments are built, because the
		// fragments receive this activity and read the data source through it. A failure to open
		// is only printed and startup continues.
		songDataSource = new SongDataSource(this);

		activity = this;
		dbHelper = new MySQLiteHelper(getBaseContext());

		try {

			songDataSource.open();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("media", "SongsFragment call before constructor call " + this);

		// Every fragment is built here once per activity and kept in a field, so tab switches
		// reuse the same instances rather than creating new ones.
		songsFragment = new SongsFragment(this);
		playlistFragment = new PlaylistFragment(this);
		artistFragment = new ArtistFragment(this);
		albumFragment = new AlbumFragment(this);
		folderwiseFragment = new FolderWiseFragment(this);
		fullScreenFragment = new FullScreenFragment(this);
		// Songs is the starting tab, so search text goes to the songs fragment until another tab
		// is chosen.
		fragment = songsFragment;

		all_songs_button = (LinearLayout) findViewById(R.id.all_songs);
		playlist_button = (LinearLayout) findViewById(R.id.playlist);
		artist_button = (LinearLayout) findViewById(R.id.artist);
		album_button = (LinearLayout) findViewById(R.id.album);
		folder_wise_button = (LinearLayout) findViewById(R.id.folder_wise);

		all_songs_imageview = (ImageView) findViewById(R.id.all_songs_imageview);
		playlist_imageview = (ImageView) findViewById(R.id.playlist_imageview);
		artist_imageview = (ImageView) findViewById(R.id.artist_imageview);
		album_imageview = (ImageView) findViewById(R.id.album_imageview);
		folder_wise_imageview = (ImageView) findViewById(R.id.folder_wise_imageview);

		all_songs_button.setOnClickListener(button_for_fragmentListener);
		playlist_button.setOnClickListener(button_for_fragmentListener);
		artist_button.setOnClickListener(button_for_fragmentListener);
		album_button.setOnClickListener(button_for_fragmentListener);
		folder_wise_button.setOnClickListener(button_for_fragmentListener);

		musicSeekBar = (SeekBar) findViewById(R.id.playing_music_seek_bar);
		song_text = (TextView) findViewById(R.id.playing_song_name);
		time_complete = (TextView) findViewById(R.id.playing_music_end_time);
		time_filled = (TextView) findViewById(R.id.playing_music_current_time);
		imageCoverPage = (ImageView) findViewById(R.id.imageview_for_cover_page);
		normalFragment = (RelativeLayout) findViewById(R.id.wiht_normal_fragment);

		getFragmentManager().addOnBackStackChangedListener(this);

		// A thumb offset of -1 and a starting progress of 0 give an empty bar until the first song
		// broadcast sets its max.
		musicSeekBar.setThumb(getResources().getDrawable(R.drawable.knob));
		musicSeekBar.setThumbOffset(-1);
		musicSeekBar.setProgress(0);
		musicSeekBar
				.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
		musicSeekBar.invalidate();

		conn = new MyServiceConnection();
		currentPendingPlaylist = new ArrayList<Song>();

		// These locals hide the width and height fields. The cover thumbnail gets a fifth of the
		// screen each way; for example, 1080x1920 gives 216x384.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width / 5, height / 5);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(5, 0, 0, 0);

		imageCoverPage.setLayoutParams(params);

		if (current_Playling_song_path != null) {
			mmr.setDataSource(getApplicationContext(),
					Uri.parse(current_Playling_song_path));
			rawArt = mmr.getEmbeddedPicture();
			if (rawArt != null) {
				art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length,
						bfo);

				imageCoverPage.setImageBitmap(art);
			}
		}

		frameLayout = (FrameLayout) findViewById(R.id.fragmentview_fullscreen);

		// Tapping the mini player's cover slides the full-screen panel up. The equalizer, buttons
		// and queue view are refreshed first so the panel opens with current state.
		imageCoverPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i("media", "mainfragment onclick" + v.getId());

				fullScreenFragment.initializeEqualizer();
				frameLayout.setVisibility(View.VISIBLE);
				frameLayout.startAnimation(AnimationUtils.loadAnimation(
						MainFragmentActivity.this, R.anim.slide_in_up));
				fullScreenFragment.buttonSetting();
				fullScreenFragment.backFragment.refreshCurrentPlaylist(
						MainFragmentActivity.this, pservice, fullScreenFragment);
			}
		});

		// Listens for the service's "com.bravevan.mediaplayer" broadcast. The intent_for extra
		// selects the case: a new song updates the mini player, a destroy request finishes the
		// activity, and an invite request does nothing.
		myreceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("bun", "received");
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					// Reading the extra assumes every broadcast on this action carries intent_for.
					if (bundle.getString("intent_for").equals(
							"intent_action_for_song")) {

						if (bundle != null) {
							// A song broadcast proves the service is playing, so later play/pause
							// toggles must reach the service rather than the starting-song path.
							startingSong = false;
							Log.d("bun",
									"bundle not null name "
											+ bundle.getString("current_song_name"));
							// The path is saved so a later launch can offer the same song through
							// the starting-song path in the play button's click handler.
							editor.putString("current_song_path",
									bundle.getString("current_song_path"));
							editor.commit();
							String current_media_time = bundle
									.getString("media_time");
							current_seek_max = bundle.getInt("media_duration",
									0);
							// The duration arrives in milliseconds while the bar counts seconds.
							// For example, 184500 ms becomes 184, because integer division drops
							// the remainder.
							current_seek_max = current_seek_max / 1000;

							current_Playling_song_path = bundle
									.getString("current_song_path");

							song_text.setText(bundle
									.getString("current_song_name"));

							time_complete.setText(current_media_time);
							musicSeekBar.setMax(current_seek_max);
							playpause.setClickable(true);
							playpause.setChecked(true);
							updateCurrentAnimation(true);
							musicSeekBar.setProgress(0);

							// The full-screen fragment is told about the new song only while it is
							// visible. A hidden panel is refreshed later by the cover tap handler.
							FullScreenFragment fullscre = (FullScreenFragment) getFragmentManager()
									.findFragmentByTag(FULL_SCREEN_FRAGMENT);
							if (fullscre != null && fullscre.isVisible()) {
								fullScreenFragment.onNewSongReceived(intent);
							}

							if (songsFragment != null
									&& songsFragment.listadapter != null) {
								songsFragment.listadapter
										.notifyDataSetChanged();
							}
							if (current_Playling_song_path != null) {

								Log.i("media", "path of currentSong "
										+ current_Playling_song_path);

								try {
									// Cover art is read from tags inside the audio file. When the
									// file has no picture, the default drawable is shown and cover
									// becomes null, so buttonSetting later hands null to the cover
									// fragment.
									mmr.setDataSource(getApplicationContext(),
											Uri.parse(current_Playling_song_path));

									rawArt = mmr.getEmbeddedPicture();

									if (rawArt != null) {
										art = BitmapFactory.decodeByteArray(
												rawArt, 0, rawArt.length, bfo);
										imageCoverPage.setImageBitmap(art);
										cover = art;
										if (fullscre != null) {
											fullscre.frontFragment.coverPageFragment
													.setCoverPage(art);
											// The bitmap is also stored on the cover fragment, so
											// the same cover is shown when the panel is reopened.
											fullscre.frontFragment.coverPageFragment.bitmap = cover;
										}
									} else {
										imageCoverPage.setImageDrawable(getResources().getDrawable(
												R.drawable.default_cover));
										cover = null;
										if (fullscre != null) {
											fullscre.frontFragment.coverPageFragment
													.setCoverPage(null);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

						// The old ticker is removed before a new one is scheduled. Without this,
						// two tickers would run and the bar would move two seconds per second.
						handler.removeCallbacks(run);
						setSeek();

					} else if (bundle.getString("intent_for").equals(
							"intent_action_destroy_app")) {
						Log.i("on",
								"on finish using intent "
										+ musicSeekBar.getProgress()
										+ " seek max " + musicSeekBar.getMax());
						finish();

					} else if (bundle.getString("intent_for").equals(
							"intent_to_show_invite_frnds")) {
					}
				}

			}
		};

		// Listens for "intent_action_pause". The playing extra defaults to false, so an intent
		// without it counts as paused.
		pausereceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				Boolean playing = intent.getBooleanExtra("playing", false);
				FullScreenFragment fullscre = (FullScreenFragment) getFragmentManager()
						.findFragmentByTag(FULL_SCREEN_FRAGMENT);
				updateCurrentAnimation(playing);
				if (fullscre != null && fullscre.isVisible())
					fullScreenFragment.onPauseStateChanged(playing);

				if (playing) {
					playpause.setChecked(true);
					handler.removeCallbacks(run);
					// Restarts the one-second ticker from the bar's current position; the position
					// is not re-read from the player.
					updateSeek();
				} else {
					playpause.setChecked(false);
					handler.removeCallbacks(run);
					Log.i("on", "progress " + musicSeekBar.getProgress());
				}
			}
		};

		// Returns false so the SeekBar still handles the touch itself. The handler only marks that
		// the next progress change comes from the user.
		musicSeekBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("seek", "seekbar clicked");
				seekTouch = true;
				return false;
			}
		});

		musicSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// Seeks only when the change follows a touch and the player is playing. The
					// bar is in seconds, so progress 90 seeks to 90000 ms. The flag is cleared
					// after one seek, so later progress changes made by the ticker do nothing.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						try {
							if (seekTouch && pservice != null
									&& pservice.mp.isPlaying()) {
								pservice.mp.seekTo(progress * 1000);
								seekTouch = false;
							}
						} catch (Exception e) {
						}

					}
				});

		playpause = (ToggleButton) findViewById(R.id.playpause);
		ImageButton previous = (ImageButton) findViewById(R.id.previos);
		ImageButton next = (ImageButton) findViewById(R.id.next);
		repeat = (Button) findViewById(R.id.repeat);
		shuffle = (ToggleButton) findViewById(R.id.suffle);

		Button menuOption = (Button) findViewById(R.id.menuoption);
		relativeLayoutInContent = (RelativeLayout) findViewById(R.id.edit_layout_to_search);
		fragmentButtonLayout = (RelativeLayout) findViewById(R.id.top_relative);
		slider_screen = (FrameLayout) findViewById(R.id.slider_screen);
		final RelativeLayout topOption = (RelativeLayout) findViewById(R.id.text_relative);
		final RelativeLayout slider = (RelativeLayout) findViewById(R.id.slider);
		// Before layout, topOption's height is 0, so the slider's top margin is set here instead,
		// once layout has measured it. callcount makes sure this happens only once.
		menuOption.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (callcount == 0) {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider
							.getLayoutParams();
					param.setMargins(0, topOption.getHeight(), 0, 0);
					slider.setLayoutParams(param);
					Log.i("slider", "height" + topOption.getHeight());
					callcount = 1;
				}

			}
		});

		// Sets the repeat button's starting icon from the saved mode. When nothing is saved,
		// REPEAT_LIST is used.
		switch (sharedread.getInt(REPEAT_PLAYLIST, REPEAT_LIST)) {
		case REPEAT_LIST:
			repeat.setBackgroundResource(R.drawable.onlysongrepeat);
			break;
		case REPEAT_CURRENT_SONG:
			repeat.setBackgroundResource(R.drawable.repeatoff);
			break;
		case REPEAT_OFF:
			repeat.setBackgroundResource(R.drawable.listrepeat);
			break;
		}

		shuffle.setChecked(sharedread.getBoolean(SHUFFLE_PLAYLIST, false));

		RelativeLayout rightToSlider = (RelativeLayout) findViewById(R.id.slider_right);

		// Tapping the area to the right of the open menu slides it closed. The view is hidden and
		// the open flag cleared only after the 300 ms animation.
		rightToSlider.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slider_screen
						.startAnimation(AnimationUtils.loadAnimation(
								MainFragmentActivity.this,
								R.anim.slide_right_to_left));

				slider_screen.postDelayed(new Runnable() {
					public void run() {
						slider_screen.setVisibility(View.GONE);
						touchForOutmenu = false;
					}
				}, 300);

			}
		});

		// Toggles the slide menu. On close the flag is cleared at once, but the view becomes
		// invisible only after the 500 ms animation.
		menuOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!touchForOutmenu) {
					slider_screen.setVisibility(View.VISIBLE);
					slider_screen.startAnimation(AnimationUtils.loadAnimation(
							MainFragmentActivity.this,
							R.anim.slide_left_to_right));
					touchForOutmenu = true;
				} else {
					slider_screen.startAnimation(AnimationUtils.loadAnimation(
							MainFragmentActivity.this,
							R.anim.slide_right_to_left));
					touchForOutmenu = false;
					slider_screen.postDelayed(new Runnable() {
						public void run() {
							slider_screen.setVisibility(View.INVISIBLE);
						}
					}, 500);
				}
			}
		});

		// Moves the saved mode forward one step: list to current song, current song to off, off to
		// list. The icon and toast shown are those of the new mode, and the result is committed at
		// once so the next tap reads it.
		repeat.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {

				switch (sharedread.getInt(REPEAT_PLAYLIST, REPEAT_LIST)) {
				case REPEAT_LIST:
					Toast.makeText(MainFragmentActivity.this,
							"Repeat Current Song", Toast.LENGTH_LONG).show();
					repeat.setBackgroundResource(R.drawable.onlysongrepeat);
					editor.putInt(REPEAT_PLAYLIST, REPEAT_CURRENT_SONG);
					editor.commit();
					break;

				case REPEAT_CURRENT_SONG:
					repeat.setBackgroundResource(R.drawable.repeatoff);
					Toast.makeText(MainFragmentActivity.this, "Repeat Off",
							Toast.LENGTH_LONG).show();
					editor.putInt(REPEAT_PLAYLIST, REPEAT_OFF);
					editor.commit();

					break;

				case REPEAT_OFF:
					repeat.setBackgroundResource(R.drawable.listrepeat);
					Toast.makeText(MainFragmentActivity.this, "Repeat Current Playlist",
							Toast.LENGTH_LONG).show();
					editor.putInt(REPEAT_PLAYLIST, REPEAT_LIST);
					editor.commit();

					break;
				}

			}
		});

		// Persists shuffle on every change, including the setChecked calls made in onCreate,
		// onResume and buttonSetting. Those calls also show the toast.
		shuffle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					Toast.makeText(MainFragmentActivity.this, "shuffle on",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(MainFragmentActivity.this, "shuffle off",
							Toast.LENGTH_LONG).show();
				editor.putBoolean(SHUFFLE_PLAYLIST, isChecked);
				editor.commit();
			}
		});

		// A ToggleButton press changes the checked state before the click listener runs. So on the
		// very first press startingSong is still true, this handler does nothing, and the click
		// listener below starts the saved song. After that, presses pause or resume the service's
		// player directly.
		playpause.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (!startingSong) {
					updateCurrentAnimation(isChecked);
					Log.i("ser", "run " + isChecked);
					pservice.setpauseorplay(isChecked);
					if (isChecked) {

						pservice.mp.start();
						updateSeek();
					} else {
						pservice.mp.pause();
						// Keeps the button unchecked after pausing, and stops the ticker so the
						// bar freezes at the paused position.
						playpause.setChecked(false);
						handler.removeCallbacks(run);
					}
				}

			}
		});

		playpause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs only on the first press, only when the song list is not empty and the
				// service shows no notification. It plays the song saved in preferences, falling
				// back to the first song in the list for any value that was never saved.
				if (startingSong && songsFragment.songsList.size() > 0 && !pservice.notificationExists()) {
					Log.i("ser", "starting song and no noti");
					String songName = sharedread.getString("current_song_name",
							songsFragment.songsList.get(0).getSongname());
					String songPath = sharedread.getString("current_song_path",
							songsFragment.songsList.get(0).getSongpath());
					Log.i("run", " song time "
							+ sharedread.getString("current_song_duration",
							"56738974"));
					// The duration is stored as a string and parsed with Long.valueOf. The
					// fallback is the first song's duration turned into text, so the parse works
					// even when nothing was saved.
					long songDuration = Long.valueOf(sharedread.getString(
							"current_song_duration", ""
									+ songsFragment.songsList.get(0)
									.getDuration()));
					Song startSong = new Song(songName, songPath, "all",
							songDuration, "", "", "", 0, 0);

					pservice.playStartingSong(startSong);
					startingSong = false;

				}
			}
		});
		// Next and previous go straight to the service, and do nothing until the service
		// connection has set pservice.
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pservice != null)
					pservice.prevSong();

			}
		});
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("on", "on click next");
				if (pservice != null)
					pservice.nextSong();
			}
		});

		final Button searchForSongs = (Button) findViewById(R.id.search);
		final EditText searchEditText = (EditText) findViewById(R.id.edit_text_to_search);

		// Each edit passes the whole current text to the current fragment, so the fragment filters
		// on the full query rather than on the changed characters alone.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				getFragment()
						.changeSongsList(s, start, before, count,
								"" + searchEditText.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Opens or closes the search bar. Opening hides the tab row, shows the soft keyboard and
		// focuses the box. Closing waits 300 ms for the slide-up animation before it hides the
		// bar, shows the tab row again and resets the flag.
		searchForSongs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (touchForOutsearch) {

					fragmentButtonLayout.setVisibility(View.GONE);
					relativeLayoutInContent.setVisibility(View.VISIBLE);
					relativeLayoutInContent.startAnimation(AnimationUtils
							.loadAnimation(MainFragmentActivity.this,
									R.anim.slide_down));
					touchForOutsearch = false;

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

					if (!searchEditText.getText().equals("")) {
						searchEditText.setText("");
					}

					searchEditText.requestFocus();
				} else {
					relativeLayoutInContent.setVisibility(View.VISIBLE);
					relativeLayoutInContent.startAnimation(AnimationUtils
							.loadAnimation(MainFragmentActivity.this,
									R.anim.slide_up));
					relativeLayoutInContent.postDelayed(new Runnable() {
						public void run() {
							relativeLayoutInContent.setVisibility(View.GONE);
							touchForOutsearch = true;

							fragmentButtonLayout.setVisibility(View.VISIBLE);
						}
					}, 300);

				}

			}

		});

		RelativeLayout setting = (RelativeLayout) findViewById(R.id.setting);
		RelativeLayout sleepTimer = (RelativeLayout) findViewById(R.id.sleeptimer);
		RelativeLayout rate = (RelativeLayout) findViewById(R.id.rate_us);
		RelativeLayout end = (RelativeLayout) findViewById(R.id.end);
		RelativeLayout share = (RelativeLayout) findViewById(R.id.share);
		RelativeLayout moreApp = (RelativeLayout) findViewById(R.id.more_app);

		TextView privacyLink = (TextView) findViewById(R.id.privacy_policy);

		privacyLink.setClickable(true);
		// LinkMovementMethod is what makes the anchor in the HTML text respond to taps; without it
		// the text would only look like a link.
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());

		privacyLink
				.setText(Html
						.fromHtml("<a href='http://www.policy-site.example/privacy/index.html' style='color:red'><font color='white'>You agree our Privacy Policy</font> </a>"));

		share.setOnClickListener(clickmenulistener);
		rate.setOnClickListener(clickmenulistener);
		end.setOnClickListener(clickmenulistener);
		setting.setOnClickListener(clickmenulistener);
		sleepTimer.setOnClickListener(clickmenulistener);
		moreApp.setOnClickListener(clickmenulistener);

		Log.i("on",
				"oncreate pservice "
						+ isServiceRunning("com.bravevan.mediaplayer.PlaySongService"));

		// On the first launch the full library scan runs in the background. It adds the fragments
		// and starts the service only when it has finished. Later launches do both right away and
		// import only tracks newer than the saved LAST_ADDED_DATE.
		if (sharedread.getInt(COUNT_TO_CREATE_DATABASE, 0) == 0) {
			addAllSongs();
			editor.putInt(COUNT_TO_CREATE_DATABASE, 1);
			editor.commit();

		} else {

			// The fragments are added without being put on the back stack, so back does not remove
			// them.
			getFragmentManager().beginTransaction()
					.add(R.id.fragments_view, songsFragment, SONGS_FRAGMENT)
					.commit();

			getFragmentManager()
					.beginTransaction()
					.add(R.id.fragmentview_fullscreen, fullScreenFragment,
							FULL_SCREEN_FRAGMENT).commit();

			// The service is started before it is bound, so it keeps running after this activity
			// unbinds in onDestroy.
			Intent serviceintent = new Intent(getApplicationContext(),
					PlaySongService.class);
			startService(serviceintent);
			getApplicationContext().bindService(serviceintent, conn,
					Context.BIND_AUTO_CREATE);

			getRecentlyAddedSongs();

		}
		// Highlights the songs tab to match the fragment added above.
		allSongsChecked();

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Routes headset and media-button key events to MusicIntentReceiver.
		ComponentName mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
		am.registerMediaButtonEventReceiver(mediaButtonReceiver);

		// When both the show-invite flag and the invitation-sent flag are set, the show flag is
		// cleared. Either flag missing leaves preferences as they are.
		if (sharedread.getBoolean("show_invite_frnd_dialog", false)
				&& sharedread.getBoolean("freind_invitation_sent", false)) {

			Log.i("invite",
					"show invite "
							+ sharedread.getBoolean("show_invite_frnd_dialog",
									false)
							+ " freind sent "
							+ !sharedread.getBoolean("freind_invitation_sent",
									false));

			editor.putBoolean("show_invite_frnd_dialog", false);
			editor.commit();
		}
	}

	/**
	 * Callback type for code that waits on the bound service. It hands over the service, a context
	 * and an index; nothing in this class implements it.
	 */
	interface ServiceBindListener {
		public void onServiceBind(PlaySongService playService, Context ctx,
								  int index);

	}

	/**
	 * Returns true when every string in subset is in superset, so an empty subset always gives
	 * true. Lookups use superset.contains, so the cost depends on the collection type.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls killBackgroundProcesses for each process name that getRunningAppProcesses reports.
	 */
	public void killService() {
		List<ActivityManager.RunningAppProcessInfo> pids = amanager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : pids) {
			amanager.killBackgroundProcesses(process.processName);
		}
	}

	/**
	 * Shows the shake-control dialog. The checkbox shows or hides the sensitivity slider with a
	 * slide animation, and both controls write their value to preferences on every change. The
	 * sensitivity defaults to 300 when none is saved.
	 */
	public void settingMethod() {
		final Dialog shakeDialog = new Dialog(this);
		shakeDialog.setCanceledOnTouchOutside(false);
		shakeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shakeDialog.setContentView(R.layout.shake_layout);
		shakeDialog.show();

		final CheckBox checkforShake = (CheckBox) shakeDialog.findViewById(R.id.checkforshake);


		checkforShake.setChecked(sharedread.getBoolean(CHECK_FOR_SHAKE_TOGGLE, false));

		final LinearLayout shakeLayout = (LinearLayout) shakeDialog
				.findViewById(R.id.shake_invisible);

		if (sharedread.getBoolean(CHECK_FOR_SHAKE_TOGGLE, false))
			shakeLayout.setVisibility(View.VISIBLE);
		else
			shakeLayout.setVisibility(View.GONE);

		final SeekBar shakeSeek = (SeekBar) shakeDialog
				.findViewById(R.id.shakeseek);
		shakeSeek.setProgress(sharedread.getInt(SHAKE_SENSITIVITY, 300));
		checkforShake
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							
							shakeLayout.setVisibility(View.VISIBLE);
							
							shakeLayout
									.startAnimation(AnimationUtils
											.loadAnimation(
													MainFragmentActivity.this,
													R.anim.slide_down));
							shakeSeek.setProgress(sharedread.getInt(
									SHAKE_SENSITIVITY, 300));
						} else {
							shakeLayout
									.startAnimation(AnimationUtils
											.loadAnimation(
													MainFragmentActivity.this,
													R.anim.slide_up));
							// The layout is hidden only after the 250 ms slide-up, so the
							// animation stays visible.
							shakeLayout.postDelayed(new Runnable() {
								public void run() {
									shakeLayout.setVisibility(View.GONE);
								}
							}, 250);
						}

						editor.putBoolean(CHECK_FOR_SHAKE_TOGGLE, isChecked);
						editor.commit();

					}
				});

		shakeSeek
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Each step of a drag commits synchronously, so the saved sensitivity
						// always equals the slider's last position.
						editor.putInt(SHAKE_SENSITIVITY, progress);
						editor.commit();

					}
				});
	}

	/**
	 * Shows a dialog that asks for a number of minutes and passes it to the service's
	 * stopSongAfter.
	 */
	public void sleepTimerMethod() {
		final Dialog timerdialog = new Dialog(this);
		timerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timerdialog.setContentView(R.layout.sleep_timer_layout);
		timerdialog.setCanceledOnTouchOutside(false);
		timerdialog.show();

		final EditText sleep_timer_time = (EditText) timerdialog
				.findViewById(R.id.sleep_time_min);
		Button set_timer = (Button) timerdialog.findViewById(R.id.set_time);
		Button cancel = (Button) timerdialog.findViewById(R.id.close);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				timerdialog.dismiss();
			}
		});

		set_timer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// matches("") is true only for an empty box; in that case the user is asked for a
				// value and the dialog stays open.
				if (sleep_timer_time.getText().toString().matches("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainFragmentActivity.this)
							.setMessage("Enter Time in mins");
					builder.show();
				} else {
					try {

						// Any exception here, such as non-numeric text or a service that is not
						// bound, is reported as "Songs are not Playing". The dialog closes in both
						// cases.
						pservice.stopSongAfter(Integer.parseInt(""
								+ sleep_timer_time.getText()));

					} catch (Exception e) {
						Toast.makeText(MainFragmentActivity.this,
								"Songs are not Playing", Toast.LENGTH_LONG)
								.show();

					}

					timerdialog.dismiss();

				}

			}
		});

	}

	/**
	 * Builds the share dialog and hides the button of each social app that ShareShot reports as
	 * not installed. The remaining buttons share through clicklistener.
	 */
	public void shareLayoutCall() {
		int count = 0;
		shareshot = new ShareShot(this);

		final Dialog sharedialog = new Dialog(this);
		sharedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedialog.setContentView(R.layout.sharelayout);
		sharedialog.setCanceledOnTouchOutside(false);

		ImageButton gplus = (ImageButton) sharedialog.findViewById(R.id.gplus);

		ImageButton whatsapp = (ImageButton) sharedialog
				.findViewById(R.id.whatsapp);

		ImageButton twitter = (ImageButton) sharedialog
				.findViewById(R.id.twitter);

		LinearLayout layout = (LinearLayout) sharedialog
				.findViewById(R.id.linear);

		Button closeshare = (Button) sharedialog.findViewById(R.id.closeshare);

		if (!shareshot.isAppAvailable(EnumSocial.GOOGLE_PLUS))
			gplus.setVisibility(View.GONE);
		else
			count++;

		if (!shareshot.isAppAvailable(EnumSocial.WHATS_APP)) {
			Log.i("share", "inside");
			whatsapp.setVisibility(View.GONE);
		}

		else
			count++;

		if (!shareshot.isAppAvailable(EnumSocial.TWITTER))
			twitter.setVisibility(View.GONE);

		else
			count++;

		gplus.setOnClickListener(clicklistener);
		whatsapp.setOnClickListener(clicklistener);
		twitter.setOnClickListener(clicklistener);

		closeshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharedialog.cancel();

			}
		});
		sharedialog.show();

	}

	/**
	 * Every share sends the store page for this package name together with the icon_share drawable
	 * as a resource URI. The button's id selects which app receives it.
	 */
	OnClickListener clicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri uri = Uri
					.parse("android.resource://com.bravevan.mediaplayer/drawable/icon_share");

			switch (v.getId()) {
			case R.id.twitter:
				shareshot.shareToApp(" Music Equalizer",
						"http://play.google.com/store/apps/details?id=" + getPackageName(),
						uri, EnumSocial.TWITTER);
				break;
			case R.id.whatsapp:
				shareshot.shareToApp(" mPlayer",
						"http://play.google.com/store/apps/details?id=" + getPackageName(),
						uri, EnumSocial.WHATS_APP);
				Log.i("share", "file path" + uri + " is null " + (uri != null));
				break;
			case R.id.gplus:
				shareshot.shareToApp(" mPlayer ",
						"http://play.google.com/store/apps/details?id=" + getPackageName(),
						uri, EnumSocial.GOOGLE_PLUS);
				break;
			}

		}
	};

	// Advances the mini player seek bar and elapsed time once per second
	Runnable run = new Runnable() {

		// Adds one second to the bar and shows the time as minutes and remaining seconds without
		// zero padding. For example, progress 75 gives 75000 ms, which is 1 minute and 75 - 60 =
		// 15 seconds, shown as "1 : 15". The runnable then posts itself again one second later and
		// keeps going until removeCallbacks is called.
		@Override
		public void run() {
			musicSeekBar.setProgress(musicSeekBar.getProgress() + 1);
			String time = String.format(
					"%d : %d",
					TimeUnit.MILLISECONDS.toMinutes(musicSeekBar.getProgress() * 1000),
					TimeUnit.MILLISECONDS.toSeconds(musicSeekBar.getProgress() * 1000)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(musicSeekBar.getProgress() * 1000)));
			time_filled.setText(time);
			handler.postDelayed(run, 1000);
		}
	};

	/**
	 * Highlights the tapped tab and points search at its fragment. The container's content is
	 * replaced only when its current tag differs, so tapping the tab already shown does not re-add
	 * the same instance.
	 */
	OnClickListener button_for_fragmentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CustomFragment customf = (CustomFragment) getFragmentManager()
					.findFragmentById(R.id.fragments_view);

			switch (v.getId()) {
			case R.id.all_songs:
				allSongsChecked();
				setFragment(songsFragment);
				if (!customf.getTag().equals(SONGS_FRAGMENT)) {
					getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, songsFragment, SONGS_FRAGMENT)
							.commit();
				}
				break;
			case R.id.playlist:
				playlistChecked();
				setFragment(playlistFragment);
				if (!customf.getTag().equals(PLAYLIST_FRAGMENT)) {
					getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, playlistFragment, PLAYLIST_FRAGMENT)
							.commit();
				}
				break;
			case R.id.artist:
				setFragment(artistFragment);
				artistChecked();
				if (!customf.getTag().equals(ARTIST_FRAGMENT)) {
					getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, artistFragment, ARTIST_FRAGMENT)
							.commit();
				}
				break;
			case R.id.album:
				albumChecked();
				setFragment(albumFragment);
				if (!customf.getTag().equals(ALBUM_FRAGMENT)) {
					getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, albumFragment, ALBUM_FRAGMENT)
							.commit();
				}
				break;
			case R.id.folder_wise:
				folderChecked();
				setFragment(folderwiseFragment);
				if (!customf.getTag().equals(FOLDERWISE_FRAGMENT)) {
					getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, folderwiseFragment, FOLDERWISE_FRAGMENT)
							.commit();
				}
				break;
			}
		}
	};

	/**
	 * Starts the ticker. Callers remove any pending tick first so that only one tick chain is
	 * running.
	 */
	public void setSeek() {

		updateSeek();

	}

	/**
	 * The first tick comes after one second, matching the bar's one-second step.
	 */
	public void updateSeek() {
		handler.postDelayed(run, 1000);
	}

	/**
	 * With toQueue false the pending list is replaced; with true the songs are appended. For
	 * example, pending [A] plus [B, C] with toQueue true gives [A, B, C].
	 */
	public void fillCurrentPendingList(List<Song> playList, boolean toQueue) {

		if (!toQueue)
			currentPendingPlaylist.clear();

		Log.d("tag", "added with playlist " + playList + " size of new playlist "
				+ playList.size());
		for (int i = 0; i < playList.size(); i++) {
			currentPendingPlaylist.add(playList.get(i));
		}

	}

	/**
	 * Only reached for configuration changes that the activity handles itself. It reports whether
	 * a hardware keyboard has been exposed or hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Re-syncs the mini player with the service and preferences each time the screen returns, and
	 * registers both receivers here. While the service is playing, the bar is rebuilt from the
	 * player in seconds; for example, a duration of 215000 ms and a position of 61500 ms give a
	 * max of 215 and a progress of 61.
	 */
	@Override
	protected void onResume() {

		Log.i("onrun", "onresume of mainactivity");

		song_text.setText(sharedread.getString("current_song_name", ""));

		try {
			if (pservice != null && pservice.mp != null)
				if (pservice.mp.isPlaying()) {
					playpause.setChecked(true);
				} else
					playpause.setChecked(false);
		} catch (Exception e) {

		}

		if (audioManager == null)
			audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

		IntentFilter ifilters = new IntentFilter();
		ifilters.addAction("com.bravevan.mediaplayer");
		registerReceiver(myreceiver, ifilters);

		IntentFilter pauseFilter = new IntentFilter();
		pauseFilter.addAction("intent_action_pause");
		registerReceiver(pausereceiver, pauseFilter);

		if (isServiceRunning("com.bravevan.mediaplayer.PlaySongService")) {
			Log.i("list", "from onresume service running");

			try {
				if (pservice != null && pservice.mp != null
						&& pservice.mp.isPlaying()) {
					playpause.setChecked(true);
					song_text.setText(PlaySongService.songname);
					musicSeekBar.setMax(pservice.mp.getDuration() / 1000);
					musicSeekBar
							.setProgress(pservice.mp.getCurrentPosition() / 1000);

					handler.removeCallbacks(run);
					updateSeek();
				}
			} catch (Exception e) {
			}

		}

		try {
			// The icon chosen here is the one for the saved mode, which is the same mapping
			// buttonSetting uses.
			switch (sharedread.getInt(REPEAT_PLAYLIST, REPEAT_LIST)) {
			case REPEAT_LIST:
				repeat.setBackgroundResource(R.drawable.listrepeat);
				break;
			case REPEAT_CURRENT_SONG:
				repeat.setBackgroundResource(R.drawable.onlysongrepeat);
				break;
			case REPEAT_OFF:
				repeat.setBackgroundResource(R.drawable.repeatoff);
				break;
			}

			try {
				if (pservice != null && pservice.mp != null
						&& pservice.mp.isPlaying()) {
					playpause.setChecked(true);

				} else
					playpause.setChecked(false);
			} catch (Exception e) {

			}

			shuffle.setChecked(sharedread.getBoolean(SHUFFLE_PLAYLIST, false));

		} catch (Exception e) {
		}

		// Called last, after the receivers are registered and the controls are synced.
		super.onResume();

	}

	@Override
	public void onBackStackChanged() {

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("on", "onpause");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("on", "onstop");

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.i("on", "onrestart");
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("on", "start");

	}

	/**
	 * Back closes the most recent overlay first. With no menu or search open, it slides down the
	 * full-screen panel unless that panel holds the equalizer fragment; otherwise it finishes on
	 * an empty back stack or pops one entry. With the menu or search open, it closes that and
	 * clears the current fragment's search text.
	 */
	@Override
	public void onBackPressed() {

		if (!touchForOutmenu && touchForOutsearch) {

			FragmentManager fm = getFragmentManager();
			count = fm.getBackStackEntryCount();

			Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentview_fullscreen);

			if (frameLayout.getVisibility() == View.VISIBLE
					&& !fragment.getTag().equals(
					EQUALISER_FRAGMENT_TAG)) {
				frameLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_out_down));
				// Syncs the mini player with what the full-screen panel showed before the panel is
				// hidden.
				buttonSetting();
				frameLayout.postDelayed(new Runnable() {
					public void run() {
						frameLayout.setVisibility(View.GONE);
					}
				}, 500);

			} else if (count == 0) {
				finish();

			} else {
				Log.i("back", "call back stacklistener" + count);
				fm.popBackStack();
			}

		}

		else {
			if (touchForOutmenu) {

				slider_screen
						.startAnimation(AnimationUtils
								.loadAnimation(MainFragmentActivity.this,
										R.anim.slide_right_to_left));

				slider_screen.postDelayed(new Runnable() {
					public void run() {
						slider_screen.setVisibility(View.GONE);
						touchForOutmenu = false;
					}
				}, 300);

			} else {

				relativeLayoutInContent.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.slide_up));
				relativeLayoutInContent.postDelayed(new Runnable() {
					public void run() {
						relativeLayoutInContent.setVisibility(View.GONE);
						touchForOutsearch = true;
						fragmentButtonLayout.setVisibility(View.VISIBLE);
					}
				}, 300);

			}

			// This runs right away, while the closing animation is still playing.
			getFragment().emptyEditText();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;

	}

	/**
	 * Handles the slide-menu entries. "end" stops playback, removes the service's foreground
	 * notification, stops the service and then finishes the activity.
	 */
	OnClickListener clickmenulistener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.end:
				if (pservice != null) {

					try {
						if (pservice.mp != null
								&& pservice.mp.isPlaying()) {
							pservice.mp.stop();
						}
					} catch (Exception e) {

					}

					// Clearing this flag makes a later bind treat the service as having no current
					// song.
					pservice.notificationExists = false;
					handler.removeCallbacks(run);
					Toast.makeText(MainFragmentActivity.this, "mPlayer has Stopped!",
							Toast.LENGTH_LONG).show();

					pservice.stopForeground(true);
					pservice.stopSelf();
				}

				destroyApp();

				break;

			case R.id.sleeptimer:
				sleepTimerMethod();

				break;

			case R.id.setting:
				settingMethod();
				break;

			case R.id.share:
				shareLayoutCall();
				break;

			case R.id.rate_us:
				// The market: URI opens this package's store page in whatever app handles that
				// scheme.
				Uri myAppUri = Uri.parse(String
						.format("market://details?id=%s", getPackageName()));
				Intent addRatingIntent = new Intent(Intent.ACTION_VIEW)
						.setData(myAppUri);
				startActivity(addRatingIntent);
				break;
			// The ad opens only once it has finished loading; a tap before that does nothing.
			case R.id.more_app:
				if (moreapp != null && moreapp.isAdLoaded()) {
					moreapp.show();
				}
				break;

			}

		}

	};

	/**
	 * Queries MediaStore for all music files on external storage. Columns are read by position in
	 * FIELDS: 1 artist, 2 title, 3 path, 5 duration, 6 album. Each Song gets the list label
	 * "all_songs_play" and its parent folder's name, so /sdcard/Music/Rock/a.mp3 gets "Rock".
	 */
	public List<Song> getAllSongsFromDevice() {
		List<Song> allsongs = new ArrayList<Song>();
		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		String[] FIELDS = {
				MediaStore.Audio.Media._ID,

				MediaStore.Audio.Media.ARTIST,

				MediaStore.Audio.Media.TITLE,

				MediaStore.Audio.Media.DATA,

				MediaStore.Audio.Media.DISPLAY_NAME,

				MediaStore.Audio.Media.DURATION,

				MediaStore.Audio.Media.ALBUM };

		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FIELDS, where, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long dur = 0;
				try {
					// A missing or non-numeric duration leaves 0 rather than skipping the track.
					dur = Long.parseLong(cursor.getString(5));
				} catch (Exception e) {
				}

				Song song = new Song(cursor.getString(2),
						cursor.getString(3), "all_songs_play", dur,
						cursor.getString(1), cursor.getString(6),
						new File(cursor.getString(3)).getParentFile().getName(), 0, 0);
				allsongs.add(song);
			}
		}
		return allsongs;

	}

	/**
	 * Imports tracks whose date_added, in seconds, is later than the saved LAST_ADDED_DATE. Each
	 * one is both returned and written to the database under "all". The mark is then moved to the
	 * current time, so the next launch imports only newer files.
	 */
	public List<Song> getRecentlyAddedSongs() {
		List<Song> allsongs = new ArrayList<Song>();
		String date = "date_added>" + sharedread.getInt(LAST_ADDED_DATE, 0);
		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0 And " + date;

		String[] FIELDS = {
				MediaStore.Audio.Media._ID,

				MediaStore.Audio.Media.ARTIST,

				MediaStore.Audio.Media.TITLE,

				MediaStore.Audio.Media.DATA,

				MediaStore.Audio.Media.DISPLAY_NAME,

				MediaStore.Audio.Media.DURATION,

				MediaStore.Audio.Media.ALBUM,

				MediaStore.Audio.Media.DATE_ADDED

		};

		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FIELDS, where, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long dur = 0;
				try {
					dur = Long.parseLong(cursor.getString(5));
				} catch (Exception e) {
				}

				Song songObj = new Song(cursor.getString(2),
						cursor.getString(3), "all_songs_play",
						dur,
						cursor.getString(1), cursor.getString(6), new File(
								cursor.getString(3)).getParentFile().getName(),
						0, 0);
				allsongs.add(songObj);
				songDataSource.createSong("all", cursor.getString(2),
						cursor.getString(3),
						dur,
						cursor.getString(1), cursor.getString(6), new File(
								cursor.getString(3)).getParentFile().getName(),
						0, 0);
			}

			// Converts milliseconds to seconds to match date_added. For example, 5000123 ms
			// becomes 5000. The value is stored as an int.
			editor.putInt(LAST_ADDED_DATE, Long.valueOf(
					System.currentTimeMillis() / 1000).intValue());
			editor.commit();

		}
		return allsongs;

	}

	/**
	 * Looks up one file in MediaStore by its exact path. For each matching row it returns
	 * composer, date added, track, year and display name, in that order, and callers read the list
	 * by these positions. No match gives an empty list.
	 */
	public List<String> getSongDetails(Song song) {
		List<String> songInfo = new ArrayList<String>();
		// Single quotes in the path are doubled so the SQL literal stays closed. For example,
		// It's.mp3 becomes 'It''s.mp3'.
		String where = MediaStore.Audio.Media.DATA + " = '"
				+ song.getSongpath().replace("'", "''") + "'";

		String[] FIELDS = {

				MediaStore.Audio.Media.COMPOSER,

				MediaStore.Audio.Media.DATE_ADDED,

				MediaStore.Audio.Media.TRACK,

				MediaStore.Audio.Media.YEAR,

				MediaStore.Audio.Media.DISPLAY_NAME,

				MediaStore.Audio.Media.DURATION,

				MediaStore.Audio.Media.ALBUM };

		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FIELDS, where, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				songInfo.add(cursor.getString(0));

				songInfo.add(cursor.getString(1));

				songInfo.add(cursor.getString(2));

				songInfo.add(cursor.getString(3));

				songInfo.add(cursor.getString(4));

				Log.i("media", "detail composer" + cursor.getString(0)
						+ " ddate " + cursor.getString(1) + " track "
						+ cursor.getString(2) + " year " + cursor.getString(3));

			}
		}

		return songInfo;

	}

	/**
	 * Reads a cursor by position: 0 id, 1 list label, 2 title, 3 path, 4 duration, 5 artist and 6
	 * album. This is the argument order used by createSong. The folder name is taken from the
	 * path's parent directory.
	 */
	public Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2), cursor.getString(3),
				cursor.getString(1), cursor.getLong(4), cursor.getString(5),
				cursor.getString(6), new File(cursor.getString(3))
						.getParentFile().getName(), 0, 0);
		song.setId(cursor.getLong(0));
		return song;
	}

	/**
	 * Finishes whichever instance was last stored in the static field, and does nothing if none
	 * was.
	 */
	public static void destroyApp() {
		Log.i("on", "on receive for finish usin static method");
		if (activity != null)
			activity.finish();
	}

	/**
	 * Runs the first full library import off the main thread while a spinning indicator is shown.
	 * When it finishes, it attaches the fragments and starts and binds the service, so the lists
	 * read a database that has already been filled.
	 */
	public void addAllSongs() {

		AsyncTask<Void, Void, Void> asyn = new AsyncTask<Void, Void, Void>() {

			Animation anim = AnimationUtils.loadAnimation(
					MainFragmentActivity.this, R.anim.rotateanim);

			@Override
			protected void onPreExecute() {
				loadingFrameLayout.setVisibility(View.VISIBLE);
				loadingBar.startAnimation(anim);

			}

			@Override
			protected Void doInBackground(Void... param) {

				allSongsPlaylist = getAllSongsFromDevice();

				for (int i = 0; i < allSongsPlaylist.size(); i++) {

					// Tracks are written only while add_first_time is 0. That flag is set after
					// the loop, so one run inserts every track and a later run inserts none.
					if (sharedread.getInt("add_first_time", 0) == 0) {
						songDataSource.createSong("all",
								allSongsPlaylist.get(i).getSongname(),
								allSongsPlaylist.get(i).getSongpath(),
								allSongsPlaylist.get(i).getDuration(),
								allSongsPlaylist.get(i).getArtist_album(),
								allSongsPlaylist.get(i).getAlbum_name(),
								new File(allSongsPlaylist.get(i).getSongpath())
										.getParentFile().getName(), 0,
								allSongsPlaylist.get(i).getCount());

					}

				}
				editor.putInt("add_first_time", 1);
				editor.commit();

				// Sets the incremental import mark to now, in seconds, so the next launch's
				// getRecentlyAddedSongs picks up only files added after this scan.
				editor.putInt(LAST_ADDED_DATE, Long.valueOf(
						System.currentTimeMillis() / 1000).intValue());
				editor.commit();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// commitAllowingStateLoss is used because the scan can finish after the activity
				// has saved its state, when a plain commit would throw.
				getFragmentManager().beginTransaction()
						.add(R.id.fragments_view, songsFragment, SONGS_FRAGMENT)
						.commitAllowingStateLoss();

				getFragmentManager()
						.beginTransaction()
						.add(R.id.fragmentview_fullscreen, fullScreenFragment,
								FULL_SCREEN_FRAGMENT).commitAllowingStateLoss();

				Intent serviceintent = new Intent(getApplicationContext(),
						PlaySongService.class);

				startService(serviceintent);
				getApplicationContext().bindService(serviceintent, conn,
						Context.BIND_AUTO_CREATE);

				loadingFrameLayout.setVisibility(View.GONE);
				anim.cancel();
			}
		};

		asyn.execute();

	}

	/**
	 * Item menu for one song. The clicked index matches the order of dialoglist: play, play next,
	 * queue, delete, add to playlist, ringtone and details.
	 */
	public void showOptionsDialog(final Song song, final CustomArrayAdapter adapter,
			final int position, final int fragmentNumber) {

		final String[] dialoglist = new String[] { "Play", "Play Next",
				"Add To Queue", "Delete", "Add To Playlist", "Set As Ringtone",
				"Details" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(dialoglist, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:

					playOnly(song, fragmentNumber);

					break;
				case 1:

					playNextSong(song);
					break;
				case 2:

					addToQueueSong(song);
					break;
				case 3:

					// A delete removes the database row, the file on disk and the MediaStore
					// entry, and then the adapter row at position.
					File file = new File(song.getSongpath());
					songDataSource.deleteSong(song);
					boolean deleted = file.delete();
					Log.i("media ", "delete " + deleted);
					removeAllForPaths(new String[] { song.getSongpath() },
							MainFragmentActivity.this);
					adapter.removeElement(position);
					adapter.notifyDataSetChanged();
					break;

				case 4:

					AlertDialog.Builder playlistBuilder = new AlertDialog.Builder(
							MainFragmentActivity.this);
					playlistBuilder.setTitle("Add To Playlist");
					// Each row returned by getAllSongs supplies one playlist name. The array
					// always has at least one slot so the dialog is never empty, and when there
					// are no rows that slot holds a placeholder that does nothing when tapped.
					final List<Song> songs = songDataSource.getAllSongs();

					final String[] playlist = new String[Math.max(songs.size(), 1)];

					for (int i = 0; i < songs.size(); i++) {

						playlist[i] = songs.get(i).getPlaylistname();

					}
					if (songs.size() < 1)
						playlist[0] = "No Playlist Available";

					playlistBuilder.setItems(playlist,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (songs.size() < 1)
										return;

									// Adding to a playlist inserts a copy of the song's row under
									// the chosen name, keeping its favourite flag and count.
									songDataSource.createSong(
											playlist[which],
											song.getSongname(),
											song.getSongpath(),
											song.getDuration(),
											song.getArtist_album(),
											song.getAlbum_name(),
											song.getFolderName(),
											song.getFavourite(),
											song.getCount());
								}

							});

					playlistBuilder.show();

					break;
				case 5:

					// Sets the system's default ringtone to the song's file path parsed as a URI.
					RingtoneManager.setActualDefaultRingtoneUri(
							getBaseContext(), RingtoneManager.TYPE_RINGTONE,
							Uri.parse(song.getSongpath()));

					break;

				case 6:

					List<String> details = getSongDetails(song);

					Dialog detailsDialog = new Dialog(MainFragmentActivity.this);
					detailsDialog.setTitle("  Details ");
					detailsDialog.setCanceledOnTouchOutside(false);

					detailsDialog.setContentView(R.layout.detail_layout);

					TextView length = (TextView) detailsDialog
							.findViewById(R.id.length);
					TextView title = (TextView) detailsDialog.findViewById(R.id.title);
					TextView artist = (TextView) detailsDialog
							.findViewById(R.id.artist);
					TextView album = (TextView) detailsDialog.findViewById(R.id.album);
					TextView composer = (TextView) detailsDialog
							.findViewById(R.id.composer);
					TextView trackNumber = (TextView) detailsDialog
							.findViewById(R.id.track_number);
					TextView dateAdded = (TextView) detailsDialog
							.findViewById(R.id.date_added);
					TextView year = (TextView) detailsDialog.findViewById(R.id.year);
					TextView location = (TextView) detailsDialog
							.findViewById(R.id.location);

					// The duration is in milliseconds. For example, 185000 ms is 3 minutes and 185
					// - 180 = 5 seconds, shown as "3 : 5".
					length.setText(String
							.format("%d : %d",
									TimeUnit.MILLISECONDS.toMinutes(song
											.getDuration()),
									TimeUnit.MILLISECONDS.toSeconds(song
											.getDuration())
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(song
																	.getDuration()))));

					title.setText(song.getSongname());
					artist.setText(song.getArtist_album());
					album.setText(song.getAlbum_name());
					composer.setText(details.get(0));
					trackNumber.setText(details.get(2));
					year.setText(details.get(3));

					// The MediaStore date is in seconds, so it is multiplied by 1000 before being
					// formatted as day/month/two-digit year.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yy");
					Calendar calendar = Calendar.getInstance();
					// date_added is stored in seconds
					calendar.setTimeInMillis(Long.parseLong(details.get(1)) * 1000);

					dateAdded.setText(formatter.format(calendar.getTime()));
					location.setText(song.getSongpath());

					detailsDialog.show();

					break;
				}

			}
		});

		builder.show();
	}

	/**
	 * Deletes the MediaStore rows whose path matches any of the given paths; the files themselves
	 * are not touched here. A null or empty array returns before any query.
	 */
	public static void removeAllForPaths(String[] paths, Context context) {
		String[] FIELDS = {BaseColumns._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE};
		if (paths == null || paths.length == 0)
			return;
		String select = "";
		// Builds one placeholder per path so the paths are bound as arguments. For example, two
		// paths give "_data=? OR _data=?".
		for (String path : paths) {
			if (!select.equals("")) {
				select += " OR ";
			}
			select += MediaStore.Audio.Media.DATA + "=?";
		}
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, FIELDS, select,
				paths, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media._ID));
			// Each row is deleted through its own id URI, so only matched rows are removed.
			Uri songUri = ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
			context.getContentResolver().delete(songUri, null, null);
		}

		cursor.close();

	}

	public Song getSongToPlay() {
		return SongToPlay;
	}

	/**
	 * Makes the pending list hold only this song and records its path before asking for
	 * confirmation. Only OK replaces the service's queue with this single song and starts it;
	 * Cancel leaves the service unchanged.
	 */
	public void playOnly(final Song song, final int fragmentNumber) {
		currentPendingPlaylist.clear();
		currentPendingPlaylist.add(song);
		current_Playling_song_path = song.getSongpath();

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Current Playlist")
				.setMessage("It will create new Queue of songs")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

						if (pservice != null && pservice.songsPathList != null)
							pservice.songsPathList.clear();

						pservice.songsPathList.add(song);
						pservice.playOnly(song);
						dialog.dismiss();

					}
				})
				.setNegativeButton("Cancel",

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

						dialog.dismiss();
					}
				});
		builder.show();

		return;

	}

	/**
	 * Inserts the song right after the service's current index so it plays next. For example, with
	 * current_index 2 it goes to position 3. When the service is not running, a toast is shown
	 * instead.
	 */
	public void playNextSong(final Song song) {
		if (!isServiceRunning("com.bravevan.mediaplayer.PlaySongService")) {

			Toast.makeText(this, "Current Playlist Null", Toast.LENGTH_LONG)
					.show();
			return;
		} else {

			pservice.songsPathList.add(pservice.current_index + 1, song);

		}

		return;
	}

	/**
	 * Appends to the end of the service's queue, and only while the service is running.
	 */
	public void addToQueueSong(final Song song) {
		if (!isServiceRunning("com.bravevan.mediaplayer.PlaySongService")) {

			Toast.makeText(this, "Current Playlist Null", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			pservice.songsPathList.add(song);

			return;
		}
	}

	/**
	 * Menu for a whole group of songs such as a playlist, artist, album or folder. Index 0 plays
	 * it, 1 deletes every song file in it, 2 queues it and 3 renames it using columnName.
	 */
	public void dialogOptionsForPlaylist(final List<Song> playlistSongs,
			final String columnName, final String playlistName, final CustomArrayAdapter adapter,
			final int position, final int fragmentNumber) {
		final String dialogOptions[] = new String[] { "Play", "Delete",
				"Add To Queue", "Rename" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(dialogOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:

					playThisPlaylist(playlistSongs, fragmentNumber);
					break;

				case 1:

					// Paths are collected first so that all MediaStore rows are removed in one
					// query after the files are deleted.
					String songpaths[] = new String[playlistSongs.size()];
					for (int i = 0; i < playlistSongs.size(); i++) {
						File file = new File(playlistSongs.get(i).getSongpath());
						songDataSource.deleteSong(playlistSongs.get(i));

						boolean deleted = file.delete();
						songpaths[i] = playlistSongs.get(i).getSongpath();
						Log.i("media ", "delete " + deleted);

					}

					removeAllForPaths(songpaths, MainFragmentActivity.this);
					adapter.removeElement(position);
					adapter.notifyDataSetChanged();

					break;
				case 2:

					addToQueuePlaylist(playlistSongs);

					break;
				case 3:

					renamePlaylistName(playlistName, columnName);

					break;
				}

			}
		});

		builder.show();

	}

	/**
	 * Needs a non-empty list, since element 0 is read in every case. With no service running, it
	 * stores the first song in SongToPlay, which getSongToPlay returns, and starts and binds the
	 * service with the fragment number. Otherwise it asks before replacing the running queue.
	 */
	public void playThisPlaylist(final List<Song> playlist,
			final int fragmentNumber) {

		final boolean serviceRunning = isServiceRunning("com.bravevan.mediaplayer.PlaySongService");

		Log.i("user", "my service running or not " + serviceRunning);

		currentPendingPlaylist.clear();
		currentPendingPlaylist.addAll(playlist);
		current_Playling_song_path = playlist.get(0).getSongpath();
		if (!serviceRunning) {

			SongToPlay = playlist.get(0);
			Intent serviceintent = new Intent(getApplicationContext(),
					PlaySongService.class);
			serviceintent.putExtra("fragment_number_showing", fragmentNumber);
			startService(serviceintent);
			getApplicationContext().bindService(serviceintent, conn,
					Context.BIND_AUTO_CREATE);

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("Current Playlist")
					.setMessage("It will create new Queue of songs")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {

									if (pservice != null && pservice.songsPathList != null)
										pservice.songsPathList.clear();

									// After the old queue is cleared, the service holds this same
									// list object, so later changes to either one show up in the
									// other.
									pservice.songsPathList = playlist;
									pservice.playOnly(playlist.get(0));
									dialog.dismiss();

								}
							})
					.setNegativeButton("Cancel",

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {

							dialog.dismiss();
						}
					});

			builder.show();
		}

		return;

	}

	/**
	 * Appends each song in order to the end of the service's queue; when the service is not
	 * running, a toast is shown instead.
	 */
	public void addToQueuePlaylist(final List<Song> playlist) {

		if (!isServiceRunning("com.bravevan.mediaplayer.PlaySongService")) {

			Toast.makeText(this, "Current Playlist Null", Toast.LENGTH_LONG)
					.show();
			return;
		} else {

			for (int i = 0; i < playlist.size(); i++) {

				pservice.songsPathList.add(playlist.get(i));

			}

			return;
		}
	}

	/**
	 * Renames a playlist after two checks: the name must not be empty, and it must not exactly
	 * match an existing playlist name (the match is case-sensitive). The column and old name are
	 * passed to changePlaylistName.
	 */
	public void renamePlaylistName(final String playListName, final String column) {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rename);
		dialog.setCanceledOnTouchOutside(false);

		Button ok = (Button) dialog.findViewById(R.id.ok);

		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		final EditText editText = (EditText) dialog
				.findViewById(R.id.playlist_new_name);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				List<Song> alllistname = songDataSource.getAllSongs();
				if (!editText.getText().toString().matches("")) {

					boolean similarname = false;

					for (int i = 0; i < alllistname.size(); i++) {
						if (editText.getText().toString()
								.equals(alllistname.get(i).getPlaylistname()))

						{
							similarname = true;
							break;
						}
					}

					if (similarname) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainFragmentActivity.this)
								.setMessage("Playlist Exists")
								.setTitle("Change Name")
								.setPositiveButton(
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
					} else {
						songDataSource.changePlaylistName(column,
								playListName, editText.getText().toString());

					}

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainFragmentActivity.this)
							.setMessage("Enter Playlist Name")
							.setTitle("User Input")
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

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Volume keys also step the full-screen volume slider by one. Any failure is ignored, for
	 * example when that slider is not built yet. The key is still passed to super so the default
	 * handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			try {
				fullScreenFragment.volumeControlSeek
						.setProgress(fullScreenFragment.volumeControlSeek
								.getProgress() + 1);
			} catch (Exception e) {
			}

			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				fullScreenFragment.volumeControlSeek
						.setProgress(fullScreenFragment.volumeControlSeek
								.getProgress() - 1);

			} catch (Exception e) {
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-syncs the mini player after the full-screen panel closes: repeat icon, play state,
	 * shuffle and seek position. If the player is playing, it restarts the ticker and pushes the
	 * current cover and visualizer into the full-screen fragment.
	 */
	public void buttonSetting() {

		try {
			switch (sharedread.getInt(REPEAT_PLAYLIST, REPEAT_LIST)) {
			case REPEAT_LIST:
				repeat.setBackgroundResource(R.drawable.listrepeat);
				break;
			case REPEAT_CURRENT_SONG:
				repeat.setBackgroundResource(R.drawable.onlysongrepeat);
				break;
			case REPEAT_OFF:
				repeat.setBackgroundResource(R.drawable.repeatoff);
				break;
			}

			try {
				if (pservice != null && pservice.mp != null
						&& pservice.mp.isPlaying()) {
					playpause.setChecked(true);

				} else
					playpause.setChecked(false);
			} catch (Exception e) {

			}

			shuffle.setChecked(sharedread.getBoolean(SHUFFLE_PLAYLIST, false));

		} catch (Exception e) {

		}

		// The ticker is stopped before the progress is copied, so a pending tick cannot overwrite
		// the copied value.
		handler.removeCallbacks(run);

		// When the full-screen seek bar exists, its progress is copied. Otherwise only the max is
		// set from the player, in seconds.
		if (fullScreenFragment.FullmusicSeekBar != null)
			musicSeekBar.setProgress(fullScreenFragment.FullmusicSeekBar
					.getProgress());
		else {
			try {
				if (pservice != null && pservice.mp != null
						&& pservice.mp.isPlaying())
					musicSeekBar.setMax(pservice.mp.getDuration() / 1000);
			} catch (Exception e) {
			}
		}

		try {
			if (pservice != null && pservice.mp != null
					&& pservice.mp.isPlaying()) {

				updateSeek();

				if (fullScreenFragment != null) {
					fullScreenFragment.frontFragment.coverPageFragment.bitmap = cover;
					fullScreenFragment.frontFragment.coverPageFragment
							.setCoverPage(cover);
					fullScreenFragment.frontFragment.visualiserFragment
							.callVisualizer();
				}

			}
		} catch (Exception e) {
		}

	}

	public void menuMethod() {

	}

	public void searchMethod() {

	}

	/**
	 * Highlights the songs tab. Each tab method gives one button the selected background and icon,
	 * and resets the other four.
	 */
	public void allSongsChecked() {

		all_songs_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbgselected));
		all_songs_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.songs));
		playlist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		playlist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.playlisticon0));
		artist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		artist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.artist0));

		album_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		album_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.albums0));

		folder_wise_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		folder_wise_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.folder));

	}

	public void playlistChecked() {

		all_songs_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		all_songs_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.songs0));
		playlist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbgselected));
		playlist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.playlisticon));
		artist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		artist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.artist0));

		album_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		album_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.albums0));

		folder_wise_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		folder_wise_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.folder));

	}

	public void artistChecked() {

		all_songs_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		all_songs_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.songs0));
		playlist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		playlist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.playlisticon0));
		artist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbgselected));
		artist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.artist));

		album_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		album_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.albums0));

		folder_wise_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		folder_wise_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.folder));

	}

	public void albumChecked() {

		all_songs_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		all_songs_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.songs0));
		playlist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		playlist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.playlisticon0));
		artist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		artist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.artist0));

		album_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbgselected));
		album_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.albums));

		folder_wise_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		folder_wise_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.folder));

	}

	public void folderChecked() {
		all_songs_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		all_songs_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.songs0));
		playlist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		playlist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.playlisticon0));
		artist_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		artist_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.artist0));

		album_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbg));
		album_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.albums0));

		folder_wise_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.iconbgselected));
		folder_wise_imageview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.folder0));

	}

	/**
	 * Returns true if any network whose type name is WIFI or MOBILE (compared ignoring case) is
	 * connected. Other network types are ignored.
	 */
	public boolean internetAvailable() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * When playing, both list adapters are told to redraw. When paused, each adapter's repeating
	 * runnable is removed from its handler so it stops.
	 */
	public void updateCurrentAnimation(boolean playing) {

		if (playing) {
			if (fullScreenFragment != null
					&& fullScreenFragment.backFragment.adapter != null)
				fullScreenFragment.backFragment.adapter.notifyDataSetChanged();

			if (songsFragment != null && songsFragment.listadapter != null) {
				songsFragment.listadapter.notifyDataSetChanged();
			}
		} else {
			if (fullScreenFragment != null
					&& fullScreenFragment.backFragment.adapter != null)
				fullScreenFragment.backFragment.adapter.handler
						.removeCallbacks(fullScreenFragment.backFragment.adapter.run);

			if (songsFragment != null && songsFragment.listadapter != null) {

				songsFragment.listadapter.handler
						.removeCallbacks(songsFragment.listadapter.run);

			}
		}
	}

	/**
	 * Receives the bound service. Either connection can arrive first: the one made in onCreate and
	 * the one made after the first-run scan or playThisPlaylist. Whichever arrives fills the mini
	 * player from the player's state at that moment.
	 */
	class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName cname, IBinder binder) {

			pservice = ((LocalBinder) binder).getService();

			// A notification means the service already has a current song, so the first press of
			// play must toggle playback rather than start the saved song.
			if (startingSong && pservice.notificationExists())

				startingSong = false;
			try {
				if (pservice != null) {

					if (pservice.mp.isPlaying()) { // when connection is
						// established and songs is
						// playing
						Log.i("ser", "songs playing in oncreate");
                        playpause.setChecked(true);

						song_text.setText(PlaySongService.songname);

						// Total time as minutes and leftover seconds. For example, 245000 ms gives
						// 4 minutes and 245 - 240 = 5 seconds, shown as "4 : 5".
						String time = String.format(
								"%d : %d",
								TimeUnit.MILLISECONDS.toMinutes(pservice.mp
										.getDuration()),
								TimeUnit.MILLISECONDS.toSeconds(pservice.mp
										.getDuration())
										- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes(pservice.mp
																.getDuration())));

						time_complete.setText(time);

						musicSeekBar.setMax(pservice.mp.getDuration() / 1000);
						musicSeekBar.setProgress(pservice.mp
								.getCurrentPosition() / 1000);

						handler.removeCallbacks(run);

						updateSeek();

					} else {

						// A paused service that still shows a notification gets a static bar and
						// both time labels, with no ticker. When there is no notification, only
						// the button is reset.
						if (pservice.notificationExists()) {

							Log.i("ser", "songs not playing in oncreate and noti exists");

							playpause.setChecked(false);

							song_text.setText(PlaySongService.songname);

							String time = String
									.format("%d : %d",

											TimeUnit.MILLISECONDS
													.toMinutes(pservice.mp
															.getDuration()),
											TimeUnit.MILLISECONDS
													.toSeconds(pservice.mp
															.getDuration())
													- TimeUnit.MINUTES
															.toSeconds(TimeUnit.MILLISECONDS
																	.toMinutes(pservice.mp
																			.getDuration())));

							String timefill = String
									.format("%d : %d",

											TimeUnit.MILLISECONDS
													.toMinutes(pservice.mp
															.getCurrentPosition()),
											TimeUnit.MILLISECONDS
													.toSeconds(pservice.mp
															.getCurrentPosition())
													- TimeUnit.MINUTES
															.toSeconds(TimeUnit.MILLISECONDS
																	.toMinutes(pservice.mp
																			.getCurrentPosition())));
							time_filled.setText(timefill);
							time_complete.setText(time);

							musicSeekBar.setMax(pservice.mp.getDuration() / 1000);
							musicSeekBar.setProgress(pservice.mp
									.getCurrentPosition() / 1000);
						} else {
							Log.i("ser", "songs not playing in oncreate and noti dsnt exists");
							playpause.setChecked(false);
						}

					}

				}
			} catch (Exception e) {
			}
		}

		/**
		 * Nothing is cleared here, so pservice keeps the last instance after a disconnect.
		 */
		@Override
		public void onServiceDisconnected(ComponentName cname) {

		}

	}

}
