/*
 * Shows the songs of one album as a grid of titled images under an ad banner, and lets the user
 * filter them, play them or open options for one song. onCreate loads the album's songs from the
 * activity's songDataSource. onCreateView turns them into Row objects and gives them to the inner
 * GridViewAdapter, whose adapterViewPosition list maps each visible grid cell to an index in those
 * rows. Filtering (changeSongsList, emptyEditText) only rewrites that index list and asks the grid
 * to redraw. A tap queues the whole album in the play service from the tapped song, and
 * onServiceBind does the same once the service is bound.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class AlbumListItemFragment extends CustomFragment implements MainFragmentActivity.ServiceBindListener,
		AbsListView.OnScrollListener {

	/**
	 * Replaced by getActivity() in onCreate, so a value given to the two-argument constructor is
	 * only held until then.
	 */
	Context context;
	String album_name;
	/**
	 * Screen width and height in pixels, plus the label text size in pixels worked out from 14 dp
	 * in onCreate.
	 */
	int width, height, pixels;
	/**
	 * True only while the grid is in a fling; getView passes it to each loadBitmap call.
	 */
	private boolean mIsScrolling;
	private GridView gridView;
	private GridViewAdapter gridAdapter;
	/**
	 * Index into the album's song list of the last tapped cell; it is the start song when the
	 * queue is built, both from the dialog and in onServiceBind when fragmentNumber is 33.
	 */
	int current_index;
	int lastPosition = 0;
	List<Row> objects;
	List<Song> songs;
	/**
	 * Identity list 0..n-1 built in onCreateView; the adapter copies it and filtering picks
	 * entries from it, so row indexes stay fixed while the visible set changes.
	 */
	List<Integer> viewPosition;

	public AlbumListItemFragment() {

	}

	/**
	 * album_name decides which songs onCreate loads.
	 */
	public AlbumListItemFragment(Context context, String album_name) {
		this.context = context;
		this.album_name = album_name;
		Log.i("check","onconst");
	}

	public void setAlbum_name(String value) {
		album_name = value;
	}

	public GridViewAdapter getAdapter() {
		return gridAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreate the saved name is used, because the empty constructor leaves album_name
		// unset.
		if (savedInstanceState != null)
			album_name = savedInstanceState.getString("album_name");
		Log.i("check","oncreate start");
		context=getActivity();
		// Every song whose "songalbumname" value matches album_name; onCreateView builds its rows
		// from this list, so onCreate must have run first.
		songs=((MainFragmentActivity)context).songDataSource.getNameItems("songalbumname", album_name);
		width = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getHeight();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = 14.0f;
		float fpixels = metrics.density * dp;
		Log.i("media", " fpixels " + fpixels);
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.625, 14 dp is
		// 36.75, plus 0.5 is 37.25, stored as 37; at density 1.5 it is 21.5, stored as 21.
		pixels = (int) (metrics.density * dp + 0.5f);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playlist_fragment, container, false);
		Log.i("check","oncreateview start");
		gridView = (GridView) view.findViewById(R.id.gridview_for_playlist);
		AdView mAdView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();
		mAdView.loadAd(adRequest);
		RelativeLayout define_playlist=(RelativeLayout)view.findViewById(R.id.relative_to_add);
		// The playlist layout is reused here, so its add-playlist area is hidden.
		define_playlist.setVisibility(View.GONE);
		objects = new ArrayList<Row>(songs.size());
		viewPosition = new ArrayList<Integer>();

		// One Row per song, with the song name as text and the song path as image source;
		// viewPosition[x] is x, so row x and song x share an index.
		for (int x = 0; x < songs.size(); x++) {
			Row object = new Row();
			object.mText = songs.get(x).getSongname();
			object.mBitmapUrl = songs.get(x).getSongpath();
			objects.add(object);
			viewPosition.add(x);
		}
		Log.i("check","oncreateview before adapterset");
		gridAdapter = new GridViewAdapter(context, objects, songs, viewPosition);
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(this);
		Log.i("check","oncreateview after adapterset");
		return view;
	}

	@Override
	public void changeSongsList(CharSequence s, int start, int before, int count, String edittext) {
		gridAdapter.adapterViewPosition.clear();
		int editlength = edittext.length();
		for (int i = 0; i < objects.size(); i++) {

			if (editlength <= objects.get(i).mText.length()) {

				if (edittext.equalsIgnoreCase((String) objects.get(i).mText.subSequence(0, editlength))) {
					gridAdapter.adapterViewPosition.add(viewPosition.get(i));
				}
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void emptyEditText() {
		gridAdapter.adapterViewPosition.clear();
		for (int i = 0; i < objects.size(); i++) {
			gridAdapter.adapterViewPosition.add(viewPosition.get(i));
		}
		gridAdapter.notifyDataSetChanged();

	}

	/**
	 * Holds a cell's views after a single findViewById pass; it is stored as the row's tag so
	 * recycled cells skip the lookups.
	 */
	private static class ViewHolder {
		private TextView mTextView;
		private ImageView mImageView;
		private LinearLayout parentView;

		private ViewHolder(View base) {
			mTextView = (TextView) base.findViewById(R.id.grid_item_label);
			mImageView = (ImageView) base.findViewById(R.id.grid_item_image);
			parentView = (LinearLayout) base.findViewById(R.id.gridparent_view);
		}
	}

	/**
	 * Maps grid positions to rows through adapterViewPosition; getCount is that list's size, so a
	 * filtered grid shows fewer cells while objects and songs stay whole.
	 */
	class GridViewAdapter extends CustomArrayAdapter {
		boolean isScrolling = false;
		List<Row> objects;
		List<Integer> adapterViewPosition;
		List<Song> songs;
		int currentitem;
		private Context context;

		/**
		 * The index list is copied, so the fragment's viewPosition stays the full list that the
		 * filter methods build from.
		 */
		public GridViewAdapter(Context context, List<Row> objects, List<Song> songs, List<Integer> viewPosition) {
			super(context, R.layout.grid_view_item, objects);
			Log.i("check","on adaptercon");
			this.context = context;
			this.objects = objects;
			this.songs = songs;
			adapterViewPosition = new ArrayList<Integer>();
			for (int i = 0; i < viewPosition.size(); i++) {
				adapterViewPosition.add(viewPosition.get(i));
			}
		}

		@Override
		public void removeElement(int pos) {
			objects.remove(pos);
			songs.remove(pos);
			removeIndex(adapterViewPosition, pos);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("check","on get view "+position);
			View row = convertView;
			ViewHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.grid_view_item, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// The grid position goes through adapterViewPosition first: with the filter keeping
			// rows 2 and 5, position 1 shows row 5.
			final Row rowObject = this.getItem(adapterViewPosition.get(position));
			holder.mTextView.setText(rowObject.mText);
			// Uses the pixel unit because pixels is already converted from dp, so the size is not
			// scaled a second time.
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
			holder.mImageView.setMaxWidth(width / 3);
			holder.mImageView.setMinimumWidth(width / 3);
			// The bitmap for the row's song path is requested with the current fling flag and the
			// number 33, the value onServiceBind compares fragmentNumber against.
			if (lastPosition < position) {
				((MainFragmentActivity)context).mCache.loadBitmap(AlbumListItemFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, AlbumListItemFragment.this.context,
						33, false);
			} else {
				((MainFragmentActivity)context).mCache.loadBitmap(AlbumListItemFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, AlbumListItemFragment.this.context,
						33, false);
			}
			Log.i("check","on get view before listener" +position);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row index is read when the tap happens, so the queue starts at the
					// tapped song even while a filter is active.
					current_index = adapterViewPosition.get(position);
					((MainFragmentActivity) context).fillCurrentPendingList(((MainFragmentActivity) context).songDataSource
							.getNameItems("songalbumname", album_name), false);
					// The pending list is filled before the dialog opens, so it happens whether
					// the user then picks Ok or Cancel.
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Current Playlist")
							.setMessage("It will create new Queue of songs")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.i("running",""+((MainFragmentActivity)context).songDataSource.getNameItems("songalbumartist", album_name).size());
									// The service's path list is cleared first when it exists,
									// then itemList receives the album's songs and current_index.
									if (((MainFragmentActivity)context).pservice.songsPathList != null) {
										((MainFragmentActivity)context).pservice.songsPathList.clear();
									}
									((MainFragmentActivity)context).pservice.itemList(((MainFragmentActivity)context).songDataSource
											.getNameItems("songalbumname", album_name), false, current_index, "songalbumname");
									dialog.dismiss();
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((MainFragmentActivity) context).showOptionsDialog(songs.get(adapterViewPosition.get(position)),
							AlbumListItemFragment.this.gridAdapter, adapterViewPosition.get(position),
							33);
					// Returning true consumes the long press, so the tap does not also fire.
					return true;
				}
			});
			// Records the last drawn position at the end of every getView call.
			lastPosition = position;
			return row;
		}

		@Override
		public int getCount() {
			return adapterViewPosition.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * A fling sets mIsScrolling; any other state clears it and redraws, so visible cells call
	 * loadBitmap again with the flag false.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This only reacts when the scrolled view is the grid.
		if (view.getId() == R.id.gridview_for_playlist) {
			if (scrollState == SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onServiceBind(PlaySongService pservice, Context context, int fragmentNumber) {
		((MainFragmentActivity) context).pservice = pservice;
		Log.i("item ","album name "+album_name +" songs "+((MainFragmentActivity)context).songDataSource.getNameItems("songalbumartist", album_name).size());
		if (fragmentNumber == 33) {
			pservice.itemList(((MainFragmentActivity) context).songDataSource.getNameItems("songalbumname", album_name),
					false, current_index, "songalbumname");
		} else {
			pservice.itemList(((MainFragmentActivity) context).songDataSource.getNameItems("songalbumname", album_name),
					false, 0, "songalbumname");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) context).setFragment(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system makes the fragment again through the empty constructor, so the album is kept
		// here.
		outState.putString("album_name", album_name);
	}

}
