/*
 * Runs the full-screen player screen: it mirrors the service's player into a seek bar, elapsed and
 * total time, play toggle, repeat and shuffle state, favourite flag and volume, and it hosts a
 * front page with a visualiser plus an equaliser screen. Every action goes through the hosting
 * MainFragmentActivity, through its bound pservice (whose mp is the media player), its song data
 * source and the shared "setting" preferences, which the service also reads. One Handler drives
 * both the once-a-second seek timer and a ten-second visualiser cycle. onCreate must build the
 * runnables and handler before onCreateView, onStart or any listener posts them, and onPause
 * removes all four.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every use of context casts it to MainFragmentActivity, so the fragment only works inside that
 * activity.
 */
public class FullScreenFragment extends Fragment{
	ToggleButton playpause;
	ToggleButton flipFragment;
	ImageView volumeButton;
	ImageView musicEqualizerButton;
	Context context;
	TextView timeFilled;
	TextView timeCompleted;
	TextView songName;
	SeekBar FullmusicSeekBar;
	Song currentSong;
	boolean seekTouch;
	String currentSongPath;
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	Handler handler;
	Runnable run;
	Runnable runForBars,runForLines,runForcircular;
	ToggleButton favourite;
	boolean isFavourite;
	ToggleButton shuffle;
	Button repeat;
	private boolean mShowingBack = false;
	public static final String VOLUME_PROGRESS = "volume_progress";
	public static final String EQUALISER_FRAGMENT_TAG = "equaliser_fragment_tag";
	BackFragment backFragment;
	FrontFragment frontFragment;
	AudioManager audioManager;
	RelativeLayout volumeControlDialog;
	VerticalSeekBar volumeControlSeek;
	String [] presetArray;
	Equalizer equalizer;

	public static final String VISUALIZER_TYPE = "visualizer_type";
	public static final String PRESET_TYPE = "preset_type";
	/**
	 * Needed so the framework can recreate the fragment; context is then set in onCreate.
	 */
	public FullScreenFragment () {

	}
	/**
	 * The stored context is replaced by getActivity() in onCreate.
	 */
	public FullScreenFragment (Context context) { 
		this.context=context;
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("front","front oncreate");
		context=getActivity();
		// Updates the seek bar and elapsed time once a second while playing
		run=new Runnable(){

			@Override
			public void run() {
				try
				{
				// Progress is whole seconds from integer division of the player position, so 65432
				// ms gives 65.
				FullmusicSeekBar.setProgress(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()/1000);	
				// Unpadded minutes and seconds, so progress 65 gives "1 : 5" and progress 75 gives
				// "1 : 15".
				String elapsed=String.format("%d : %d", 
						TimeUnit.MILLISECONDS.toMinutes(FullmusicSeekBar.getProgress()*1000),
						TimeUnit.MILLISECONDS.toSeconds(FullmusicSeekBar.getProgress()*1000) - 
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(FullmusicSeekBar.getProgress()*1000))
						);
				timeFilled.setText(elapsed);
				// The tick reposts itself, so one post starts a loop that runs until
				// removeCallbacks(run). Any exception before this line ends the loop without a
				// trace.
				handler.postDelayed(run, 1000);
				}
				catch(Exception e)
				{

				}
			}

		};
		handler=new Handler();

		// Random visualiser mode cycles circle -> lines -> bars every 10 seconds
		runForcircular=new Runnable()
		{
			@Override
			public void run() {
				try
				{
					// Clearing fails quietly when the visualiser is not built yet, and the next
					// renderer is still added.
					frontFragment.visualiserFragment.visualizer.clearRenderers();
				}catch(Exception e)
				{

				}
				addCircleBarRenderer();
				// Each step of the cycle posts the next one, so the order is circle, lines, bars,
				// circle, for as long as none is removed.
				handler.postDelayed(runForLines, 10000);
				
			}
		};

		runForLines=new Runnable()
		{
			@Override
			public void run() {
				try
				{
					frontFragment.visualiserFragment.visualizer.clearRenderers();
				}catch(Exception e)
				{

				}
				addLineRenderer();
				handler.postDelayed(runForBars, 10000);
				
			}
		};

