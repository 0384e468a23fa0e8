/*
 * Shows every album artist as a grid cell labelled with the name and pictured by the first song
 * found for that artist, under an ad banner. onCreateView reads the artist names from the
 * activity's songDataSource, builds one Row per artist and an identity list of row indexes, and
 * gives both to the inner GridViewAdapter. Filtering rewrites only the adapter's index list. A tap
 * replaces this fragment with an ArtistListItemFragment for that artist on the back stack, and a
 * long press opens playlist options for all of the artist's songs.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ArtistFragment extends CustomFragment implements AbsListView.OnScrollListener {
	Context context;
	List<String> songsArtistName;
	List<Integer> viewPosition;
	List<Row> objects;
	private GridView gridView;
	private boolean mIsScrolling;
	private GridViewAdapter gridAdapter;
	/**
	 * Screen size in pixels, one third of the width used as the image width, and the label size in
	 * pixels from 14 dp.
	 */
	int width, height, columnWidth, pixels;
	int current_song_index_number;
	/**
	 * Name of the last artist tapped or long-pressed.
	 */
	String current_artist;
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	List<Song> songs;

	public ArtistFragment() {

	}

	public ArtistFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();

		songsArtistName = new ArrayList<String>();
		Log.i("Media","artistfragment where is null context "+context +"  songdatasource "+ ((MainFragmentActivity) context).songDataSource);
		// Artist names from the "songalbumartist" column; onCreateView reads them again before
		// building rows.
		songsArtistName = ((MainFragmentActivity) context).songDataSource.getNames("songalbumartist");
		width = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getHeight();
		// One third of the width in pixels: a 1080-pixel-wide display gives 360 per image.
		columnWidth = width / 3;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = 14.0f;
		float fpixels = metrics.density * dp;
		Log.i("media", " fpixels " + fpixels + " columnWidth " + columnWidth);
		// Rounds 14 dp to the nearest pixel: density 3.0 gives 42.0, plus 0.5 is 42.5, stored as
		// 42.
		pixels = (int) (metrics.density * dp + 0.5f);
	}

	public GridViewAdapter getAdapter() {
		return gridAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playlist_fragment, container, false);
		gridView = (GridView) view.findViewById(R.id.gridview_for_playlist);
		AdView mAdView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();
		mAdView.loadAd(adRequest);
		RelativeLayout define_playlist = (RelativeLayout) view.findViewById(R.id.relative_to_add);
		define_playlist.setVisibility(View.GONE);
		// Read again each time the view is made, Back to this grid included: an artist whose songs
		// were deleted since onCreate would have no first song below.
		songsArtistName = ((MainFragmentActivity) context).songDataSource.getNames("songalbumartist");
		objects = new ArrayList<Row>(songsArtistName.size());
		viewPosition = new ArrayList<Integer>();
		// Row x holds artist x's name and the path of the first song returned for that artist,
		// which getView passes to loadBitmap as the image source.
		for (int x = 0; x < songsArtistName.size(); x++) {
			Row object = new Row();
			object.mText = songsArtistName.get(x);
			Song song = ((MainFragmentActivity) context).songDataSource
					.getNameItems("songalbumartist", songsArtistName.get(x)).get(0);

			object.mBitmapUrl = song.getSongpath();
			viewPosition.add(x);
			objects.add(object);
		}
		// The adapter copies viewPosition, which stays the full list that the filter methods build
		// from.
		gridAdapter = new GridViewAdapter(context, objects, viewPosition);
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(this);
		Log.i("tag", " size of " + songsArtistName.size());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) context).setFragment(this);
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
	 * Views of a cell, looked up once and kept in the row's tag for recycled cells.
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
	 * Grid position p shows row adapterViewPosition.get(p); getCount follows that list, so the
	 * filter decides how many cells appear.
	 */
	class GridViewAdapter extends CustomArrayAdapter {
		private List<Row> objects;
		private Context context;
		ArtistListItemFragment itemFragment;
		List<Integer> adapterViewPosition;
		/**
		 * Position of the last cell drawn by this adapter, set at the end of each getView.
		 */
		int lastPosition = 0;

		public GridViewAdapter(Context context, List<Row> objects, List<Integer> viewPosition) {
			super(context, R.layout.grid_view_item, objects);
			this.context = context;
			this.objects = objects;
			adapterViewPosition = new ArrayList<Integer>();
			for (int i = 0; i < viewPosition.size(); i++) {
				adapterViewPosition.add(viewPosition.get(i));
			}
		}

		@Override
		public void removeElement(int pos) {
			objects.remove(objects.remove(pos));
			removeIndex(adapterViewPosition, pos);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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

			// With the filter keeping rows 0 and 3, cell 1 shows row 3.
			final Row rowObject = this.getItem(adapterViewPosition.get(position));

			// assign the data to the view objects
			holder.mTextView.setText(rowObject.mText);
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);

			// The image is requested from the row's song path with the current fling flag and the
			// number 2, the same number later given to dialogOptionsForPlaylist.
			if (lastPosition < position) {

				((MainFragmentActivity) context).mCache.loadBitmap(ArtistFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, ArtistFragment.this.context,
						2, false);
			} else {
				((MainFragmentActivity) context).mCache.loadBitmap(ArtistFragment.this, rowObject.mBitmapUrl,
						holder.mImageView, mIsScrolling, ArtistFragment.this.context,
						2, false);
			}
			holder.mImageView.setMaxWidth(columnWidth);
			holder.mImageView.setMinimumWidth(columnWidth);
			// Using replace with addToBackStack lets Back return to this grid, which then rebuilds
			// its view.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("media", "artist fragment selected item is " + objects.get(position));
					current_artist = rowObject.mText;
					itemFragment = new ArtistListItemFragment(context, rowObject.mText);
					((MainFragmentActivity) context).getFragmentManager().beginTransaction()
							.replace(R.id.fragments_view, itemFragment, "artist_item_fragmet").addToBackStack(null)
							.commit();
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					current_artist = rowObject.mText;
					itemFragment = new ArtistListItemFragment(context, rowObject.mText);
					// All songs of the artist go to the options dialog, along with this adapter
					// and the row index rather than the grid position.
					List<Song> playlistSongs = ((MainFragmentActivity) context).songDataSource
							.getNameItems("songalbumartist", rowObject.mText);

					((MainFragmentActivity) context).dialogOptionsForPlaylist(playlistSongs, "songalbumartist",
							rowObject.mText, ArtistFragment.this.gridAdapter, adapterViewPosition.get(position),
							2);

					return true;
				}
			});
			// Each cell is given the full screen width as its minimum width.
			row.setMinimumWidth(width);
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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

}
