/*
 * Shows one artist's songs as a grid that can be filtered by title, and starts the service's play
 * queue from the song the user taps. onCreate loads the artist's songs from the activity's
 * songDataSource, and onCreateView turns each song into a Row holding its title and path. It also
 * builds viewPosition, the list of original indexes. The adapter keeps its own copy of those
 * indexes, adapterViewPosition: changeSongsList narrows it by title prefix and emptyEditText
 * restores it, and every visible position is mapped through it back to its row and song. The
 * scroll state feeds mIsScrolling into image loading, and onResume hands this fragment to the
 * activity through setFragment.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ArtistListItemFragment extends CustomFragment implements
		MainFragmentActivity.ServiceBindListener, AbsListView.OnScrollListener {

	/**
	 * Replaced in onCreate by the hosting activity, which every other method casts to
	 * MainFragmentActivity.
	 */
	Context context;
	/**
	 * Artist whose songs are listed; it is saved and restored under the key "playlist_name".
	 */
	String artist_name;
	private GridView gridView;
	/**
	 * The artist's songs in query order; removeElement removes at the same index here and in
	 * objects, so the two lists stay aligned.
	 */
	List<Song> songs;
	private boolean mIsScrolling;
	private GridViewAdapter gridAdapter;
	/**
	 * Original indexes 0..n-1, one per song, built in onCreateView; filters copy entries from it,
	 * so a filtered cell still finds its song.
	 */
	List<Integer> viewPosition;
	/**
	 * Index within the artist's songs where playback starts; it is set by a tap in the grid and
	 * passed to the service.
	 */
	int current_index;
	/**
	 * Label text size in physical pixels for 14 density-independent units, computed in onCreate.
	 */
	int pixels;
	/**
	 * Empty constructor, required as per
	 * 
	 * {@link Fragment#Fragment()}.
	 */
	public ArtistListItemFragment() {

	}

	/**
	 * The context given here is replaced in onCreate, and after recreation only artist_name comes
	 * back, through the saved state.
	 */
	public ArtistListItemFragment(Context context, String artist_name) {
		this.context = context;
		this.artist_name = artist_name;
	}

	public ArtistListItemFragment(Context context, String artist_name,
			int current_index) {
		this.context = context;
		this.artist_name = artist_name;
		this.current_index = current_index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the empty constructor leaves artist_name null, so it is read back
		// before the query below needs it.
		if (savedInstanceState != null)
			artist_name = savedInstanceState.getString("playlist_name");
		context = getActivity();
		sharedread = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = context
				.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		songs = new ArrayList<Song>();

		songs = ((MainFragmentActivity) context).songDataSource.getNameItems(
				"songalbumartist", artist_name);
		// Screen width in pixels; getView gives each image a third of it.
		width = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		Resources r = getResources();
		float px = 14 * r.getDisplayMetrics().density;
		Log.i("media", " fpixels " + px);
		// Rounds to the nearest pixel: at density 2.625, 14 * 2.625 = 36.75, plus 0.5 gives 37.25,
		// which truncates to 37.
		pixels = (int) (14 * r.getDisplayMetrics().density + 0.5f);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.playlist_fragment, container,
				false);
		gridView = (GridView) view.findViewById(R.id.gridview_for_playlist);

		AdView adView = (AdView) view.findViewById(R.id.adView);
		// Add the test device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();

		// Start loading the ad.
		adView.loadAd(adRequest);
		RelativeLayout add_layout = (RelativeLayout) view
				.findViewById(R.id.relative_to_add);

		// The add section of the shared playlist layout is hidden for an artist's list.
		add_layout.setVisibility(View.GONE);

		 objects = new ArrayList<Row>(songs.size());
		viewPosition = new ArrayList<Integer>();
		// Titles and paths are copied in the same order as songs, so index x names the same song
		// in objects, songs and viewPosition.
		for (int x = 0; x != songs.size(); ++x) {

			Row object = new Row();
			object.mText = songs.get(x).getSongname();

			object.mBitmapUrl = songs.get(x).getSongpath();

			objects.add(object);

			viewPosition.add(x);
		}

		// The adapter copies viewPosition, so narrowing its list later leaves the full index list
		// intact for emptyEditText.
		gridAdapter = new GridViewAdapter(context, objects, viewPosition);

		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(this);

		return view;

	}

	@Override
	public void changeSongsList(CharSequence s, int start, int before,
			int count, String edittext) {

		// Keeps only the titles that start with edittext, ignoring case. Titles shorter than the
		// filter are skipped, which keeps subSequence in range. For the titles "Rock", "Blue" and
		// "Roam" with the filter "ro", the list becomes [0, 2].
		gridAdapter.adapterViewPosition.clear();
		int editlength = edittext.length();
		for (int i = 0; i < objects.size(); i++) {
			if (editlength <= objects.get(i).mText.length()) {

				if (edittext.equalsIgnoreCase((String) objects.get(i).mText
						.subSequence(0, editlength))) {

					gridAdapter.adapterViewPosition.add(viewPosition.get(i));

				}

			}
			gridAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void emptyEditText() {

		// Rebuilds the full index list, so every row shows again once the filter is cleared.
		gridAdapter.adapterViewPosition.clear();
		for (int i = 0; i < objects.size(); i++) {
			gridAdapter.adapterViewPosition.add(viewPosition.get(i));
		}
		gridAdapter.notifyDataSetChanged();

	}

	/**
	 * Registers this fragment as the activity's current one each time it becomes visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) context)
				.setFragment(ArtistListItemFragment.this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system makes the fragment again through the empty constructor, so the artist is kept
		// here.
		outState.putString("playlist_name", artist_name);
	}

	 List<Row> objects;
	

	 
	/**
	 * Caches the label, image and container of one grid cell, so a recycled view skips the
	 * lookups.
	 */
	private static class ViewHolder {

		private TextView mTextView;

		private ImageView mImageView;
		private LinearLayout parentView;

		private ViewHolder(View base) {

			this.mTextView = (TextView) base
					.findViewById(R.id.grid_item_label);

			this.mImageView = (ImageView) base
					.findViewById(R.id.grid_item_image);
			this.parentView = (LinearLayout) base
					.findViewById(R.id.gridparent_view);

		}
	}

	public GridViewAdapter getAdapter() {

		return gridAdapter;

	}

	/**
	 * Screen size in pixels, read in onCreate.
	 */
	int width, height, current_song_index_number;
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	String current_album;

	/**
	 * Positions given to this adapter are indexes into adapterViewPosition, not into objects; each
	 * one is translated before a row or song is read.
	 */
	class GridViewAdapter extends CustomArrayAdapter {
		int lastPosition = 0;
		private Context _context;
		/**
		 * The same list object as the fragment's objects, so a removal here is seen by the
		 * fragment's filter loops.
		 */
		private List<Row> objects;

		/**
		 * Visible entries: the original indexes of rows that pass the current filter, in order.
		 */
		List<Integer> adapterViewPosition;

		public GridViewAdapter(Context context, List<Row> objects,
				List<Integer> viewPosition) {

			super(context, R.layout.grid_view_item, objects);
			this._context = context;
			this.objects = objects;
			adapterViewPosition = new ArrayList<Integer>();
			for (int i = 0; i < viewPosition.size(); i++) {

				adapterViewPosition.add(viewPosition.get(i));
			}

		}

		@Override
		public void removeElement(int position) {

			// Removes at the same index from the row list and the song list so they stay aligned;
			// the index list is then adjusted by removeIndex.
			objects.remove(position);
			songs.remove(position);
			removeIndex(adapterViewPosition, position);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View row = convertView;

			ViewHolder holder = null;

			// Inflates a cell and tags it with a holder only when nothing is recycled; a recycled
			// cell reuses the holder from its tag.
			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.grid_view_item, parent, false);
				holder = new ViewHolder(row);

				row.setTag(holder);

			} else {

				holder = (ViewHolder) row.getTag();

			}

			// Maps the visible position to the original index; with the filter list [0, 2],
			// position 1 shows row 2.
			final Row rowObject = getItem(adapterViewPosition.get(position));
			 // The image gets a third of the screen width, for example 360 pixels on a 1080-pixel
			 // screen.
			 holder.mImageView.setMaxWidth(width /3);
			 holder.mImageView.setMinimumWidth(width/3);
			holder.mTextView.setText(rowObject.mText);

			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);

			// Either branch asks the activity's cache for the image at the song's path, passing
			// the current fling flag and code 22.
			if (lastPosition < position) {

				((MainFragmentActivity) context).mCache
						.loadBitmap(ArtistListItemFragment.this,
								rowObject.mBitmapUrl, holder.mImageView,
								mIsScrolling, context, 22, false);
			} else {

				((MainFragmentActivity) context).mCache
						.loadBitmap(ArtistListItemFragment.this,
								rowObject.mBitmapUrl, holder.mImageView,
								mIsScrolling, context, 22, false);

			}

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stores the original index of the tapped song, which the dialog's OK button
					// and onServiceBind use as the start position.
					current_index = adapterViewPosition.get(position);
					((MainFragmentActivity) _context)
							.fillCurrentPendingList(
									((MainFragmentActivity) _context).songDataSource
											.getNameItems(
													"songalbumartist",
													artist_name), false);
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(
							_context)
							.setTitle("Current Playlist")
							.setMessage("It will create new Queue of songs")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Log.i("running",
													((MainFragmentActivity) _context).songDataSource
															.getNameItems(
																	"songalbumartist",
																	artist_name)
															.size() + "");
											// Empties the service's old path list, when there is
											// one, before the artist's songs are handed over as
											// the new queue starting at current_index.
											if (((MainFragmentActivity) _context).pservice.songsPathList != null) {
												((MainFragmentActivity) _context).pservice.songsPathList
														.clear();
											}
											((MainFragmentActivity) _context).pservice
													.itemList(
															((MainFragmentActivity) _context).songDataSource
																	.getNameItems(
																			"songalbumartist",
																			artist_name),
															false,
															current_index,
															"songalbumartist");
											dialog.dismiss();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					alertdialog.show();
				}
			});

			row.setOnLongClickListener(new View.OnLongClickListener() {

				// Opens the activity's options for the song at the original index, passing the
				// adapter, that index and code 22.
				@Override
				public boolean onLongClick(View v) {
					((MainFragmentActivity) context).showOptionsDialog(
							songs.get(adapterViewPosition.get(position)), gridAdapter,
							adapterViewPosition.get(position), 22);
					return true;
				}
			});
			// Remembers the position drawn last, which the next call compares at the branch above.
			lastPosition = position;
			return row;
		}

		@Override
		public int getCount() {

			// Counts only the filtered entries, so the grid shrinks with the filter.
			return adapterViewPosition.size();
		}

		@Override
		public long getItemId(int position) {

			return 0;

		}
	}
	
	/**
	 * Stores the bound service on the activity and loads the artist's songs into it as the queue.
	 */
	@Override
	public void onServiceBind(PlaySongService pservice, Context context,
			int fragmentNumber) {
		Log.i("media ", "artist con " + context + "songdata ");
		((MainFragmentActivity) context).pservice = pservice;
		// Code 22 starts at the song chosen in this grid; any other code starts the artist's songs
		// from the first one.
		if (fragmentNumber == 22) {

			pservice.itemList(
					((MainFragmentActivity) context)
							.songDataSource.getNameItems(
									"songalbumartist", artist_name),
					false, current_index, "songalbumartist");
		} else {
			pservice.itemList(
					((MainFragmentActivity) context)
							.songDataSource.getNameItems(
									"songalbumartist", artist_name),
					false, 0, "songalbumartist");

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the grid set up in onCreateView changes the flag.
		if (view.getId() == R.id.gridview_for_playlist) {
			// A fling sets mIsScrolling for image loading. Any other state clears the flag and
			// redraws the grid, so visible cells ask for their images again with the flag cleared.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
