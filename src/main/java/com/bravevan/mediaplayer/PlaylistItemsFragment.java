/*
 * Shows one playlist's songs as a grid of labelled thumbnails, filters them by a typed prefix, and
 * hands the list to the playback service. Songs come from a constructor, either looked up by
 * playlist name in the activity's data source or passed in. onCreateView turns them into a
 * parallel list of Row objects plus an index map. The adapter draws only the rows whose indices
 * are in its own copy of that map, so filtering rewrites the copy and leaves the rows untouched. A
 * tap records the chosen song's index and asks for confirmation before the service gets a new
 * queue, and fling scrolling is tracked so thumbnail loading can be told about it.
 */
package com.bravevan.mediaplayer;

import android.app.ActivityManager;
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

public class PlaylistItemsFragment extends CustomFragment implements MainFragmentActivity.ServiceBindListener, AbsListView.OnScrollListener {

	Context context;
	GridView gridview;
	String playlist_name;
	int playlist_index;
	int width;
	int height;
	/**
	 * Text size in pixels for the grid labels, set in onCreate from 14 density-independent units.
	 */
	int pixels;
	List<Song> songs;
	private Cache mCache;
	/**
	 * True only while the grid is flinging; getView passes it to each thumbnail load.
	 */
	private boolean mIsScrolling;
	/**
	 * One Row per song at the same index, so objects and songs must always be changed together.
	 */
	ArrayList<Row> objects;
	/**
	 * Unfiltered identity map 0..n-1, used to rebuild the adapter's map when filtering or clearing
	 * the filter.
	 */
	List<Integer> viewPosition;
    GridViewAdapter gridAdapter;
	/**
	 * Index into songs of the last tapped song, used as the starting position when the queue goes
	 * to the service.
	 */
	int current_index;
	/**
	 * Constructor with no arguments, so the framework can recreate the fragment. It knows no
	 * playlist then, so its songs list is empty; the context is set in onCreate.
	 */
	public PlaylistItemsFragment(){
		songs = new ArrayList<Song>();
	}

	/**
	 * Looks up the songs by playlist name in the activity's data source, so context must be a
	 * MainFragmentActivity.
	 */
	public PlaylistItemsFragment(Context context, String playlist_name, int playlist_index) {
		this.context = context;
		this.playlist_name = playlist_name;
		this.playlist_index = playlist_index;
		this.songs = new ArrayList<Song>();
		songs = ((MainFragmentActivity)context).songDataSource.getSelectedSongs(playlist_name);
		Log.i("tag", "fav song"+songs.size());
	}

	/**
	 * Keeps the given list itself as songs, so removals made through this fragment also change the
	 * caller's list.
	 */
	public PlaylistItemsFragment(Context context, String playlist_name, int playlist_index, List<Song> playlist) {
		this.context = context;
		this.playlist_name = playlist_name;
		this.playlist_index = playlist_index;
		this.songs = new ArrayList<Song>();
		songs = playlist;
		Log.i("media", "palylist on start "+playlist+" song "+songs);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the hosting activity here because the no-argument constructor leaves context
		// unset.
		context = getActivity();
		width = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
		height = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getHeight();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float fpixels = 14 * displayMetrics.density;
		Log.i("media", " fpixels "+fpixels);
        // Converts 14 dp to whole pixels with rounding: at density 2.75, 14 * 2.75 = 38.5, plus
        // 0.5 gives 39.0, so pixels is 39.
        pixels = (int)(14 * displayMetrics.density + 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playlist_fragment, container, false);
		gridview = (GridView) view.findViewById(R.id.gridview_for_playlist);

		AdView mAdView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();
		mAdView.loadAd(adRequest);
        RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.relative_to_add);
        relative.setVisibility(View.GONE);
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		// With a memory class of 64 (megabytes), this gives 1024 * 1024 * 64 / 8 = 8388608 bytes,
		// an eighth of that limit.
		int cacheSize = 1024 * 1024 * memClass / 8;

		// The retained cache outlives this fragment; only a fragment that finds it empty creates
		// it, so later fragments reuse the sizes measured by the first one.
		RetainCache retainCache = RetainCache.getOrCreateRetainableCache();
		mCache = retainCache.mRetainedCache;

		if (mCache == null) {
			mCache = new Cache(cacheSize,100,100, width/4, height/6);
			retainCache.mRetainedCache = mCache;
		}

		// Index x in songs, objects and viewPosition refers to the same song, and the song's path
		// is the thumbnail source.
		objects = new ArrayList<Row>(songs.size());
		viewPosition = new ArrayList<Integer>();
		for(int x=0; x<songs.size(); x++) {
			Row object = new Row();
			object.mText = songs.get(x).getSongname();
			object.mBitmapUrl = songs.get(x).getSongpath();
			viewPosition.add(x);
			objects.add(object);
		}

