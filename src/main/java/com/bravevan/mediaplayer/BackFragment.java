/*
 * Lists the service's current play queue: a tap plays a song, a long press removes it, and the row
 * of the song now playing shows an animated indicator. The song list is taken from the service
 * when the view is built, and refreshCurrentPlaylist replaces it later; the adapter reads the
 * fragment's songs field directly. The indicator is a Runnable posted on the adapter's Handler
 * that shows four frames in turn. getView starts and stops it, and onPause cancels it.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BackFragment extends Fragment {

	Context context;

	ListView listView;

	/**
	 * Service whose queue is shown; when it is null at onCreateView, no adapter is set and a toast
	 * reports an empty playlist.
	 */
	PlaySongService pservice;
	List<Song> songs;
	/**
	 * Holds the play/pause toggle that a tap in the list checks.
	 */
	FullScreenFragment fullScreenFragment;
	CurrentSongsAdapter adapter;
	TextView numberOfSongs;

	public BackFragment() {
	};

	public BackFragment(Context context, PlaySongService pservice,
			FullScreenFragment fullScreenFragment) {
		this.context = context;
		this.pservice = pservice;
		this.fullScreenFragment = fullScreenFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	public void refreshCurrentPlaylist(Context context, PlaySongService pservice,
			FullScreenFragment fragment) {
		this.context = context;
		this.pservice = pservice;
		if (songs != null)
			songs.size();
		try {
			// songs is assigned before the notify, so the new list is kept even when adapter is
			// still null and the call throws; the exception is ignored.
			songs = ((MainFragmentActivity) context).pservice.songsPathList;
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return, so the indicator follows the song playing now.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		Log.i("media", "fragment backfragment oncreatevidew");
		view = inflater.inflate(R.layout.back_fragment_view, container, false);
		listView = (ListView) view.findViewById(R.id.list_for_songs);
		numberOfSongs = (TextView) view.findViewById(R.id.number_of_songs);
		songs = new ArrayList<Song>();
		if (pservice != null) {
			songs = pservice.getCurrentPlayingSongs();

			adapter = new CurrentSongsAdapter();
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(context, "Empty Current Playlist",
					Toast.LENGTH_LONG).show();
		}

		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending frame, so the animation stops posting while the fragment is paused.
		if (adapter != null)
			adapter.handler.removeCallbacks(adapter.run);
		
	}

	class CurrentSongsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return songs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		ImageView imageView;
		/**
		 * Frame to show next, from 0 to 3.
		 */
		int count = 0;
		/**
		 * Position of the row whose indicator is running.
		 */
		int currentPosition = 0;
		// Cycles the "now playing" indicator through its animation frames
		Runnable run = new Runnable() {

			@Override
			public void run() {
				if (imageView != null) {

					switch (count) {
					case 0:
						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame1));

						count = 1;
						break;
					case 1:

						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame2));
						count = 2;
						break;
					case 2:
						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame3));
						count = 3;
						break;
					case 3:

						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame4));

						count = 0;
						break;

					}

					// Reposts itself every 300 ms while a view is set, so the four frames take 1.2
					// seconds per cycle.
					handler.postDelayed(run, 300);
				}
			}
		};
		Handler handler = new Handler();

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.song_list_item, parent, false);

			} else {
				view = convertView;
			}

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView artistTitle = (TextView) view.findViewById(R.id.artist_title);
			TextView songTimeLength = (TextView) view.findViewById(R.id.song_time_length);
			final ImageView songPlaying = (ImageView) view.findViewById(R.id.song_playing_show1);

			title.setText(songs.get(position).getSongname());
			artistTitle.setText(songs.get(position).getArtist_album());
			// Minutes, then the leftover seconds without zero padding: 215000 ms gives 3 minutes
			// and 215 - 180 = 35 seconds, shown as "3 : 35", while 185000 ms shows "3 : 5".
			String timeInMinutes = String.format("%d : %d", TimeUnit.MILLISECONDS.toMinutes(songs.get(position)
					.getDuration()), TimeUnit.MILLISECONDS.toSeconds(songs.get(position).getDuration())
					- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS.toMinutes(songs.get(position).getDuration())));

			songTimeLength.setText(timeInMinutes);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Plays the tapped queue position and checks the toggle to match.
					pservice.playSong(position);
					pservice.setpauseorplay(true);
					fullScreenFragment.playpause.setChecked(true);

				}
			});
			if (songs.get(position).getSongpath()
					.equals(((MainFragmentActivity) getActivity()).current_Playling_song_path)) {
				// Cancels any earlier cycle first, so only one chain of posts runs; a paused song
				// keeps a visible but still indicator.
				hideAnim();
				songPlaying.setVisibility(View.VISIBLE);
				if (pservice.mp.isPlaying()) {
					showAnim(0);
					this.imageView = songPlaying;
					this.currentPosition = position;
				} else {
					hideAnim();
				}
			} else {
				// INVISIBLE keeps the indicator's space, so every row keeps the same layout.
				songPlaying.setVisibility(View.INVISIBLE);

			}

			// The count label is refreshed each time a row is drawn.
			numberOfSongs.setText(songs.size() + " Songs ");

			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					String items[] = { "Remove" };
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(
							context).setItems(items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (which == 0) {
										// songs is the service's queue itself, so this one removal
										// takes the song out of the queue as well.
										songs.remove(position);
										notifyDataSetChanged();
										numberOfSongs.setText(songs.size() + " Songs ");
									}

								}
							});

					alertdialog.show();
					return true;
				}
			});
			return view;
		}
		void showAnim(int i) 
        { 
            // Starts from frame i at once; the Runnable then keeps itself going.
            count=i; 
            handler.postDelayed(run, 0); 
        }
        void hideAnim() 
        { 
            // Drops every pending post of the Runnable, which ends the cycle.
            handler.removeCallbacks(run); 
        }
	}
}
