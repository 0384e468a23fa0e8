/*
 * Shows playlists as a grid of tiles, each with a name and up to four cover images taken from the
 * first songs of that list. The first three tiles are built-in lists (recently played, most
 * played, favourites). The rest are saved playlists, read from the activity's song data source in
 * onCreate. onCreateView builds parallel lists: Row objects and playlist names share an index,
 * viewPosition holds those indices, and the adapter's adapterViewPosition holds the subset now
 * shown, which the search callbacks rebuild. A local broadcast appends a newly created playlist to
 * these lists, a tap opens a list in a PlaylistItemsFragment, and a long press on a saved playlist
 * opens its options dialog.
 */
package com.bravevan.mediaplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistFragment extends CustomFragment implements OnScrollListener {
	Context context;
	List<Song> songFileList;
	List<String> playlistName;
	int width, height;
	/**
	 * Maps a playlist name to up to four song paths used as its tile covers; equal names share one
	 * entry, and a later put replaces the earlier one.
	 */
	HashMap<String, List<String>> bitmaps;
	GridView gridview;
	/**
	 * Object index for each tile, built as 0, 1, 2 and so on; the search callbacks read it at the
	 * same index as objects.
	 */
	List<Integer> viewPosition;
	/**
	 * Tile rows, one per entry of playlistName at the same index; the adapter holds this same
	 * list.
	 */
	ArrayList<Row> objects;
	List<String> fourbitmap;
	SongsFragment songsfragment_to_choose;
	/**
	 * Label text size: 14 density-independent pixels converted to raw pixels in onCreate.
	 */
	int pixels;
	/**
	 * True while the grid is flinging; passed along with each cover load.
	 */
	boolean mIsScrolling;
	static boolean viewForNewPlaylist;
	GridViewAdapter gridAdapter;
	public static final String FRAGMENT_TO_SELECT_SONGS="fragments_to_select_songs";		
	public PlaylistFragment() {
	}

	/**
	 * The context given here is replaced by the hosting activity in onCreate.
	 */
	public PlaylistFragment(Context con) {
		context = con;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Adds one tile for the playlist named by the broadcast's playlist_name extra, doing for it
	 * what onCreateView does for each saved playlist.
	 */
	private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String ListName = intent.getStringExtra("playlist_name");

	        Row object = new Row();
	        object.mText = ListName;
	        playlistName.add(object.mText);
	        gridAdapter.objects.add(object);

		List<String> fourbitmap = new ArrayList<String>();
		List<Song> songlist = ((MainFragmentActivity) PlaylistFragment.this.context).songDataSource
				.getNameItems("playlistname",
						ListName);

		// Up to four song paths are kept: get throws once i passes the end of the list and that
		// index is skipped, so a playlist of two songs gives two covers.
		for (int i = 0; i < 4; i++) {
			try {
				fourbitmap.add(songlist.get(i).getSongpath());

			} catch (Exception e) {

			}

		}
		// The new tile's covers must be in the map before the grid redraws, since getView looks
		// them up by name.
		bitmaps.put(ListName, fourbitmap);

		Log.i("tick",
				"size before" + gridAdapter.adapterViewPosition.size());

		// The new tile's position is the index the new Row just took in the adapter's list, also
		// while a search filter hides some tiles.
		gridAdapter.adapterViewPosition.add(gridAdapter.objects.size() - 1);
		// Keeps viewPosition as 0, 1, 2 and so on, with the same length as objects, so
		// emptyEditText and changeSongsList also include the new tile.
		viewPosition.add(viewPosition.size());
		Log.i("tick",
				"size after "
						+ gridAdapter.adapterViewPosition.size()
						+ " "
						+ String.valueOf(gridAdapter.adapterViewPosition
								.get(gridAdapter.adapterViewPosition.size() - 1)));

		gridAdapter.notifyDataSetChanged();
		

	    }
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		// getting data from media store and sql
		songFileList = ((MainFragmentActivity) context)
				.getAllSongsFromDevice();
		// Filled per playlist in onCreateView and by the receiver.
		bitmaps = new HashMap<String, List<String>>();
		List<Song> playlistsongs = ((MainFragmentActivity) context).songDataSource
				.getAllSongs();
		playlistName = new ArrayList<String>();
		// adding first media options to gridview
		playlistName.add("Recently Played");
		playlistName.add("Mostly Played");
		playlistName.add("Favourit Songs");
		// Saved playlist names come from the data source's songs, leaving out the name all. They
		// follow the three built-in names, and onCreateView relies on that order by treating
		// indices 0 to 2 as built-in.
		for (int i = 0; i < playlistsongs.size(); i++)
			if (!playlistsongs.get(i).getPlaylistname()
					.equals("all"))
				playlistName.add(playlistsongs.get(i).getPlaylistname());
		// The display width sets the square tile size in the adapter.
		width = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		final float scale = getResources().getDisplayMetrics().density;
		float fpixels = 14 * scale;
		Log.i("media", " fpixels " + fpixels);
		// Rounds to the nearest pixel: at density 2.75, 14 × 2.75 = 38.5, plus 0.5 gives 39.0,
		// cast to 39.
		pixels = (int) (14 * scale + 0.5f);

	    // The receiver is registered from onCreate to onDestroy, so a broadcast can reach it
	    // before onCreateView has built gridAdapter.
	    LocalBroadcastManager.getInstance(getActivity())
	    .registerReceiver(mUpdateUIReceiver, new IntentFilter("action"));
        
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that onCreate registered.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mUpdateUIReceiver);
	}

	@Override
	public void onResume() {

		super.onResume();

		((MainFragmentActivity) context).setFragment(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.playlist_fragment, container, false);
		AdView adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();
		adView.loadAd(adRequest);
		gridview = (GridView) v.findViewById(R.id.gridview_for_playlist);
		Button createNewPlaylist =(Button)v.findViewById(R.id.addnew_playlist);
		// Rebuilt on each view creation from playlistName, so objects and playlistName hold the
		// same names in the same order.
		objects = new ArrayList<Row>(playlistName.size());
		viewPosition = new ArrayList<Integer>();

		for (int x = 0; x < playlistName.size(); x++) {
			Row object = new Row();
			object.mText = playlistName.get(x);
			fourbitmap = new ArrayList<String>();
			// Indices 0 to 2 are the three built-in names added first in onCreate; later ones are
			// saved playlists looked up by name.
			if (x >= 3) {
				List<Song> songlist = ((MainFragmentActivity) context).songDataSource
						.getNameItems("playlistname",
								playlistName.get(x));

				for (int i = 0; i < 4; i++) {
					try {
						fourbitmap.add(songlist.get(i).getSongpath());

					} catch (Exception e) {

					}

				}
				bitmaps.put(playlistName.get(x), fourbitmap);
			} else {
				List<Song> songlist = null;
				// Each built-in tile takes its covers from its own query.
				switch (x) {
				case 0:
					songlist = ((MainFragmentActivity) context).songDataSource
							.getRecentlyPlayed();
					break;

				case 1:
					songlist = ((MainFragmentActivity) context).songDataSource
							.getMostlyPlayedSong();
					break;

				case 2:
					songlist = ((MainFragmentActivity) context).songDataSource
							.getFavouriteSongs();
					break;
				}
				// With fewer than four songs, get throws and the trace is printed; the paths found
				// so far stay.
				for (int i = 0; i < 4; i++) {
					try {
						Log.i("temp", "when less and x is " + x + " name "
								+ songlist.get(i).getSongname());
						fourbitmap.add(songlist.get(i).getSongpath());
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				bitmaps.put(playlistName.get(x), fourbitmap);
			}
			objects.add(object);
			// Index x of this tile in objects; the fragment keeps this unfiltered list for
			// restoring tiles after a search.
			viewPosition.add(x);

		}

		// The adapter keeps this same objects list, so rows the receiver adds through
		// gridAdapter.objects also reach the fragment's objects. It copies viewPosition into its
		// own filter list.
		gridAdapter = new GridViewAdapter(context, objects, viewPosition);
		gridview.setAdapter(gridAdapter);
		gridview.setOnScrollListener(this);
		createNewPlaylist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The add button starts the SongSelection activity.
				startActivity(new Intent(context,SongSelection.class));
				
			}
		});
		return v;
	}

	
	/**
	 * Shows only tiles whose name starts with edittext, ignoring case; the other arguments are not
	 * used. For example, fa keeps Favourit Songs because its first two characters equal fa
	 * ignoring case. A name shorter than the text is skipped before subSequence could run past its
	 * end, and empty text matches every name.
	 */
	@Override
	public void changeSongsList(CharSequence s, int start, int before,
			int count, String edittext) {
		// Cleared first, so each call rebuilds the shown set from the full list instead of
		// narrowing the previous result.
		gridAdapter.adapterViewPosition.clear();
		Log.i("check", "call for playlist");
		int editlength = edittext.length();

		for (int i = 0; i < objects.size(); i++) {

			if (editlength <= objects.get(i).mText.length()) {
				if (edittext.equalsIgnoreCase((String) objects.get(i).mText
						.subSequence(0, editlength))) {
					gridAdapter.adapterViewPosition.add(viewPosition.get(i));
					gridAdapter.notifyDataSetChanged();

				}
			}

			gridAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void emptyEditText() {
		// Restores every tile.
		gridAdapter.adapterViewPosition.clear();
		for (int i = 0; i < objects.size(); i++) {
			// viewPosition order is the original tile order, so the grid returns to its unfiltered
			// layout.
			gridAdapter.adapterViewPosition.add(viewPosition.get(i));
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true as soon as any running service has exactly this class name, and false after
	 * checking all that the activity manager reports.
	 */
	public boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(
					serviceClassName)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Child views of one tile, looked up once when the tile is inflated and kept in its tag so
	 * that recycled tiles skip the lookups.
	 */
	private static class ViewHolder {
		private TextView mTextView;
		private ImageView mImageView;
		private ImageView mImageView2;
		private ImageView mImageView3;
		private ImageView mImageView4;
		private LinearLayout mImageViewHolder;
		private LinearLayout parentView;

		private ViewHolder(View base) {
			this.mTextView = (TextView) base.findViewById(R.id.grid_item_label);
			this.mImageView = (ImageView) base
					.findViewById(R.id.grid_item_image1);
			this.mImageView2 = (ImageView) base
					.findViewById(R.id.grid_item_image2);
			this.mImageView3 = (ImageView) base
					.findViewById(R.id.grid_item_image3);
			this.mImageView4 = (ImageView) base
					.findViewById(R.id.grid_item_image4);
			this.mImageViewHolder = (LinearLayout) base
					.findViewById(R.id.image_view_holder);
			this.parentView = (LinearLayout) base
					.findViewById(R.id.grid_playlist_view);

		}

	}

	public GridViewAdapter getAdapter() {
		return gridAdapter;
	}

	/**
	 * Serves tiles through adapterViewPosition: grid position p shows the object at index
	 * adapterViewPosition[p], so filtering changes what is shown without touching objects.
	 */
	public class GridViewAdapter extends CustomArrayAdapter {
		List<Row> objects;
		private Context context;
		public PlaylistItemsFragment itemFragment;
		List<Integer> adapterViewPosition;
		LinearLayout.LayoutParams params;

		public GridViewAdapter(Context context, List<Row> objects,
				List<Integer> viewPosition) {
			super(context, R.layout.grid_view_item, objects);
			this.context = context;
			this.objects = objects;
			// A copy, so the search filter never alters the fragment's viewPosition.
			adapterViewPosition = new ArrayList<Integer>();
			// Square cover area one third of the display width, for example 360 × 360 px on a
			// screen 1080 px wide.
			params = new LinearLayout.LayoutParams(width / 3, width / 3);
			for (int i = 0; i < viewPosition.size(); i++) {
				adapterViewPosition.add(viewPosition.get(i));
			}
		}

		@Override
		public int getCount() {

			// Counts only the tiles the current filter lets through, not all objects.
			return adapterViewPosition.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Removes from objects and playlistName at the same position so the two lists keep sharing
		 * indices.
		 */
		@Override
		public void removeElement(int position) {
			objects.remove(position);
			playlistName.remove(position);
			removeIndex(adapterViewPosition, position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("check", "Count " + adapterViewPosition.size());
			View row = convertView;
			ViewHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.grid_view_playlist_item, parent,
						false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// The grid position is first mapped through the filter list; for example, with only
			// tiles 0 and 4 shown, position 1 displays the object at index 4.
			Row rowObject = getItem(adapterViewPosition.get(position));
			holder.mTextView.setText(rowObject.mText);
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
			holder.mImageViewHolder.setLayoutParams(params);

			List<String> bitmapsPath = bitmaps.get(rowObject.mText);
			Log.i("cache",
					"key adapter" + String.valueOf(holder.mImageView2) + " 2 "
							+ String.valueOf(holder.mImageView2) + " 3 "
							+ String.valueOf(holder.mImageView3) + " position "
							+ position);

			// A recycled tile may still show another playlist's covers: each image view starts from
			// the default cover, and only as many are loaded as there are paths.
			holder.mImageView.setImageResource(R.drawable.default_cover);
			holder.mImageView2.setImageResource(R.drawable.default_cover);
			holder.mImageView3.setImageResource(R.drawable.default_cover);
			holder.mImageView4.setImageResource(R.drawable.default_cover);
			// With no paths nothing is loaded and the four default covers stay. No case above four
			// is needed, because at most four paths are ever stored per name.
			switch (bitmapsPath.size()) {

			// Each path goes to the image view of the same order through the activity's cache,
			// together with the current scrolling flag.
			case 1:
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(0),
						holder.mImageView, mIsScrolling, PlaylistFragment.this.context, 1, false);

				break;

			case 2:
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(0),
						holder.mImageView, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(1),
						holder.mImageView2, mIsScrolling, PlaylistFragment.this.context, 1, false);
				break;

			case 3:
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(0),
						holder.mImageView, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(1),
						holder.mImageView2, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(2),
						holder.mImageView3, mIsScrolling, PlaylistFragment.this.context, 1, false);

				break;

			case 4:
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(0),
						holder.mImageView, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(1),
						holder.mImageView2, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(2),
						holder.mImageView3, mIsScrolling, PlaylistFragment.this.context, 1, false);
				((MainFragmentActivity) context).mCache.loadBitmap(
						PlaylistFragment.this, bitmapsPath.get(3),
						holder.mImageView4, mIsScrolling, PlaylistFragment.this.context, 1, false);
				break;
			}

			// The visible position is mapped to the tile's index, which picks the built-in list
			// or the playlist.
			final int index = adapterViewPosition.get(position);
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Built-in indices load their songs here and pass them in. Either way, the
					// chosen fragment replaces the contents of fragments_view and is put on the
					// back stack, so Back returns to this grid.
					if (index < 3) {
						List<Song> songs;
						switch (index) {
						case 0:
							songs = ((MainFragmentActivity) context).songDataSource
									.getRecentlyPlayed();
							itemFragment = new PlaylistItemsFragment(context,
									playlistName.get(index), index, songs);
							break;
						case 1:
							songs = ((MainFragmentActivity) context).songDataSource
									.getMostlyPlayedSong();
							// Songs played fewer than once are dropped, and i-- revisits the slot
							// that shifted down, so counts 3, 0, 0, 2 become 3, 2.
							for (int i = 0; i < songs.size(); i++) {
								if (songs.get(i).getCount() < 1) {
									songs.remove(i);
									i--;
								}

							}

							itemFragment = new PlaylistItemsFragment(context,
									playlistName.get(index), index, songs);
							break;
						case 2:
							songs = ((MainFragmentActivity) context).songDataSource
									.getFavouriteSongs();
							// Only logs the favourites; the list is passed on unchanged.
							for (int j = 0; j < songs.size(); j++)
								Log.i("media",
										"fav played " + j + " "
												+ songs.get(j).getSongname()
												+ " counts "
												+ songs.get(j).getCount());
							itemFragment = new PlaylistItemsFragment(context,
									playlistName.get(index), index, songs);
							break;
						}

					} else {
						Log.i("tag",
								"fav played "
										+ ((MainFragmentActivity) context).songDataSource
												.getSelectedSongs(playlistName
														.get(index)));
						// Saved playlists get only their name and index, unlike the built-in lists
						// above.
						itemFragment = new PlaylistItemsFragment(context,
								playlistName.get(index), index);

					}

					((MainFragmentActivity) context)
							.getFragmentManager()
							.beginTransaction()
							.replace(
									R.id.fragments_view,
									itemFragment,
									"playlist_item_fragmet")
							.addToBackStack(null).commit();

				}
			});

			row.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Built-in tiles have no options dialog, and returning false leaves the press
					// unhandled.
					if (index < 3) {
						return false;
					} else {
						// The saved playlist's songs, its name, this adapter and its index go to
						// the activity's options dialog.
						List<Song> songs = ((MainFragmentActivity) context).songDataSource
								.getSelectedSongs(playlistName.get(index));
						((MainFragmentActivity) context)
								.dialogOptionsForPlaylist(songs,
										"playlistname",
										playlistName.get(index),
										gridAdapter, index, 1);
						itemFragment = new PlaylistItemsFragment(context,
								playlistName.get(index), index);

					}
					// The press is taken, so lifting the finger does not also open the playlist.
					return true;
				}
			});
			row.invalidate();
			return row;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A fling of the grid sets the flag; when it stops the grid is redrawn so images held back
		// during scrolling can load.
		if (view.getId() == R.id.gridview_for_playlist) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				mIsScrolling = true;

			} else {
				// Idle and touch scrolling both clear the flag and redraw the grid.
				mIsScrolling = false;
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only changes of scroll state are used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
