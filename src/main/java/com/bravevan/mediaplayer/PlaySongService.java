/*
 * Runs audio playback as a bound Android service. A queue of Song rows read from the SQLite
 * "playlists" table plays through one MediaPlayer, and notification buttons, headset intents,
 * shake events and call-state changes all route into the same play, pause, next and previous
 * methods. onCreate builds the player, loads the "all" playlist into both the queue and allSongs,
 * and registers the notification receiver. onBind then creates the preferences editor, metadata
 * reader, sleep-timer pieces and notification builder, so most methods assume a bind has happened.
 * Each playSong call resets the player and prepares it asynchronously; the prepared listener
 * starts playback, broadcasts the song details and saves them to the "setting" preferences.
 */
package com.bravevan.mediaplayer;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Playback state lives in instance fields shared by every path. current_index indexes
 * songsPathList, songpath and songname describe the song last chosen by playSong, and remoteViews
 * and builder hold the notification that each update reposts under NOTIFICATION_ID.
 */
public class PlaySongService extends Service implements
		MediaPlayer.OnCompletionListener {
	// media player
	public MediaPlayer mp;
	/**
	 * Action of the broadcasts sent by the notification buttons; MEDIA_GET_EXTRA carries one of
	 * the MEDIA_ACTION_* codes below to NotificationListener.
	 */
	public static final String MEDIA_ACTION = "mediaaction";
	public static final String MEDIA_GET_EXTRA = "media_get_extra";
	
	/**
	 * Playback queue that current_index points into. playStartingSong, itemList,
	 * loadCurrentPlaylist and the all-songs paths replace or extend it in place.
	 */
	List<Song> songsPathList;
	/**
	 * Rows of the database playlist "all", copied into the queue whenever "all_songs_play" mode is
	 * entered.
	 */
	List<Song> allSongs;
	Random random;
	String songpath;
	NotificationManager notificationmanager;
	RemoteViews remoteViews;
	public static final int MEDIA_ACTION_PREV = 0;
	public static final int MEDIA_ACTION_NEXT = 1;
	public static final int MEDIA_ACTION_PLAYPAUSE = 2;
	public static final int MEDIA_ACTION_CLOSE = 3;
	public static final int MEDIA_ACTION_OPEN_APP = 4;
	public static final int NOTIFICATION_ID = 5000;
	PendingIntent prevpendingIntent;
	PendingIntent playpausependingIntent;
	PendingIntent nextpendingIntent;
	PendingIntent closependingIntent;
	PendingIntent openapppendingIntent;
	NotificationListener notificationlistener;
	NotificationCompat.Builder builder;
	/**
	 * True from customNotification until a close or destroy; read through notificationExists().
	 */
	boolean notificationExists = false;
	SharedPreferences sharedread;
	/**
	 * Index into songsPathList of the song being played or prepared; next, previous, random and
	 * completion logic all start from it.
	 */
	int current_index;
	/**
	 * Static, so it can be read without a service instance; set by playSong and onBind and shown
	 * as the notification title.
	 */
	public static String songname;
	/**
	 * Duration text built in onPrepared, for example "3 : 35".
	 */
	public static String time;

	public static final String INTENT_ACTION_NAME = "com.bravevan.mediaplayer";
	public static final String INTENT_ACTION_FOR_SONG = "intent_action_for_song";
	public static final String INTENT_ACTION_DESTROY_APP = "intent_action_destroy_app";
	public static final String MEDIA_DURATION = "media_duration";
	public static final String INTENT_ACTION_PAUSE = "intent_action_pause";
	public static final String FREIND_INVITATION_SENT = "freind_invitation_sent";
	public static final String SONGS_COUNT = "songs_count";
	public static final String SHOW_INVITE_FRND_DIALOG = "show_invite_frnd_dialog";
	public static final String LAST_ENTERED_TIME = "last_entered_time";
	public static final String INTENT_TO_SHOW_INVITE_FRNDS = "intent_to_show_invite_frnds";
	public static final String MEDIA_TIME = "media_time";
	public static final String CURRENT_SONG_PATH = "current_song_path";
	public static final String CURRENT_SONG_NAME = "current_song_name";
	public static final String CURRENT_SONG_DURATION = "current_song_duration";
	public static final String CURRENT_SONG_INDEX = "current_song_index";
	public static final String FRAGMENT_NUMBER_SHOWING = "fragment_number_showing";
	public static final String INTENT_HEADSET_NEXT = "intent_headset_next";
	public static final String INTENT_HEADSET_PAUSE = "intent_headset_pause";
	public static final String INTENT_HEADSET_PAUSE_PLAY = "intent_headset_pause_play";
	public static final String INTENT_HEADSET_PLAY = "intent_headset_play";
	public static final String INTENT_HEADSET_PREVIOUS = "intent_headset_previous";
	public static final String INTENT_HEADSET_STOP = "intent_headset_stop";
	public static final String PLAYLIST_NAME = "playlist_name";
	public static final String STARTING_INDEX = "starting_index";
	public static final String TWO_SONGS_COMPLETED = "two_songs_completed";

	
	SharedPreferences.Editor editor;
	Bitmap currentIcon;
	BitmapFactory.Options bfo;
	MediaMetadataRetriever mmr;
	/**
	 * Attached in playSong, so it runs only once the data source is ready and start() never
	 * precedes preparation. It uses editor, which exists only after onBind.
	 */
	public MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// from milliseconds to minutes:seconds
			time = String.format(
					"%d : %d",
					TimeUnit.MILLISECONDS.toMinutes(mp.getDuration()),
					TimeUnit.MILLISECONDS.toSeconds(mp.getDuration())
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(mp.getDuration())));
			Log.i("max", "from service  " + mp.getDuration() + "and duration in time "+time);

			mp.start();
			setpauseorplay(true);

			Intent mintent = new Intent(INTENT_ACTION_NAME);
			mintent.putExtra("intent_for", INTENT_ACTION_FOR_SONG);
			// Only logs the manifest receivers that match this action; the intent itself is sent
			// below once its extras are added.
			logBroadcastReceivers(mintent);

			mintent.putExtra(MEDIA_DURATION, mp.getDuration());
			mintent.putExtra(MEDIA_TIME, time);
			mintent.putExtra(CURRENT_SONG_PATH, songpath);
			mintent.putExtra(CURRENT_SONG_NAME, songname);
			sendBroadcast(mintent);
			
			// Saved so a later bind can restore the last song; onBind reads CURRENT_SONG_NAME back
			// as the default title. The duration is stored as a string.
			editor.putString(CURRENT_SONG_DURATION, mp.getDuration() + "");
			editor.putString(CURRENT_SONG_PATH, songpath);
			editor.putString(CURRENT_SONG_NAME, songname);
			editor.putInt(CURRENT_SONG_INDEX, current_index);
			editor.commit();

		}
	};
	/**
	 * Sleep-timer pieces created in setup(); br is registered only when stopSongAfter runs.
	 */
	AlarmManager am;
	PendingIntent pi;
	BroadcastReceiver br;
	/**
	 * Call-state flags kept between MyPhoneStateListener callbacks; together they decide whether
	 * an idle state resumes playback.
	 */
	boolean isCalling;
	boolean wasPlaying;
	TelephonyManager telephony;
	PhoneStateListener phoneListener;

	/**
	 * Playlist mode: "all_songs_play", "one_song_play" or a database playlist name.
	 * initiatePlaySong compares it with the requested mode to decide whether to refill the queue.
	 */
	String current_playlist_name = "one_song_play";

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/**
	 * Must succeed before any query. onCreate calls it and only prints a failure, which leaves
	 * database null.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	

	/**
	 * Handles headset control intents; a start intent without an action does nothing. The
	 * notification and the pause broadcast are updated before mp changes state, so updateNoti
	 * still sees the old state.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("serviceta", "onstart command 0"+intent.getAction());
		if(intent.getAction()!=null){
			
		
		
		if (intent.getAction().equals(INTENT_HEADSET_PLAY)) {
			onpauseMedia(true);
			updateNoti();		
			// Started after updateNoti, so isPlaying is still false there and the pause icon is
			// set.
			mp.start();
		} else if (intent.getAction().equals(INTENT_HEADSET_PAUSE)) {

			try {
				// pause() is called only while playing. isPlaying throws if the player is in an
				// invalid state, which the catch absorbs.
				if (mp.isPlaying()) {
					Log.i("serviceta", " mp is playing");
					onpauseMedia(false);
					updateNoti();					
					mp.pause();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(INTENT_HEADSET_STOP)) {
			// nothing to do on stop

		} else if (intent.getAction().equals(INTENT_HEADSET_NEXT)) {
			nextSong();
			updateNoti();
		} else if (intent.getAction().equals(INTENT_HEADSET_PREVIOUS)) {
			prevSong();
			updateNoti();

		} else if (intent.getAction().equals(INTENT_HEADSET_PAUSE_PLAY)) {
			Log.i("head", "call for playapuse");
			try {
				// Toggles the player. When it is playing, updateNoti still sees isPlaying true and
				// sets the play icon; the reverse happens when it is paused.
				if (mp.isPlaying()) {
					onpauseMedia(false);
					updateNoti();
					mp.pause();
				} else {
					onpauseMedia(true);
					updateNoti();
					mp.start();
				}
			} catch (Exception e) {
			}
		}
	}
		return START_NOT_STICKY;
	}

	/**
	 * Finishes the setup that onCreate leaves out and returns a LocalBinder holding the caller's
	 * FRAGMENT_NUMBER_SHOWING extra, or 0 when absent. editor, mmr, bfo, br, pi, am and builder
	 * are first assigned here, so methods that use them depend on an earlier bind.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("service", "onbind");
		// The title defaults to the saved name, else to the first queued song; an empty queue gets
		// a placeholder text.
		if (songsPathList.size() > 0) {
			songname = sharedread.getString(CURRENT_SONG_NAME,
					songsPathList.get(0).getSongname());			

		} else {
			songname = "No Current Song Available";
		}
		
		editor = this.getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();
		// Commits with no changes; the editor is kept for onPrepared and onCompletion.
		editor.commit();

		// Replaces the process-wide handler for uncaught exceptions on every thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				getApplicationContext()));
		int fragmentNumber= intent.getIntExtra(FRAGMENT_NUMBER_SHOWING, 0);
		// Completion drives the repeat and shuffle logic in onCompletion.
		mp.setOnCompletionListener(this);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mmr = new MediaMetadataRetriever();
		bfo= new BitmapFactory.Options();
	
		IBinder mBinder = new LocalBinder(fragmentNumber);
		//Shake object
				ListenShake listenShake = new ListenShake(getApplicationContext());
				//implement shake event..
				listenShake.setOnShakeListener(new ListenShake.OnShakeListener() {
					
					@Override
					public void onShake() {
						// Skips to the next song only while playing and only when the
						// check_for_shake_toggle preference is on; player errors are swallowed.
						Log.i("call", "shake event ");
						try {
							if(mp.isPlaying())
							{
								if(sharedread.getBoolean("check_for_shake_toggle", false))
								{
							
								Toast.makeText(getBaseContext(), "Playing next on shake", Toast.LENGTH_SHORT).show();
								Log.i("on", "on shake next");
								nextSong();
								}
						}
						} catch (Exception e) {
						}						
					}

					
				});
		// Creates the receiver, PendingIntent and AlarmManager used by stopSongAfter, closeApp and
		// onUnbind.
		setup();
		
		//phone call check
		phoneListener = new MyPhoneStateListener();
		telephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes pause and resume playback through MyPhoneStateListener. Registration
		// is undone in onDestroy with LISTEN_NONE.
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Created last. customNotification and every notify call build from this one builder.
		builder = new NotificationCompat.Builder(this);

		return mBinder;
	}
	
	/**
	 * Reads embedded cover art through the shared MediaMetadataRetriever and decodes it with the
	 * shared options. It returns null when the file has no picture or when reading or decoding
	 * throws, and callers then show the default cover.
	 */
	public Bitmap getEmbeddedArt(String songPath)
	{
		Bitmap b=null;
		try {
			mmr.setDataSource(getApplicationContext(), Uri.parse(songPath));		
			byte[] rawArt;
			
			rawArt = mmr.getEmbeddedPicture();
			if (null != rawArt) {
				
				b = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
							return b;
			} else {
			return b;
			}
		} catch (Exception e) {
			if(e!=null)
			e.printStackTrace();
			
		}
		return b;
	}

	/**
	 * playing true shows the pause icon, false shows the play icon. Nothing is done until
	 * customNotification has created remoteViews.
	 */
	public void setpauseorplay(boolean playing) {
		if (remoteViews != null) {
			if (playing) {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_pause);
				// Reposts the notification so the changed RemoteViews takes effect, since builder
				// already holds remoteViews as its content.
				notificationmanager.notify(NOTIFICATION_ID, builder.build());
			} else {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_play);
				notificationmanager.notify(NOTIFICATION_ID, builder.build());

			}
		}
	}

	/**
	 * Sleep timer. After the given minutes of elapsed time the wakeywakey broadcast reaches br,
	 * which runs closeApp; 30 gives 1000 * 60 * 30 = 1,800,000 ms. The alarm wakes the device, and
	 * setup() must have run first.
	 */
	public void stopSongAfter(int minute) {
		registerReceiver(br, new IntentFilter("com.bravevan.mediaplayer.wakeywakey"));
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + (1000 * 60 * minute), pi);
	}

	private void setup() {
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				closeApp();
			}
		};
		// The alarm and every cancel call use this same PendingIntent.
		pi = PendingIntent.getBroadcast(this, 0, new Intent(
				"com.bravevan.mediaplayer.wakeywakey"), 0);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Shuts down from the sleep timer. It stops playback, cancels any pending alarm, asks the
	 * activity to close, then removes the foreground notification before stopping the service.
	 */
	public void closeApp() {
		Toast.makeText(this, "mPlayer has Stopped!", Toast.LENGTH_LONG).show();
		try {
			if (mp.isPlaying()) {
				mp.stop();

			}

		} catch (Exception e) {
		}

		am.cancel(pi);
		MainFragmentActivity.destroyApp();
		stopForeground(true);
		stopSelf();
	}

	// starts playing song
	public void initiatePlaySong(int current_starting_index,
			String current_playlist_name) {
		Log.i("service", "initiatePlaySong"+current_playlist_name+" index "+current_starting_index);
		current_index = current_starting_index;
		if (current_playlist_name.equals("all_songs_play")) {
			Log.i("service", "onequal ");
			if (this.current_playlist_name.equals("all_songs_play")) {
				Log.i("service", "on again equal ");
				this.current_playlist_name = current_playlist_name;
				playSong(current_starting_index);
			} else {
				Log.i("service", "on again not equal ");
				this.current_playlist_name = current_playlist_name;
				if (songsPathList != null) {
					songsPathList.clear();
					for (int i = 0; i < allSongs.size(); i++) {
						songsPathList.add(allSongs.get(i));
					}

				}
				playSong(current_starting_index);
			}
		} else {
			this.current_playlist_name = current_playlist_name;
			Log.i("service", "else ");

			loadCurrentPlaylist();
		}
	}

	// for service creation
	@Override
	public void onCreate() {
		super.onCreate();
		// The player is created here, but its completion listener and stream type are set in
		// onBind.
		mp = new MediaPlayer();
		Log.i("service", "oncreate");
		this.current_playlist_name = "one_song_play";
		songsPathList = new ArrayList<Song>();
		allSongs = new ArrayList();
		random = new Random();
		
		dbHelper = new MySQLiteHelper(getBaseContext());
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// allSongs holds rows of the playlist named "all". Songs added to the database later are
		// read again by playSong's fallback when an index is past the queue.
		allSongs = this.getSelectedSongs("all");
		for (int i = 0; i < allSongs.size(); i++) {
			songsPathList.add(allSongs.get(i));
		}
		
		// Read-only view of the same "setting" file that onBind's editor writes.
		sharedread = this.getSharedPreferences("setting", Context.MODE_PRIVATE);

		notificationmanager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Each button gets its own request code (0, 2, 3, 4, 5). PendingIntents that differ only
		// in extras count as the same one, so distinct codes keep each button's MEDIA_GET_EXTRA
		// value.
		prevpendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				MEDIA_ACTION).putExtra(MEDIA_GET_EXTRA, MEDIA_ACTION_PREV), 0);
		notificationlistener = new NotificationListener();

		playpausependingIntent = PendingIntent.getBroadcast(this, 2,
				new Intent(MEDIA_ACTION).putExtra(MEDIA_GET_EXTRA,
						MEDIA_ACTION_PLAYPAUSE), 0);

		nextpendingIntent = PendingIntent.getBroadcast(this, 3, new Intent(
				MEDIA_ACTION).putExtra(MEDIA_GET_EXTRA, MEDIA_ACTION_NEXT), 0);

		closependingIntent = PendingIntent.getBroadcast(this, 4, new Intent(
				MEDIA_ACTION).putExtra(MEDIA_GET_EXTRA, MEDIA_ACTION_CLOSE), 0);

		openapppendingIntent = PendingIntent.getBroadcast(this, 5, new Intent(
				MEDIA_ACTION).putExtra(MEDIA_GET_EXTRA, MEDIA_ACTION_OPEN_APP),
				0);

		// Receives the button broadcasts above; it is unregistered in onDestroy.
		registerReceiver(notificationlistener, new IntentFilter(MEDIA_ACTION));
	}

	// for service start
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		Log.i("service", "onstart");
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		Log.i("pop", "sent "+sharedread.getBoolean(FREIND_INVITATION_SENT, false));
		if(!sharedread.getBoolean(FREIND_INVITATION_SENT, false))
		{
			// SONGS_COUNT starts at 1 when unset. The first completion stores 2, so the check
			// below first passes on the second completion (3 > 2).
			editor.putInt(SONGS_COUNT, sharedread.getInt(SONGS_COUNT, 1)+1);
			editor.commit();
			if(sharedread.getInt(SONGS_COUNT, 1)>2)
			{
			long now= System.currentTimeMillis();
			// An unset LAST_ENTERED_TIME defaults to now, making the difference zero; 86400000 ms
			// is 24 hours.
			long lastTime= sharedread.getLong(LAST_ENTERED_TIME, now);
			Log.i("pop", " last"+lastTime+" time "+now);
			// show the invite popup the first time, then at most once a day
			if(((lastTime-now)==0) || ((now-lastTime)>=86400000))
			{
				Log.i("pop", " popup");
				
				Intent intent = new Intent(INTENT_ACTION_NAME);
				intent.putExtra("intent_for", INTENT_TO_SHOW_INVITE_FRNDS);			
				sendBroadcast(intent);
			
				editor.putBoolean(SHOW_INVITE_FRND_DIALOG, true);
				editor.putLong(LAST_ENTERED_TIME, now);
				editor.commit();
			}
			}
		}
		
		
		
		// repeat_playlist values: REPEAT_LIST continues (next or random), REPEAT_CURRENT_SONG
		// replays the current index, REPEAT_OFF plays the list through (stopping at the end when
		// not shuffling). Any other value leaves playback stopped.
		int ended_index = current_index;
		if (sharedread.getBoolean("shuffle_playlist", false)) {
			Log.i("tag", "first");

			switch (sharedread.getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST)) {

			case MainFragmentActivity.REPEAT_LIST:
				// repeat all and shuffle
				randomSong();

				break;

			case MainFragmentActivity.REPEAT_CURRENT_SONG:
				// repeat one and shuffle
				playSong(current_index);
				break;

			case MainFragmentActivity.REPEAT_OFF:
				// repeat playlist
				playCurrentList();
				break;

			default:
				break;

			}

		} else
			

		 {
			Log.i("tag", "second");

			switch (sharedread.getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST)) {

			case MainFragmentActivity.REPEAT_LIST:
				// all sequential order
				nextSong();
				break;

			case MainFragmentActivity.REPEAT_CURRENT_SONG:
				// repeat one
				playSong(current_index);
				break;

			case MainFragmentActivity.REPEAT_OFF:
				// play the list once, stop at the end
				playCurrentList();
				break;

			default:
				break;

			}

		}
		
		// Play count and recency are written for the song that has just ended, whatever index the
		// switch above chose. An out-of-range index is swallowed by the catch.
		try {
			// Raises the in-memory count (for example 4 to 5) before writing it to that song's
			// row.
			songsPathList.get(ended_index).setCount(songsPathList.get(ended_index).getCount()+1);
			updateSongCount(songsPathList.get(ended_index));
			updateRecentlyPlayed(songsPathList.get(ended_index));
		} catch (Exception e) {
		}

		
	}

	// play single song or unknown playlist
	public void playStartingSong(Song song) {
		Log.i("ser", "playing starting song");
		songsPathList.clear();
		songsPathList.add(song);
		playSong(0);
		
		// remoteViews exists by now because playSong has called customNotification on the
		// non-empty queue.
		setpauseorplay(true);

	}

	/**
	 * Looks up a row id by exact songpath. Single quotes are doubled so a path such as "Don't.mp3"
	 * stays inside the quoted SQL literal. When several rows match, the last one read wins; no
	 * match returns 0.
	 */
	public int getId(String songpath){
		songpath=songpath.replace("'","''");
		int id=0;
		Cursor cursor = database.query("playlists", new String[] { "*" }, "songpath ='"+songpath+"'", null,
		        null, null, null);
		
	

		if(cursor!=null)
			if(cursor.getCount()>0)
				while(cursor.moveToNext()){
				
					id=cursor.getInt(0);
				}
		
		// make sure to close the cursor
		cursor.close();

		return id;		
	
	}

	// store the play count of a song
	public void updateSongCount(Song song){
		
		int id= getId(song.getSongpath());
		

		ContentValues values = new ContentValues();
		values.put("songplayedcount",song.getCount());
		database.update("playlists", values,
				"_id ='"+id+"'", null);



	}
	
	/**
	 * Gives the song a recency value one above the current maximum, so ordering by
	 * columnsongplayedlast descending puts it first. If the highest value is 41, the song gets 42.
	 */
	public void updateRecentlyPlayed(Song song){
		
		int id= getId(song.getSongpath());
		

		ContentValues values = new ContentValues();
		
		Log.i("media", "max value is "+getMostRecentlyPlayed());
		
		
		values.put("columnsongplayedlast",(getMostRecentlyPlayed()+1));
		database.update("playlists", values,
			"_id ='"+id+"'", null);



}
	
	/**
	 * Reads column 10 of the row with the largest columnsongplayedlast; an empty table gives 0.
	 */
	public int getMostRecentlyPlayed(){
		int songlastplayed=0;
		
		Cursor cursor = database.query("playlists", new String[] { "*" }, null, null,
		        null, null, "columnsongplayedlast DESC");

		if(cursor!=null       && cursor.getCount()>0 && cursor.moveToFirst()  ){
			songlastplayed=cursor.getInt(10);
		}
		
		cursor.close();
	
		return songlastplayed;
		
	
	}
	
	/**
	 * Broadcasts INTENT_ACTION_PAUSE with "playing" so other components can mirror the player.
	 * Callers send true alongside a start and false alongside a pause or stop.
	 */
	public void onpauseMedia(boolean playing){
		Intent mintent = new Intent(this.INTENT_ACTION_PAUSE);
		mintent.putExtra("playing", playing);
		sendBroadcast(mintent);
	}	
	


	// play song with index
	public void playSong(int songIndex) {
		current_index = songIndex;
		Log.i("service", "onplay ");
		if (songsPathList.size() > 0) {
			try {
				Log.i("service", "insidetry ");

				// reset() returns the player to idle, so setDataSource is legal whatever state it
				// was in.
				mp.reset();

				try {
					songpath = songsPathList.get(songIndex).getSongpath();
					songname = songsPathList.get(songIndex).getSongname();
					
				} catch (Exception e) {
					// fall back to the list of all songs, read again for songs added since onCreate
					current_playlist_name = "all_songs_play";
					allSongs = this.getSelectedSongs("all");

					if (songsPathList != null) {
						songsPathList.clear();
						for (int i = 0; i < allSongs.size(); i++) {
							songsPathList.add(allSongs.get(i));
						}

					}
					playSong(songIndex);

				}
				mp.setDataSource(songpath);
				mp.prepareAsync();
				mp.setOnPreparedListener(listener);
				Log.i("max", "from service  song path "
						+ songsPathList.get(songIndex));

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The art path is read again from the queue entry rather than from songpath.
			currentIcon=getEmbeddedArt(songsPathList.get(songIndex).getSongpath());
			customNotification();
		}
	}

	/**
	 * With shuffle on, any queue index may come next. Otherwise the index advances and wraps: on
	 * the last of 5 songs, index 4 becomes 5, which is past size - 1, so index 0 plays.
	 */
	public void nextSong() {
		// shuffle is on - select a random song
		Log.i("on", "onnext");
		if (sharedread.getBoolean("shuffle_playlist", false)) {

			randomSong();
		} else
		// shuffle is off - play next song in playlist
		{

			mp.stop();
			// check if next song there or not
			current_index = current_index + 1;
			if (current_index > (songsPathList.size() - 1)) {
				// play first song
				current_index = 0;

				playSong(current_index);
			} else {
				// play next song
				playSong(current_index);
			}

		}
	}

	/**
	 * Used for REPEAT_OFF. Shuffle picks a random index; sequential play advances one index and,
	 * past the end, stops and shows the play state instead of wrapping.
	 */
	public void playCurrentList() {
		if (sharedread.getBoolean("shuffle_playlist", false)) {
			mp.stop();
			current_index = random.nextInt((songsPathList.size()));

			playSong(current_index);
		} else
		// shuffle is off - play next song in playlist
		{

			mp.stop();
			// check if next song there or not
			current_index = current_index + 1;
			if (current_index > (songsPathList.size() - 1)) {
				// end of list reached, stop
				mp.stop();
				setpauseorplay(false);
				
				onpauseMedia(false);

			} else {
				// play next song
				playSong(current_index);
			}

		}

	}

	/**
	 * Mirrors nextSong: stepping back from index 0 gives -1, which wraps to size - 1, the last
	 * song.
	 */
	public void prevSong() {
		// shuffle is on - select a random song
		if (sharedread.getBoolean("shuffle_playlist", false)) {

			randomSong();
		} else
		// shuffle is off - play previous song in playlist
		{
			mp.stop();
			// check if previous song there or not
			current_index = current_index - 1;
			if (current_index < 0) {
				// play last song
				current_index = (songsPathList.size() - 1);

				playSong(current_index);
			} else {
				// play previous song
				playSong(current_index);
			}

		}
	}

	/**
	 * Picks a uniform index in 0..size-1, which may be the current song again; an empty queue
	 * leaves playback as it is.
	 */
	public void randomSong() {
		if (songsPathList.size() > 0) {

			mp.stop();
			current_index = random.nextInt((songsPathList.size()));

			playSong(current_index);
		}
	}

	// get the songs of a playlist from the database
	public List<Song> getSelectedSongs(String playlist_name) {
		
		List<Song> songs = new ArrayList();
									
		Cursor cursor = database.query("playlists", new String[] { "*" }, "playlistname =?", new String[] { String.valueOf(playlist_name) },
		        null, null, null);
		
	

		if(cursor!=null)
			if(cursor.getCount()>0)
				while(cursor.moveToNext()){
			songs.add(cursorToSong(cursor));}
		
		// make sure to close the cursor
		cursor.close();
		
		
		return songs;
	}
	
	/**
	 * Maps columns by position, so the table's column order must match these indexes. The seventh
	 * constructor argument is the name of the directory holding the file at column 3's path, and
	 * the row id comes from column 0.
	 */
	private Song cursorToSong(Cursor cursor) {
		Song song = new Song(cursor.getString(2), cursor.getString(3), cursor.getString(1), cursor.getLong(4), cursor.getString(5), cursor.getString(6), new File(cursor.getString(3)).getParentFile().getName(),0,0);
		song.setId(cursor.getLong(0));
		return song;
	}

	// get playlist paths according to the current playlist name
	public void loadCurrentPlaylist() {
		List<Song> songs = this.getSelectedSongs(current_playlist_name);
		// play songs in selected order
		songsPathList.clear();
		for (int i = 0; i < songs.size(); i++) {
			songsPathList.add(songs.get(i));
			Log.i("ser", "paths are " + songs.get(i).getSongpath());
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
			} catch (Exception e) {
			}
		}
		// plays from the index initiatePlaySong set. An empty playlist leaves the queue empty and
		// plays nothing.
		playSong(current_index);

	}

	// add the playlist songs selected to current playlist
	public void addToQueue(String next_playlist_name) {
		List<Song> songs = this.getSelectedSongs(next_playlist_name);
		for (int i = 0; i < songs.size(); i++) {
			songsPathList.add(songs.get(i));
			Log.i("ser", "new paths are " + songs.get(i).getSongpath());
		}
	}

	// ending service
	@Override
	public void onDestroy() {
		Log.d("on", "onDestroy");
		try {
			notificationExists = false;
			notificationmanager.cancel(NOTIFICATION_ID);
			unregisterReceiver(notificationlistener);
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			mp.release();
			mmr.release();
			close();
			unregisterReceiver(br);
			
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * With item_selected true the songs are appended and nothing else changes. With false the
	 * queue is replaced by songs and playback restarts at index_number. current_playlist_name is
	 * set in both cases.
	 */
	public void itemList(List<Song> songs, boolean item_selected, int index_number,
			String current_playlist_name) {
		this.current_playlist_name = current_playlist_name;
		if (item_selected) {

		} else {
			if (songsPathList != null) {
				if (songsPathList.size() > 0)
				{
				songsPathList.clear();
				}
			}

		}
		for (int i = 0; i < songs.size(); i++) {
			songsPathList.add(songs.get(i));

		}
		if (item_selected) {

		} else {
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}

			} catch (Exception e) {
			}
			playSong(index_number);
		}

		Log.i("item", "get song " + songs.size() + " songpathlist "
				+ songsPathList.size() + " add " + item_selected);

	}

	// play song from adapter
	public void playFromRandomPlaylist(int number) {
		try {
			if (mp.isPlaying()) {
				current_index = number;
				mp.stop();
			}

		} catch (Exception e) {
		}

		playSong(number);

	}
	/**
	 * Restarts playback at queue index 0; the song argument is not read.
	 */
	public void playOnly(Song song) {
		try {
			if (mp.isPlaying()) {
				current_index = 0;
				mp.stop();
			}

		} catch (Exception e) {
		}
	
		playSong(0);

	}

	/**
	 * Cancels any sleep timer once every client has unbound; pi exists because onBind ran setup().
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		am.cancel(pi);
		return super.onUnbind(intent);
	}

	/**
	 * Turns notification button broadcasts into player actions, keyed by MEDIA_GET_EXTRA.
	 */
	public class NotificationListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MEDIA_ACTION)) {
				Bundle extras = intent.getExtras();
				Log.d("TAG", " action ,extra is "
						+ extras.getInt(MEDIA_GET_EXTRA, 5));
				// 5 is the fallback when no extra is present; it matches no action, so nothing is done.
				switch (extras.getInt(MEDIA_GET_EXTRA, 5)) {
				case MEDIA_ACTION_PREV:
					// The title set here is replaced when prevSong reaches playSong, whose
					// customNotification builds a fresh view for the new song.
					remoteViews.setTextViewText(R.id.songtitle, songname);
					Log.d("TAG", "prevbutton");

					prevSong();
					
					break;
				case MEDIA_ACTION_NEXT:
					remoteViews.setTextViewText(R.id.songtitle, songname);
									
					Log.d("TAG", "nextbutton");
					Log.i("on", "on receive next");
					nextSong();
					break;
				case MEDIA_ACTION_PLAYPAUSE:
					try {
						if (mp.isPlaying()) {
						Log.i("ser","playing");
						// The icon changes before the player does, so it shows what the next press
						// will do: play while paused, pause while playing.
						remoteViews.setImageViewResource(R.id.notiplaypause,
								R.drawable.noti_play);
						notificationmanager.notify(NOTIFICATION_ID,
								builder.build());
						mp.pause();
						onpauseMedia(false);
					
						} else {
						Log.i("ser","pause");
						remoteViews.setImageViewResource(R.id.notiplaypause,
								R.drawable.noti_pause);

						notificationmanager.notify(NOTIFICATION_ID,
								builder.build());
						mp.start();
						onpauseMedia(true);
						
					}
					} catch (Exception e) {
					}
					
					break;
				case MEDIA_ACTION_CLOSE:
					Log.i("on","oncancel");
					try {
						// Stops playback, cancels the sleep alarm, closes the activity, then
						// leaves the foreground and stops the service, as closeApp does but
						// without the toast.
						if (mp.isPlaying()) {
						
						mp.stop();

					}
						am.cancel(pi);
					} catch (Exception e) {
					}
					notificationExists = false;
					
					MainFragmentActivity.destroyApp();
				
					
					stopForeground(true);
					stopSelf();
					

					break;
				case MEDIA_ACTION_OPEN_APP:
					Intent openAppIntent = new Intent(PlaySongService.this,
							MainFragmentActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that
					// is not an activity.
					openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(openAppIntent);
					

					break;
				}
			}
		}

	}

	/**
	 * Builds a new RemoteViews on every call and posts it with startForeground, which keeps the
	 * service in the foreground. Title, cover (embedded art or the default), play/pause icon from
	 * mp's current state and the five button intents are all set on the fresh view.
	 */
	public void customNotification() {
		notificationExists = true;
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.customnotification);
		Intent notificationIntent = new Intent(this,MainFragmentActivity.class);
		notificationIntent.putExtra("title", "Music Equalizer");

		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("Music equalizer").setAutoCancel(false)
				.setContent(remoteViews).setOngoing(true);
		if(currentIcon!=null)
		 {
			  
				 remoteViews.setImageViewBitmap(R.id.imagenotileft, currentIcon);
			  
		  }
		else
		{
			remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.default_cover);
		}
		String s=songname;
		// Names longer than 15 characters are cut to 13 plus "...", so a 20-character name shows
		// as 16 characters; 14 or 15 characters stay whole.
		if(songname.length()>15)
		{
			 s = songname.substring(0, 13)+"...";
		}		
		remoteViews.setTextViewText(R.id.songtitle, s);
		remoteViews.setOnClickPendingIntent(R.id.notiprev, prevpendingIntent);
		try {
			if (mp.isPlaying()) {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_pause);
			} else {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_play);
			}
		} catch (Exception e) {
		}
		remoteViews.setOnClickPendingIntent(R.id.notiplaypause,
				playpausependingIntent);
		remoteViews.setOnClickPendingIntent(R.id.notinext, nextpendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.crossnoti, closependingIntent);
		remoteViews.setOnClickPendingIntent(R.id.imagenotileft,
				openapppendingIntent);

		startForeground(NOTIFICATION_ID, builder.build());

	}

	public boolean notificationExists() {
		return notificationExists;
	}

	/**
	 * Refreshes icon, cover and title on the existing remoteViews. The icon is the opposite of
	 * mp's state because callers run it just before starting or pausing the player. Any failure,
	 * such as remoteViews not yet built, is swallowed.
	 */
	void updateNoti() {
		try {
			if (mp.isPlaying()) {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_play);
			} else {
				remoteViews.setImageViewResource(R.id.notiplaypause,
						R.drawable.noti_pause);
			}
		} catch (Exception e) {
		}
		try {
			if(currentIcon!=null)
			 {			  
				 remoteViews.setImageViewBitmap(R.id.imagenotileft, currentIcon);
			  
		  }
		else
		{
			remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.default_cover);
		}

		String s=songname;
		if(songname.length()>15)
		{
			 s = songname.substring(0, 13)+"...";
		}		
		remoteViews.setTextViewText(R.id.songtitle, s);
		notificationmanager.notify(NOTIFICATION_ID, builder.build());
	} catch (Exception e) {
	}
	}

	/**
	 * Works like updateNoti but sets the combined play/pause drawable and has no catch, so it
	 * needs remoteViews from customNotification.
	 */
	void updateNotification() {
		if(currentIcon!=null)
		 {			  
			 remoteViews.setImageViewBitmap(R.id.imagenotileft, currentIcon);
		  
	  }
	else
	{
		remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.default_cover);
	}
		String s=songname;
		if(songname.length()>15)
		{
			 s = songname.substring(0, 13)+"...";
		}		
		remoteViews.setTextViewText(R.id.songtitle, s);
			remoteViews.setImageViewResource(R.id.notiplaypause,
					R.drawable.noti_play_pause);

			notificationmanager.notify(NOTIFICATION_ID, builder.build());
		}

	/**
	 * Returned by onBind; clients in the same process call getService to reach this instance
	 * directly. fragmentNumber is the FRAGMENT_NUMBER_SHOWING value from the bind intent.
	 */
	public class LocalBinder extends Binder {
		int fragmentNumber;		
		public LocalBinder(int fragmentNumber) {
			this.fragmentNumber=fragmentNumber;
		}

		PlaySongService getService() {
			return PlaySongService.this;
		}		
	}

	/**
	 * Logs the intent filters of receivers declared for the intent; the result is always false.
	 */
	public boolean logBroadcastReceivers(Intent intent) {
		List<ResolveInfo> receivers = getPackageManager().queryBroadcastReceivers(intent, 0);
		for (int i = 0; i < receivers.size(); i++) {
			Log.i("broad", "broadcast " + receivers.get(i).filter);

		}
		return false;
	}

	/**
	 * Finds the first running service with this class name and reports it as running only when its
	 * flags are non-zero; no match gives false.
	 */
	public boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		boolean isServiceFound = false;

		for (int i = 0; i < runningServiceInfos.size(); i++) {
			if (runningServiceInfos.get(i).service.getClassName().equals(
					className)) {
				// a matching service without flags does not count as running
				if (runningServiceInfos.get(i).flags == 0) {
					Log.i("tick", "get service priority "
							+ runningServiceInfos.get(i).flags);
				} else {
					isServiceFound = true;
				}

				break;
			}
		}
		return isServiceFound;
	}
	/**
	 * Performs the same shutdown as closeApp without the toast; mp.stop is outside any try here.
	 */
	public void cancelNotification() {
		Log.i("media ", "playsongservice canel");
		mp.stop();
		am.cancel(pi);
		
		MainFragmentActivity.destroyApp();
		stopForeground(true);
		stopSelf();
		
		
	}
	
	/**
	 * Returns the live queue, not a copy, so a caller's changes alter the playback order.
	 */
	public List<Song> getCurrentPlayingSongs(){
		return songsPathList;
	}
	
	//check all phone states
		class MyPhoneStateListener extends PhoneStateListener {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (isServiceRunning(getApplicationContext(),
						"com.bravevan.mediaplayer.PlaySongService")) {

					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						Log.d("DEBUG", "IDLE");
						if (wasPlaying) {

							if (isCalling) {
								mp.start();
								setpauseorplay(true);
								onpauseMedia(true);
								isCalling = false;

							}

						}

						break;

					case TelephonyManager.CALL_STATE_OFFHOOK:
						Log.d("DEBUG", "OFFHOOK");
						try {
							if (mp.isPlaying()) {

								wasPlaying = true;

								mp.pause();

								setpauseorplay(false);
								onpauseMedia(false);

							} else if (!isCalling) {
								// Offhook after ringing finds the player already paused by the
								// ringing case, whose flags then resume it on idle.
								wasPlaying = false;
							}
						} catch (Exception e) {
						}

						break;

					case TelephonyManager.CALL_STATE_RINGING:
						Log.d("DEBUG", "RINGING");
						try {
							if (mp.isPlaying()) {

								wasPlaying = true;
								mp.pause();

								setpauseorplay(false);
								onpauseMedia(false);
								isCalling = true;

							} else {

								wasPlaying = false;
							}
						} catch (Exception e) {
						}

						break;
					}

				}
			}
		}		


}
