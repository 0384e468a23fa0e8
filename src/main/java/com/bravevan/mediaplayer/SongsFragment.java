/*
 * Lists every song from the activity's song data source, filters the list by a typed title prefix,
 * and marks the song now playing with a four-frame animation. onCreate loads the songs and the
 * screen size, onCreateView turns each song into a Row plus an index list, and the adapter keeps
 * its own copy of that list, mapping each visible slot back to a song index. Taps start playback
 * through the activity's service, long presses open its options dialog, and the fling state is
 * handed to the bitmap cache and decides when rows are redrawn.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SongsFragment extends CustomFragment implements
		MainFragmentActivity.ServiceBindListener, AbsListView.OnScrollListener {
	List<Song> songsList;
	/**
	 * Rows built from songsList in the same order, so one index addresses both lists.
	 */
	List<Row> objects;
	/**
	 * Full, unfiltered index list 0..n-1 and the source the adapter's filtered list is rebuilt
	 * from.
	 */
	List<Integer> viewPosition;
	public SongsAdapter listadapter;
	/**
	 * Song index that onServiceBind plays; static, so it is shared by every instance.
	 */
	static int current_index;
	/**
	 * Screen size set in onCreate; the adapter sizes thumbnails from it, so onCreate must run
	 * before the adapter is built.
	 */
	static int width, height;
	int pixels;
	private boolean mIsScrolling;
	private ListView listview;

	class SongsAdapter extends CustomArrayAdapter {
		private Context _context;
		private List<Row> adapterobjects;
		/**
		 * Maps each visible slot to an index into adapterobjects and songsList; filtering changes
		 * only this list.
		 */
		public List<Integer> viewPosition;
		List<Song> songFileToAdd;
		Handler handler;
		ImageView imageView;
		LinearLayout.LayoutParams params;
		int lastPosition = 0;
		/**
		 * Next animation frame to draw, cycling 0 to 3.
		 */
		int currentcount = 0;

		public SongsAdapter(Context context, List<Row> objects,
				List<Integer> viewPosition) {
			super(context, R.layout.song_list_item, objects);
			this._context = context;
			this.adapterobjects = objects;
			handler = new Handler();
			this.viewPosition = new ArrayList<Integer>();
			this.params = new LinearLayout.LayoutParams(SongsFragment.width / 5,
					SongsFragment.height / 5);
			// Copies the fragment's list rather than sharing it, so clearing this one while
			// filtering leaves the full list for emptyEditText.
			for (int i = 0; i < SongsFragment.this.viewPosition.size(); i++) {
				this.viewPosition.add(SongsFragment.this.viewPosition.get(i));
			}

		}

		@Override
		public void removeElement(int position) {
			adapterobjects.remove(position);
			songsList.remove(position);
			removeIndex(viewPosition, position);
		}

		@Override
		public int getCount() {
			return viewPosition.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Row getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			ListViewHolder holder;
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(R.layout.song_list_item, parent, false);
				holder = new ListViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ListViewHolder) row.getTag();
			}

			// The visible slot is mapped to a row index; if a filter leaves [4, 9], slot 1 shows
			// row 9.
			Row rowObject = getItem(viewPosition.get(position));
			Log.i("media", "getview holder " + holder + " msongnameview "
					+ holder.mSongNameView + " rowobject " + rowObject);
			holder.mSongNameView.setText(rowObject.mText);
			holder.mDurationView.setText(rowObject.mDurationView);
			holder.mArtistView.setText(rowObject.mArtistView);
			holder.mImageView.setLayoutParams(params);
			if (lastPosition < position) {
				((MainFragmentActivity) context).mCache.loadBitmap(
						SongsFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, context, 0, false);
			} else {
				((MainFragmentActivity) context).mCache.loadBitmap(
						SongsFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, context, 0, false);
			}
			// Plays the mapped data index, not the slot, so a tap on a filtered list starts the
			// right song.
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MainFragmentActivity) _context).pservice
							.initiatePlaySong(viewPosition.get(position),
									"all_songs_play");
				}
			});

			Log.d("pos", "getview for pos " + position);
			// Only the row whose song path equals the activity's current path shows the indicator;
			// while the player runs, the old animation chain is removed before a new one starts at
			// frame 0, so one chain runs.
			if (songsList
					.get(viewPosition.get(position))
					.getSongpath()
					.equals(((MainFragmentActivity) getActivity()).current_Playling_song_path)) {
				holder.imageView.setVisibility(View.VISIBLE);
				if (((MainFragmentActivity) getActivity()).pservice.mp
						.isPlaying()) {
					removeAnim();
					showAnim(0);
				}
				// The runnable draws on this field, so the animation follows the last bound row
				// that matched.
				imageView = holder.imageView;
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}

			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.i("media", "isnull context" + _context + " songlist "
							+ songsList);
					((MainFragmentActivity) _context).showOptionsDialog(
							songsList.get(viewPosition.get(position)), SongsAdapter.this,
							viewPosition.get(position), 0);
					// Taken, so lifting the finger does not also play the song.
					return true;
				}
			});
			// Updated on every bind, but both loadBitmap branches above pass the same arguments.
			lastPosition = position;
			return row;
		}

		/**
		 * Each run draws one frame, sets the next count and reposts itself after 300 ms, so the
		 * frames repeat until removeAnim or onPause removes it; a count outside 0 to 3 draws
		 * nothing but still reposts.
		 */
		Runnable run = new Runnable() {

			@Override
			public void run() {
				switch (currentcount) {
				case 0:
					imageView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.frame1));
					currentcount = 1;
					break;
				case 1:
					imageView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.frame2));
					currentcount = 2;
					break;
				case 2:
					imageView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.frame3));
					currentcount = 3;
					break;
				case 3:
					imageView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.frame4));
					currentcount = 0;
					break;

				default:
					break;
				}
				handler.postDelayed(run, 300);
			}
		};

		/**
		 * Posting with no delay draws the frame picked by count at once.
		 */
		void showAnim(int count) {
			currentcount = count;
			handler.postDelayed(run, 0);
		}

		void removeAnim() {
			if (handler != null)
				handler.removeCallbacks(run);
		}

	}

	/**
	 * Holds a row's child views found once at inflation and reused through the row tag on recycled
	 * views.
	 */
	private class ListViewHolder {
		private TextView mSongNameView;
		private TextView mArtistView;
		private TextView mDurationView;
		private CustomImageView mImageView;
		private ImageView imageView;

		public ListViewHolder(View base) {
			mSongNameView = (TextView) base.findViewById(R.id.title);
			mImageView = (CustomImageView) base
					.findViewById(R.id.song_imageview);
			mArtistView = (TextView) base.findViewById(R.id.artist_title);
			mDurationView = (TextView) base.findViewById(R.id.song_time_length);
			imageView = (ImageView) base.findViewById(R.id.song_playing_show1);

		}
	}

	public SongsFragment() {
		super();
	}

	Context context;

	public SongsFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity replaces any context from the constructor, since the no-argument
		// constructor leaves it null.
		context = (MainFragmentActivity) getActivity();
		Log.i("con", "SongsFragment  casting" + (MainFragmentActivity) context
				+ " context " + context);
		// Reuses the activity's data source, or creates and opens one; if opening fails the
		// exception is swallowed and songsList stays null.
		if (((MainFragmentActivity) getActivity()).songDataSource != null) {
			songsList = ((MainFragmentActivity) context).songDataSource
					.getSelectedSongs("all");
		} else {
			Log.i("con", "SongsFragment else part");
			((MainFragmentActivity) context).songDataSource = new SongDataSource(
					context);
			try {
				((MainFragmentActivity) context).songDataSource.open();
				songsList = ((MainFragmentActivity) context).songDataSource
						.getSelectedSongs("all");
			} catch (Exception e) {
			}
		}
		width = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		float fpixels = getResources().getDisplayMetrics().density * 14;
		Log.i("media", " fpixels " + fpixels);
		// 14 dp in pixels rounded to nearest; at density 2.0, 28.5 becomes 28.
		pixels = (int) (getResources().getDisplayMetrics().density * 14 + 0.5f);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding rows on return lets the playing marker follow a song change made while the
		// fragment was hidden.
		if (listadapter != null)
			listadapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.songs_in_listview,
				container, false);
		// With no songs, no adapter, list view or scroll listener is set and listadapter stays
		// null.
		if (songsList != null && songsList.size() > 0) {
			objects = new ArrayList<Row>(songsList.size());
			viewPosition = new ArrayList<Integer>(songsList.size());
			for (int x = 0; x < songsList.size(); x++) {
				Row object = new Row();
				object.mText = songsList.get(x).getSongname();
				object.mArtistView = songsList.get(x).getArtist_album();
				// Minutes, then leftover seconds, without zero padding; 125000 ms gives 2 minutes
				// and 125 - 120 = 5 seconds, shown as "2 : 5".
				object.mDurationView = String
						.format("%d : %d",
								TimeUnit.MILLISECONDS.toMinutes(songsList
										.get(x).getDuration()),
								TimeUnit.MILLISECONDS.toSeconds(songsList
										.get(x).getDuration())
										- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes(songsList
																.get(x)
																.getDuration())));
				object.mBitmapUrl = songsList.get(x).getSongpath();
				// Identity index at first, so slot x shows row x until a filter runs.
				viewPosition.add(x);
				objects.add(object);
			}

			listadapter = new SongsAdapter(context, objects, viewPosition);
			listview = (ListView) contentView.findViewById(R.id.list_for_songs);
			listview.setAdapter(listadapter);
			listview.setOnScrollListener(this);
		}
		return contentView;
	}

	@Override
	public void changeSongsList(CharSequence s, int start, int before,
			int count, String edittext) {
		listadapter.viewPosition.clear();
		int editlength = edittext.length();
		for (int i = 0; i < objects.size(); i++) {
			if (editlength <= objects.get(i).mText.length()) {
				if (edittext.equalsIgnoreCase((String) objects.get(i).mText
						.subSequence(0, editlength))) {
					Log.d("check", "searched item "
							+ objects.get(i).mText.subSequence(0,
									editlength) + " editest " + edittext);
					listadapter.viewPosition.add(viewPosition.get(i));
				}

			}
			// Sits inside the loop, so the list is notified once per row examined.
			listadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void emptyEditText() {
		listadapter.viewPosition.clear();
		for (int i = 0; i < objects.size(); i++) {
			listadapter.viewPosition.add(viewPosition.get(i));
		}
		listadapter.notifyDataSetChanged();
	}

	public List<Song> getSelectedSongs() {
		return listadapter.songFileToAdd;
	}

	@Override
	public void onServiceBind(PlaySongService pservice, Context context,
			int currentFragmentUpdate) {
		Log.i("user", "onbind pservice " + pservice.getPackageName()
				+ " context " + context);
		((MainFragmentActivity) context).pservice = pservice;
		pservice.initiatePlaySong(current_index, "all_songs_play");

	}

	public SongsAdapter getAdapter() {
		return this.listadapter;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending frame so the self-reposting runnable stops while the fragment is
		// paused; showAnim must run again to restart it.
		if (listadapter != null && listadapter.handler != null
				&& listadapter.run != null)
			listadapter.handler.removeCallbacks(listadapter.run);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling of the song list sets the flag; when scrolling stops, rows are redrawn so bitmaps
		// skipped during the fling are loaded.
		if (view.getId() == R.id.list_for_songs) {
			if (scrollState == SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
				listadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