		runForBars=new Runnable()
		{
			@Override
			public void run() {
				try
				{
					frontFragment.visualiserFragment.visualizer.clearRenderers();
				}catch(Exception e)
				{

				}
				addBarGraphRenderers();
				handler.postDelayed(runForcircular, 10000);
				
			}
		};
		audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
/**
 * Does nothing when the service is not bound, leaving equalizer and presetArray unchanged. The
 * preset array holds one more slot than the equaliser reports, and that last slot is always
 * "Custom". With 10 presets, "Custom" is at index 10. Each call creates a new Equalizer at
 * priority 0 on the player's session and then releases the one it replaces.
 */
public void initializeEqualizer()
{
	// A null pservice means the service is not bound. Any later use of equalizer or presetArray
	// must handle the values that stay.
	if(((MainFragmentActivity) context).pservice!=null)
	{
		Equalizer replaced=equalizer;
		// The new instance is created before the old one is released, so equalizer never points at
		// a released object.
		equalizer=new Equalizer(0, ((MainFragmentActivity) context).pservice.mp.getAudioSessionId());
		if(replaced!=null)
			replaced.release();
		equalizer.setEnabled(true);

		int pre_size=equalizer.getNumberOfPresets();
		presetArray=new String[pre_size+1];

		for(int i=0;i<pre_size;i++)
		{

			presetArray[i]=equalizer.getPresetName((short) i);

		}
		presetArray[pre_size]="Custom";
		equalizer.getBandLevelRange();
	}
}