		gridAdapter = new GridViewAdapter(context, objects, viewPosition);
		gridview.setAdapter(gridAdapter);
		gridview.setOnScrollListener(this);
		return view;
	}

	@Override public void onResume() {
			super.onResume();
			((MainFragmentActivity)context).setFragment(this);
	    }

	/**
	 * Rebuilds the adapter's map with every row whose label starts with edittext, ignoring case;
	 * for example "lo" keeps "Love Me" because its first two characters "Lo" match. Labels shorter
	 * than the text are skipped before subSequence could run past their end, and an empty text
	 * keeps every row.
	 */
	@Override
	public void changeSongsList(CharSequence s, int start, int before, int count, String edittext) {
		gridAdapter.adapterViewPosition.clear();
		int editlength = edittext.length();
		for (int i=0;i<objects.size();i++) {
			if (editlength<=objects.get(i).mText.length() && edittext.equalsIgnoreCase((String)objects.get(i).mText.subSequence(0, editlength))) {
				gridAdapter.adapterViewPosition.add(viewPosition.get(i));
				gridAdapter.notifyDataSetChanged();
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts every row back into the adapter's map in its original order, undoing any filter.
	 */
	@Override
	public void emptyEditText() {
		gridAdapter.adapterViewPosition.clear();
		for (int i=0;i<objects.size();i++) {
			gridAdapter.adapterViewPosition.add(viewPosition.get(i));
		}
		gridAdapter.notifyDataSetChanged();
	}

	public GridViewAdapter getAdapter() {
		return gridAdapter;
	}

	/**
	 * Asks for confirmation first; only Ok replaces the service's queue, using this fragment's
	 * songs field and current_index.
	 */
	public void callToPlay(final List<Song> songs) {
		
		((MainFragmentActivity)context).isServiceRunning("com.bravevan.mediaplayer.PlaySongService");
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("Current Playlist")
					.setMessage("It will create new Queue of songs")
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("running",""+((MainFragmentActivity)context).songDataSource.getNameItems("songalbumartist", playlist_name).size());
								// Empties the service's existing path list, when there is one,
								// before itemList is called with this playlist.
								if (((MainFragmentActivity)context).pservice.songsPathList != null){
									((MainFragmentActivity)context).pservice.songsPathList.clear();
								}
								((MainFragmentActivity)context).pservice.itemList(PlaylistItemsFragment.this.songs, false, current_index,playlist_name);
								dialog.dismiss();
							}
						})
							.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();					
								}
							});
			builder.show();
	}
	
	/**
	 * Records the service on the activity and queues this playlist: fragment number 1 starts from
	 * index 0, any other number from current_index.
	 */
	@Override
	public void onServiceBind(PlaySongService pservice, Context context, int fragmentNumber) {
		((MainFragmentActivity)context).pservice = pservice;
		Log.i("media", "playlist item onbind "+songs+"playlist item "+playlist_index);
		if (fragmentNumber == 1){
			pservice.itemList(songs, false, 0,playlist_name);
		}else{
			pservice.itemList(songs, false, current_index,playlist_name);
		}
	}
	/**
	 * Grid position p shows objects[adapterViewPosition[p]], and getCount is the map's size; with
	 * the map [2, 5] the grid has two cells, showing rows 2 and 5.
	 */
	class GridViewAdapter extends CustomArrayAdapter {
		private Context _context;
		List<Row> objects; 
		int lastPosition = 0;
		// Indices into objects of the rows currently shown (filtered by the search text)
		List<Integer> adapterViewPosition;
        public GridViewAdapter(Context context, List<Row> objects, List<Integer> viewPosition) {
            super(context, R.layout.grid_view_item, objects);
            _context = context;
            this.objects = objects;
			// Copied so that filtering the adapter never alters the fragment's unfiltered
			// viewPosition.
			adapterViewPosition = new ArrayList<Integer>();
			for (int i=0;i<viewPosition.size();i++){
				adapterViewPosition.add(viewPosition.get(i));
			}
        }
        
        /**
         * position indexes the unfiltered rows, as the long-click handler passes it; objects and
         * songs drop the same index so they stay parallel.
         */
        @Override
		public void removeElement(int position) {
        	objects.remove(position);
        	songs.remove(position);
        	removeIndex(adapterViewPosition, position);
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // Only new rows are inflated and given a holder; recycled rows reuse the holder kept
            // in their tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.grid_view_item, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Maps the grid position through the filter to the backing row.
            Row object = getItem(adapterViewPosition.get(position));
            holder.mTextView.setText(object.mText);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
            holder.mImageView.setMaxWidth(width/3);
            holder.mImageView.setMinimumWidth(width/3);
    		if(lastPosition<position){
            	((MainFragmentActivity)context).mCache.loadBitmap(PlaylistItemsFragment.this, object.mBitmapUrl, holder.mImageView, mIsScrolling, context, 11, false);
            }else{
            	((MainFragmentActivity)context).mCache.loadBitmap(PlaylistItemsFragment.this, object.mBitmapUrl, holder.mImageView, mIsScrolling, context, 11, false);
            }
            // Set again on every bind, because a recycled row would otherwise keep handlers for
            // the position it showed before.
            row.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public void onClick(View v) {
					// Stores the mapped index, so while filtered it still points at this song.
					current_index = adapterViewPosition.get(position);
					Log.i("user","pos"+playlist_index+" songs "+songs);
					PlaylistItemsFragment.this.callToPlay(songs);				
				}
			});
            
            row.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ((MainFragmentActivity)_context).showOptionsDialog(songs.get(adapterViewPosition.get(position)), gridAdapter, adapterViewPosition.get(position), 11);
                    // Taken, so lifting the finger does not also offer to play the playlist.
                    return true;
                }
            });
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
     * Keeps a row's child views in its tag so recycled rows skip findViewById.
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacts only to events from the playlist grid.
		if (view.getId() == R.id.gridview_for_playlist) {
			// Any state other than SCROLL_STATE_FLING ends the fling and rebinds rows so images
			// skipped during the fling get loaded.
			if (scrollState == SCROLL_STATE_FLING) {
				mIsScrolling = true;
			}
			else {
				mIsScrolling = false;
				gridAdapter.notifyDataSetChanged();	
			}
		}		
	}
	/**
	 * Required by OnScrollListener; scroll positions are not used here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