	/**
	 * Re-syncs the repeat icon, play toggle, shuffle state and elapsed-time text from stored
	 * settings and the service. Any failure leaves the remaining controls unchanged.
	 */
	public void buttonSetting()
	{try
		{
			// Repeat mode is stored as REPEAT_LIST (whole playlist), REPEAT_CURRENT_SONG or
			// REPEAT_OFF, with REPEAT_LIST as the default. Other values leave the icon unchanged.
			switch (sharedread.getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST))
			{
			case MainFragmentActivity.REPEAT_LIST:
				repeat.setBackgroundResource(R.drawable.listrepeat);
				break;
			case MainFragmentActivity.REPEAT_CURRENT_SONG:
				repeat.setBackgroundResource(R.drawable.onlysongrepeat);
				break;
			case MainFragmentActivity.REPEAT_OFF:
				repeat.setBackgroundResource(R.drawable.repeatoff);
				break;

			}	
		// The nested catch keeps a player failure from skipping the shuffle and time updates
		// below.
		try
		{
			// Each reference is checked before isPlaying, so an unbound service or a missing
			// player reads as paused.
			if(((MainFragmentActivity) context).pservice!=null && ((MainFragmentActivity) context).pservice.mp!=null && ((MainFragmentActivity) context).pservice.mp.isPlaying())
			{
				playpause.setChecked(true);
			}
			else
			{
				playpause.setChecked(false);
			}
		}
		catch(Exception e)
		{
		}
		// The listener is attached by now, so a stored value that differs from the toggle also
		// shows the shuffle toast and commits the same value back.
		shuffle.setChecked(sharedread.getBoolean("shuffle_playlist", false));
		// The elapsed-time text is built from the seek bar's current position in seconds, in the
		// same unpadded "m : s" form as the timer.
		String elapsed=String.format("%d : %d", 
				TimeUnit.MILLISECONDS.toMinutes(FullmusicSeekBar.getProgress()*1000),
				TimeUnit.MILLISECONDS.toSeconds(FullmusicSeekBar.getProgress()*1000) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(FullmusicSeekBar.getProgress()*1000))
				);
		timeFilled.setText(elapsed);
	}catch(Exception e)
	{
		
	}
	}


	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fullscreen_fragment, container, false);
		Log.i("front","fullscreenfragment oncreateview");

		// Both child fragments get the service reference held at this moment, which may be null
		// before binding.
		frontFragment=new FrontFragment (context,((MainFragmentActivity) context).pservice,this);
		backFragment=new BackFragment(context,((MainFragmentActivity) context).pservice,this);
		sharedread=context.getSharedPreferences("setting",Context.MODE_PRIVATE);
		editor =context.getSharedPreferences("setting",Context.MODE_PRIVATE).edit() ;
		playpause=(ToggleButton)view.findViewById(R.id.playpause);
		ImageButton previousbutton=(ImageButton)view.findViewById(R.id.previos);
		ImageButton nextbutton=(ImageButton)view.findViewById(R.id.next);
		volumeButton=(ImageView)view.findViewById(R.id.volume_button);
		musicEqualizerButton=(ImageView)view.findViewById(R.id.musi_equalizer_button);
		repeat=(Button) view.findViewById(R.id.repeattoggle);
		shuffle=(ToggleButton)view.findViewById(R.id.shuffle);

		// This must run before the equaliser fragment below is built, because that fragment takes
		// the equalizer field value from this call.
		initializeEqualizer();
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Each click advances the mode REPEAT_LIST to REPEAT_CURRENT_SONG to REPEAT_OFF and
				// back to REPEAT_LIST, committing it at once so the service reads the new value.
				switch (sharedread.getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST))
				{
				case MainFragmentActivity.REPEAT_LIST:
					Toast.makeText(context, "Repeat Current Song", Toast.LENGTH_LONG).show();
					repeat.setBackgroundResource(R.drawable.onlysongrepeat);
					editor.putInt("repeat_playlist", MainFragmentActivity.REPEAT_CURRENT_SONG);
					editor.commit();
					break;
				case MainFragmentActivity.REPEAT_CURRENT_SONG:
					repeat.setBackgroundResource(R.drawable.repeatoff);
					Toast.makeText(context, "Repeat Off", Toast.LENGTH_LONG).show();
					editor.putInt("repeat_playlist", MainFragmentActivity.REPEAT_OFF);
					editor.commit();
					break;
				case MainFragmentActivity.REPEAT_OFF:
					repeat.setBackgroundResource(R.drawable.listrepeat);
					Toast.makeText(context, "Repeat Current Playlist", Toast.LENGTH_LONG).show();
					editor.putInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST);
					editor.commit();
					break;

				}

			}
		}
				);
		timeFilled=(TextView)view.findViewById(R.id.time_filled);
		timeCompleted=(TextView)view.findViewById(R.id.time_complete);
		songName=(TextView)view.findViewById(R.id.song_name);
		FullmusicSeekBar=(SeekBar)view.findViewById(R.id.musicSeekBar);
		FullmusicSeekBar.setProgress(0);
		FullmusicSeekBar.setThumbOffset(-1);
		FullmusicSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
		FullmusicSeekBar.invalidate();
		// An empty default path finds no song and falls through to the fallback below.
		currentSongPath = sharedread.getString("current_song_path", "");
		Log.i("media","media fullscreen currentpath "+currentSongPath);
		List<Song> favpath=((MainFragmentActivity) context).songDataSource.getFavouriteSongs();
		for(int i=0;i<favpath.size();i++)
		{
			Log.i("media","media fullscreen fav song "+favpath.get(i).getSongname());
		}

		// The fallback order is the song at the stored path, then the first song of the "all"
		// selection, then a placeholder with a 10000 ms duration, which gives a seek bar max of
		// 10.
		currentSong=((MainFragmentActivity) context).songDataSource.getCurrentSong(currentSongPath);
		if(currentSong==null)
		{
			List<Song> songlist=((MainFragmentActivity) context).songDataSource.getSelectedSongs("all");
			if(songlist.size()>0)
			{
				currentSong=songlist.get(0);
			}
			else
			{
				currentSong=new Song("No Song Available","No Song Available","No Song Available",10000,"No Song Available", "No Song Available", "No Song Available",0,0);
				Toast.makeText(getActivity(), "Songs Not Available", Toast.LENGTH_LONG).show();		
			}
		}
		// The play listener is attached further down, so copying the activity's toggle here does
		// not start or pause playback.
		playpause.setChecked(((MainFragmentActivity) context).playpause.isChecked());
		// The max is in seconds to match the timer's progress, so a 215000 ms song gives 215.
		FullmusicSeekBar.setMax((int)(currentSong.getDuration()/1000));
		if(((MainFragmentActivity) context).pservice!=null)
		{
			String filledtime=String.format("%d : %d", 
					TimeUnit.MILLISECONDS.toMinutes(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()),
					TimeUnit.MILLISECONDS.toSeconds(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()) - 
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()))
					);
			timeFilled.setText(filledtime);

			// The total time is the service's static time string, not a value computed here.
			timeCompleted.setText(PlaySongService.time);
		}
		getFragmentManager().beginTransaction().add(R.id.flip_fragment_view, frontFragment).commitAllowingStateLoss();

		try
		{
			// When playing, the progress comes from the player and the timer restarts. Removing
			// run first keeps a single tick chain running. When paused, the value is copied from
			// the activity's small seek bar.
			if(((MainFragmentActivity) context).pservice!=null && ((MainFragmentActivity) context).pservice.mp.isPlaying())
			{
				FullmusicSeekBar.setProgress(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()/1000);
				handler.removeCallbacks(run);
				updateSeek();
			}
			else
				FullmusicSeekBar.setProgress(((MainFragmentActivity) context).musicSeekBar.getProgress());

		}
		catch(Exception e)
		{

		}
		songName.setText(currentSong.getSongname());

		// Same repeat mapping as buttonSetting, applied at inflation.
		switch (sharedread.getInt("repeat_playlist", MainFragmentActivity.REPEAT_LIST))
		{ case MainFragmentActivity.REPEAT_LIST:
			repeat.setBackgroundResource(R.drawable.listrepeat);
			break;
		case MainFragmentActivity.REPEAT_CURRENT_SONG:
			repeat.setBackgroundResource(R.drawable.onlysongrepeat);
			break;
		case MainFragmentActivity.REPEAT_OFF:
			repeat.setBackgroundResource(R.drawable.repeatoff);
			break;
		}

		Log.i("media","fullscreen "+sharedread+" shuffle "+shuffle);
		// This is set before its listener exists, so restoring the stored value shows no toast.
		shuffle.setChecked(sharedread.getBoolean("shuffle_playlist", false));
		shuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Toast.makeText(context, "shuffle on", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "shuffle off", Toast.LENGTH_LONG).show();
				}
				((MainFragmentActivity) context).editor.putBoolean("shuffle_playlist", isChecked);
				((MainFragmentActivity) context).editor.commit();
			}

		}
				);
		favourite=(ToggleButton) view.findViewById(R.id.favourite);
		favourite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// In onClick, isChecked already holds the toggled state. The database row is found
				// by currentSongPath and flagged 1 or 0, and the in-memory song is kept in step.
				if(favourite.isChecked())
				{
					Toast.makeText(context, "Favourite Song", Toast.LENGTH_LONG).show();
					((MainFragmentActivity) context).songDataSource.setFavouriteSong(((MainFragmentActivity) context).songDataSource.getId(currentSongPath),1);
					currentSong.setFavourite(1);
				}
				else
				{
					((MainFragmentActivity) context).songDataSource.setFavouriteSong(((MainFragmentActivity) context).songDataSource.getId(currentSongPath),0);
					currentSong.setFavourite(0);
				}
				Log.i("media","on "+((MainFragmentActivity) context).songDataSource.isFavouriteSong(currentSongPath));
			}

		}
				);
		FullmusicSeekBar.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An OnTouchListener sees every event of a drag, so each move re-arms the flag.
				// Returning false lets the seek bar still handle the touch.
				seekTouch=true;
				return false;
			}

		}
				);
		FullmusicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only seek the player when the change came from a touch
				if(seekTouch && ((MainFragmentActivity) context).pservice !=null )
				{
					((MainFragmentActivity) context).pservice.mp.seekTo(progress*1000);
					// The flag is cleared after one seek, so the timer's own setProgress calls
					// never move the player.
					seekTouch=false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});
		playpause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("peck","check is "+isChecked);
				// The back page is refreshed on every toggle change, and it is invalidated only on
				// pause.
				if(backFragment!=null && backFragment.adapter!=null)
				{
					Log.i("peck","check is inside");
					backFragment.onResume();
					if(!isChecked)
						backFragment.adapter.notifyDataSetInvalidated();
				}
				try
				{
					((MainFragmentActivity) context).pservice.setpauseorplay(isChecked);	
					if(isChecked)
					{
						((MainFragmentActivity) context).pservice.mp.start();

						((MainFragmentActivity) context).updateSeek();
						updateSeek();
						try
						{
							frontFragment.visualiserFragment.visualizer.setEnabled(true);
						}catch(Exception e)
						{

						}
					}
					else
					{
						if(backFragment!=null && backFragment.adapter!=null)
						{
							backFragment.adapter.notifyDataSetChanged();

						}
						((MainFragmentActivity) context).pservice.mp.pause();
						// The toggle is already unchecked here, and CompoundButton notifies only
						// on a change, so this does not re-enter the listener.
						playpause.setChecked(false);
						// Both the fragment's timer and the activity's timer stop, so neither
						// keeps reading a paused player.
						handler.removeCallbacks(run);
						((MainFragmentActivity) context).handler.removeCallbacks(((MainFragmentActivity) context).run);
						try
						{
							frontFragment.visualiserFragment.visualizer.setEnabled(false);
						}catch(Exception e)
						{

						}

					}						

				}
				catch(Exception e)
				{
					// Service not available yet: start and bind it
					Intent serviceintent=new Intent(context,PlaySongService.class);
					((MainFragmentActivity) context).startingSong=true;
					// Reached on any exception above, including a null pservice. The service is
					// started and bound, and startingSong is set on the activity before binding.
					context.startService(serviceintent);
					context.getApplicationContext().bindService(serviceintent, ((MainFragmentActivity) context).conn, Context.BIND_AUTO_CREATE);
				}
			}

		}
				);
		previousbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Without a bound service the click does nothing.
				if(context!=null && ((MainFragmentActivity) context).pservice!=null)
				{
					((MainFragmentActivity) context).pservice.prevSong();
				}
			}

		});
		nextbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Log.i("on","on click next");
				if(context!=null && ((MainFragmentActivity) context).pservice!=null)
				{
					((MainFragmentActivity) context).pservice.nextSong();
				}
			}
		});

		FrameLayout flipFragmentView=(FrameLayout)view.findViewById(R.id.flip_fragment_view);
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		int height = display.getHeight(); 
		// The flip area takes 34% of the display height, cut to an int, so 1920 pixels gives 652.
		// It sits between top_relative and visualizer_relative.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(height*.34f));
		params.addRule(RelativeLayout.BELOW, R.id.top_relative);
		params.addRule(RelativeLayout.ABOVE,R.id.visualizer_relative);
		flipFragmentView.setLayoutParams(params);

		final Button visualizerType=(Button) view.findViewById(R.id.visualizer_type);
		// The array index is the value stored under VISUALIZER_TYPE and the case number in the
		// dialog switch below.
		final String [] items=new String[4];
		items[0]="Random";
		items[1]="Circular";
		items[2]="Lines";
		items[3]="Bar";
		visualizerType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 1 is shown before the dialog opens.
				frontFragment.pager.setCurrentItem(1);	
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("Select Visualiser ");
				// The stored choice is preselected, and a missing value selects 0, "Random".
				builder.setSingleChoiceItems(items, sharedread.getInt(VISUALIZER_TYPE, 0), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is committed before it is applied, so it is kept even if a
						// renderer call below throws.
						editor.putInt(VISUALIZER_TYPE, which);
						editor.commit();
						switch(which)
						{
						case 0:
							
							// All three cycle runnables are removed in every case, so a fixed
							// choice stops Random and Random never runs two chains at once.
							handler.removeCallbacks(runForBars);
							handler.removeCallbacks(runForLines);
							handler.removeCallbacks(runForcircular);
							frontFragment.visualiserFragment.visualizer.clearRenderers();
							// After 10 ms the cycle starts with the circle and keeps going on its
							// own.
							handler.postDelayed(runForcircular, 10);
							
							break;
						case 1:
							
							frontFragment.visualiserFragment.visualizer.clearRenderers();
							handler.removeCallbacks(runForBars);
							handler.removeCallbacks(runForLines);
							handler.removeCallbacks(runForcircular);
							addCircleBarRenderer();
							break;
						case 2:
							
							frontFragment.visualiserFragment.visualizer.clearRenderers();
							handler.removeCallbacks(runForBars);
							handler.removeCallbacks(runForLines);
							handler.removeCallbacks(runForcircular);
							addLineRenderer();
							break;
						case 3:								

							frontFragment.visualiserFragment.visualizer.clearRenderers();
							handler.removeCallbacks(runForBars);
							handler.removeCallbacks(runForLines);
							handler.removeCallbacks(runForcircular);
							addBarGraphRenderers();
							break;
						}
						dialog.dismiss();
					}
				});
				builder.show();
			}

		}
				);

		Drawable thumb=getResources().getDrawable(R.drawable.bar);
		ClipDrawable mClipDrawable = new ClipDrawable(thumb, Gravity.LEFT,ClipDrawable.HORIZONTAL);
		Drawable back=getResources().getDrawable(R.drawable.unfillbar);
		InsetDrawable insetd=new InsetDrawable(back, 5,5, 5, 5);

		volumeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The dialog views are looked up on each click and stored in the fields that
				// seekChangeListener uses.
				volumeControlDialog=(RelativeLayout) view.findViewById(R.id.volume_cotrol_dialog);
				volumeControlSeek=(VerticalSeekBar) view.findViewById(R.id.volume_controlseek);
				volumeControlSeek.setThumb(getResources().getDrawable(R.drawable.knob));

				volumeControlSeek.setThumbOffset(-1);
				volumeControlDialog.setVisibility(View.VISIBLE);
				// The layers draw an inset unfilled bar under a fill clipped from the left by the
				// progress level.
				LayerDrawable mylayer1 = new LayerDrawable(new Drawable []{
						new InsetDrawable(getResources().getDrawable(R.drawable.unfillbar), 5,5, 5, 5),
						new ClipDrawable(getResources().getDrawable(R.drawable.bar), Gravity.LEFT,ClipDrawable.HORIZONTAL)
				});
				volumeControlSeek.setProgressDrawable(mylayer1);
				// Max and progress are the raw volume indexes of STREAM_MUSIC, so each seek step
				// is one volume step.
				volumeControlSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volumeControlSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				volumeControlSeek.setOnSeekBarChangeListener(seekChangeListener);

			}

		}
				);
		// One equaliser fragment is built for each view. Its click handler passes the current
		// equalizer field through refreshEqualizer before adding it.
		final EqualizerFragment equaliserFragment=new EqualizerFragment(context,equalizer);
		musicEqualizerButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The check uses the service class name. When the service is not running, only a
				// toast is shown.
				if(((MainFragmentActivity) context).isServiceRunning("com.bravevan.mediaplayer.PlaySongService"))
				{
					equaliserFragment.refreshEqualizer(context,equalizer);
					// Added on top of fragmentview_fullscreen with a back-stack entry, so Back
					// removes it.
					getFragmentManager().beginTransaction().add(R.id.fragmentview_fullscreen, equaliserFragment,EQUALISER_FRAGMENT_TAG ).addToBackStack(null).commit();
				}
				else
					Toast.makeText(context, "Play Songs To use Music Equalizer", Toast.LENGTH_LONG).show();
			}

		}
				);
		// This creates a newer Equalizer and releases the one passed to the equaliser fragment's
		// constructor. The click handler above hands the fragment the newer one.
		initializeEqualizer();

		ImageButton slideDown=(ImageButton)view.findViewById(R.id.slide_down);
		flipFragment=(ToggleButton)view.findViewById(R.id.flip_fragment);
		flipFragment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Checked shows page 2 of the front pager, and unchecked returns to page 0.
				if(flipFragment.isChecked())	
					frontFragment.pager.setCurrentItem(2);
				else
					frontFragment.pager.setCurrentItem(0); 
			}


		}
				);
		slideDown.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				((MainFragmentActivity) context).frameLayout.startAnimation( AnimationUtils.loadAnimation(context, R.anim.slide_out_down) );
				((MainFragmentActivity) context).buttonSetting();
				((MainFragmentActivity) context).frameLayout.postDelayed(new Runnable() {
					public void run() {
						((MainFragmentActivity) context).frameLayout.setVisibility(View.GONE);
					}
				}, 500);

			}

		}
				);

		return view;

	}
	/**
	 * Shared by the volume seek bar only. It uses the dialog fields that the volume click sets.
	 */
	SeekBar.OnSeekBarChangeListener seekChangeListener=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Hide the volume dialog a few seconds after the user lets go
			volumeControlSeek.postDelayed(new Runnable()
			{
				public void run() {

					volumeControlDialog.setVisibility(View.GONE);
				}

			},5000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {

			// The progress is passed straight to STREAM_MUSIC with no flags, so no system volume
			// UI appears.
			case R.id.volume_controlseek:
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				break;


			}

		}

	};
	@Override
	public void onResume() {
		super.onResume();
		Log.i("front","fullscreenfragment onresumeview");
		try
		{
			// The play listener is attached by now, so if the toggle state differs, setChecked
			// also runs the play or pause branch.
			if(((MainFragmentActivity) context).pservice!=null && ((MainFragmentActivity) context).pservice.mp!=null && ((MainFragmentActivity) context).pservice.mp.isPlaying())
				playpause.setChecked(true);
			else
				playpause.setChecked(false);
		}catch(Exception e)
		{
			
		}
	}

	public void updateSeek() {
		Log.i("media", "fullscreen  update called");
		// The visualiser is re-enabled against the current service first. A pending tick is not
		// cancelled here: onCreateView, onStart and onNewSongReceived remove it before calling
		// this, and the play toggle does not.
		frontFragment.visualiserFragment.enableVisualizer(context,((MainFragmentActivity) context).pservice ,this);
		handler.postDelayed(run, 1000);
	}
	public void onPauseStateChanged(boolean state) {
		try
		{
			// true means playing. The fragment's toggle and the activity's toggle are both set,
			// and each one's listener runs when its state changes.
			if(state){
				if(backFragment!=null && backFragment.adapter!=null)
				{
					backFragment.adapter.notifyDataSetChanged();
				}
				playpause.setChecked(true);
				((MainFragmentActivity) context).playpause.setChecked(true);
				updateSeek();
			}else
			{
				if(backFragment!=null && backFragment.adapter!=null)
				{
					backFragment.adapter.notifyDataSetChanged();
					// When paused, the back adapter's own timer is removed as well as the
					// fragment's and the activity's timers.
					backFragment.adapter.handler.removeCallbacks(backFragment.adapter.run);
				}
				playpause.setChecked(false);
				handler.removeCallbacks(run);
				((MainFragmentActivity) context).handler.removeCallbacks(((MainFragmentActivity) context).run);
				((MainFragmentActivity) context).playpause.setChecked(false);
				Log.i("on","progress "+FullmusicSeekBar.getProgress());

			}
		}catch(Exception e)
		{

		}
	}

	public void onNewSongReceived(Intent intent) {
		// Reads backFragment directly, so onCreateView must have run before a new-song broadcast
		// arrives.
		if(backFragment.adapter!=null)
			backFragment.adapter.notifyDataSetChanged();
		// The current song is taken again from the stored path, so the favourite state below
		// matches the service's new song.
		currentSongPath=sharedread.getString("current_song_path", "");
		currentSong=((MainFragmentActivity) context).songDataSource.getCurrentSong(currentSongPath);
		Bundle bundle = intent.getExtras();
		if (bundle!=null) {
			Log.d("bun","bundle not null name "+bundle.getString("current_song_name"));
			String currentSongName=bundle.getString("current_song_name");

			String current_media_time = bundle.getString("media_time");
			// Duration arrives in milliseconds and becomes seconds, so 180500 gives 180. A missing
			// key gives 0.
			int current_seek_max = bundle.getInt("media_duration", 0)/1000;
			songName.setText(currentSongName);
			timeCompleted.setText(current_media_time);
			FullmusicSeekBar.setMax(current_seek_max);
			FullmusicSeekBar.setProgress(0);
			// Progress restarts at 0 and the tick chain restarts, so only one timer runs for the
			// new song. With no extras, only currentSongPath and currentSong change.
			handler.removeCallbacks(run);
			updateSeek();
			isFavourite=((MainFragmentActivity) context).songDataSource.isFavouriteSong(currentSongPath);
			favourite.setChecked(isFavourite);
		}
	}
	public void addLineRenderer() {

		// A thin translucent blue line paint and a thicker, more opaque white paint are both
		// handed to LineRenderer.
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.argb(88, 0, 128, 255));

		Paint lineFlashPaint = new Paint();
		lineFlashPaint.setStrokeWidth(5f);
		lineFlashPaint.setAntiAlias(true);
		lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
		LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
		frontFragment.visualiserFragment.visualizer.addRenderer(lineRenderer);
	}
	public void addCircleBarRenderer() {

		Paint paint = new Paint();
		paint.setStrokeWidth(8f);
		paint.setAntiAlias(true);
		// LIGHTEN keeps the brighter of the bar colour and what is already drawn underneath.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setColor(Color.argb(255, 222, 92, 143));
		CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
		frontFragment.visualiserFragment.visualizer.addRenderer(circleBarRenderer);
	}

	/**
	 * Two renderers are added, so both bar layers draw together until clearRenderers runs.
	 */
	public void addBarGraphRenderers() {

		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
		frontFragment.visualiserFragment.visualizer.addRenderer(barGraphRendererBottom);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
		frontFragment.visualiserFragment.visualizer.addRenderer(barGraphRendererTop);
	}
	@Override
	public void onPause() {

		Log.i("front","fullscreenfragment onpause");
		// The seek timer and the visualiser ring stop here; onStart and the front page's onResume
		// start them again while music plays.
		handler.removeCallbacks(run);
		handler.removeCallbacks(runForBars);
		handler.removeCallbacks(runForLines);
		handler.removeCallbacks(runForcircular);
		super.onPause();
	}
	public void onDetach()
	{
		Log.i("media","fullscreenfragment ondetach");
		super.onDetach();
	}
	@Override
	public void onStart() {
		// The favourite flag comes from the database on each start. setChecked does not fire the
		// toggle's OnClickListener, so no database write follows.
		isFavourite=((MainFragmentActivity) context).songDataSource.isFavouriteSong(currentSongPath);
		Log.i("front","media fullscreen song is "+currentSongPath+" fav "+isFavourite);
		favourite.setChecked(isFavourite);
		try
		{
			// Same progress sync and single-timer restart as in onCreateView, repeated because
			// onPause removed the timer.
			if(((MainFragmentActivity) context).pservice!=null && ((MainFragmentActivity) context).pservice.mp.isPlaying())
			{
				FullmusicSeekBar.setProgress(((MainFragmentActivity) context).pservice.mp.getCurrentPosition()/1000);
				handler.removeCallbacks(run);
				updateSeek();
			}
			else
				FullmusicSeekBar.setProgress(((MainFragmentActivity) context).musicSeekBar.getProgress());

		}
		catch(Exception e)
		{

		}
		// super.onStart runs last, after the controls have been refreshed.
		super.onStart();
	}
	@Override
	public void onStop() {
		Log.i("front","fullscreenfragment onpause");
		super.onStop();
	}
}
