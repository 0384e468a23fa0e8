/*
 * Shows a grid with one cell per album, labelled with the album name and an image loaded from the
 * path of the album's first song, and opens that album's song list on tap. onCreate reads
 * preferences, screen size and a 14dp label size; onCreateView rebuilds the Row list and the index
 * list viewPosition, and the adapter draws from its own copy of those indices. changeSongsList
 * narrows that copy to albums whose names start with the typed text, and emptyEditText restores
 * every index. Both use objects and gridAdapter, so they need onCreateView to have run first.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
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

public class AlbumFragment extends CustomFragment implements AbsListView.OnScrollListener{
	

	Context context;
	private boolean mIsScrolling;
	private GridViewAdapter gridAdapter;
	private GridView gridView;
	String current_album;
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	int current_song_index_number;
	int width,height;
	/**
	 * One Row per album, in the order the data source returns the names.
	 */
	List<Row> objects;
	/**
	 * Indices 0 to n-1 into objects, the full unfiltered order that filtering copies from.
	 */
	List<Integer> viewPosition;
	
	
	/**
	 * Label text size in whole pixels, applied to every cell.
	 */
	int pixels;
	 
	List<String> songsAlbumName;
	
	
	private static class ViewHolder 
	{
		private TextView mTextView;
		private ImageView mImageView;
		@SuppressWarnings("unused")
		private LinearLayout parentView;
		private ViewHolder(View base) 
		{
			mTextView = (TextView) base.findViewById(R.id.grid_item_label);
			mImageView = (ImageView) base.findViewById(R.id.grid_item_image);
			parentView=(LinearLayout) base.findViewById(R.id.gridparent_view);
		}
	}
	
	public AlbumFragment(Context context) {
		this.context=context;
	}
	
	public AlbumFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is cast to MainFragmentActivity throughout, so the fragment must be hosted
		// by that activity.
		context=getActivity();
		sharedread=getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor=getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE).edit();
		
		songsAlbumName=new ArrayList<String>();
		 songsAlbumName=((MainFragmentActivity)context).songDataSource.getNames("songalbumname");
		
		
		 width=((MainFragmentActivity)context).getWindowManager().getDefaultDisplay().getWidth();
		 height=((MainFragmentActivity)context).getWindowManager().getDefaultDisplay().getHeight();
		 
		 
		 // With a density of 2.0, fpixels is 28.0 and pixels becomes 28.
		 final float scale = getResources().getDisplayMetrics().density;
		 
		 float fpixels=14*scale;
		 Log.i("media", " fpixels "+fpixels);
		 
		 // round 14dp to the nearest whole pixel
		 pixels=(int) (fpixels+0.5f);
		 
		 
		 
	}
	
	public GridViewAdapter getAdapter(){
		return gridAdapter;
		
	}
	
	
	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playlist_fragment, container,
				false);
				
		gridView = (GridView) view.findViewById(R.id.gridview_for_playlist);
		
		// A banner ad is requested each time the view is created.
		AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ADFFB4B58443D47A20979AE71C74E64A")
                .build();
        adView.loadAd(adRequest); 
		
        RelativeLayout relative_to_add_grid_view=(RelativeLayout) view.findViewById(R.id.relative_to_add);
		relative_to_add_grid_view.setVisibility(View.GONE);
		
		// Read again each time the view is made, Back to this grid included: an album whose songs
		// were deleted since onCreate would have no first song below.
		songsAlbumName=((MainFragmentActivity)context).songDataSource.getNames("songalbumname");
		objects = new ArrayList<Row>();
		viewPosition=new ArrayList<Integer>();
		for (int x = 0; x < songsAlbumName.size(); x++) 
		{
			Row object = new Row();
			object.mText = songsAlbumName.get(x);
			// get(0) needs each listed album to still have at least one song.
			Song song=((MainFragmentActivity)context).songDataSource.getNameItems("songalbumname", songsAlbumName.get(x)).get(0);
			object.mBitmapUrl = song.getSongpath();
			objects.add(object);
			viewPosition.add(x);
		 }

		
		// The adapter copies viewPosition, so filtering changes only its copy and the full index
		// list stays available for resets.
		gridAdapter = new GridViewAdapter(context, objects, viewPosition);
		
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(this);
		
		Log.i("tag", " size of "+songsAlbumName.size());
		
		return view;
	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity)context).setFragment(AlbumFragment.this);
		
	}
	
	
	class GridViewAdapter extends CustomArrayAdapter {
		List<Integer> adapterViewPosition; 
		
		private Context context;
		AlbumListItemFragment itemFragment;
		List<Row> objects;
		int lastPosition=0;
		int currentitem;

		GridViewAdapter(Context context, List<Row> objects,List<Integer> viewPosition) {
			super(context, R.layout.grid_view_item, objects);
			this.context = context;
			this.objects = objects;
			adapterViewPosition=new ArrayList<Integer>();
			// Copied element by element so later clears and adds do not touch the fragment's
			// viewPosition.
			for(int i=0;i<viewPosition.size();i++)
				adapterViewPosition.add(viewPosition.get(i));
		}

		@Override
		public void removeElement(int position) 
		{
			objects.remove(position);
			removeIndex(adapterViewPosition, position);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;
			ViewHolder holder;
		
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.grid_view_item, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)row.getTag();
			}

			// The grid position is mapped through the visible indices: if filtering left [2, 5],
			// position 1 shows the Row at index 5.
			final Row rowObject = getItem(adapterViewPosition.get(position));
			holder.mTextView.setText(rowObject.mText);
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
			// Images are sized to a third of the screen width, 360 px on a 1080 px wide screen.
			holder.mImageView.setMaxWidth(width/3);
			holder.mImageView.setMinimumWidth(width/3);
			if (lastPosition < position) 
			{
				((MainFragmentActivity)context).mCache.loadBitmap(AlbumFragment.this, rowObject.mBitmapUrl, holder.mImageView,mIsScrolling,AlbumFragment.this.context,3,false);
			} 
			else 
			{
				((MainFragmentActivity)context).mCache.loadBitmap(AlbumFragment.this, rowObject.mBitmapUrl, holder.mImageView,mIsScrolling,AlbumFragment.this.context,3,false);
			}
			
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// The album list replaces the grid in fragments_view and is added to the back
					// stack, so Back returns here.
					current_album=rowObject.mText;
					itemFragment=new AlbumListItemFragment(context,current_album);
					((MainFragmentActivity)context).getFragmentManager().beginTransaction().replace(R.id.fragments_view, itemFragment, "album_item_fragmet").addToBackStack(null).commit();
					
				}
			});
			
			row.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) 
				{
					
					current_album=rowObject.mText;
					itemFragment=new AlbumListItemFragment(context,current_album);
					// The options dialog gets the album's songs, this adapter and the album's
					// index in objects rather than its grid position.
					List<Song> list=((MainFragmentActivity)context).songDataSource.getNameItems("songalbumname", rowObject.mText);
					((MainFragmentActivity)context).dialogOptionsForPlaylist(list,"songalbumname",rowObject.mText,gridAdapter,adapterViewPosition.get(position),3);
					return true;
				}
			});
			
			lastPosition = position;
			return row;
		}

		@Override
		public int getCount() {
			
			// The grid shows only the visible indices, which can be fewer than objects.
			return adapterViewPosition.size();
		}
		
	}

	/**
	 * SCROLL_STATE_FLING sets mIsScrolling, which getView passes to the image cache; any other
	 * state clears it and redraws the grid.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
			// Only the grid updates the scrolling flag; a fling marks scrolling, and any other state
			// refreshes the grid so images can load.
			if (view.getId() == R.id.gridview_for_playlist) 
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) 
				{
					mIsScrolling = true;
				} 
				else 
				{
					mIsScrolling = false;
					gridAdapter.notifyDataSetChanged();
				}
			}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void changeSongsList(CharSequence s, int start, int before,int count,String edittext) {
		// Matching is a case-insensitive prefix test: "ro" matches "Rock Hits" but not "Arrows".
		// The length check comes first so subSequence never runs past a shorter name.
		gridAdapter.adapterViewPosition.clear();
		int editlength=edittext.length();
				
				for(int i=0;i<objects.size();i++)
				{
							if((editlength<=objects.get(i).mText.length())&&edittext.equalsIgnoreCase((String)objects.get(i).mText.subSequence(0,editlength)))
							{
								// viewPosition.get(i) equals i, so the Row's own index is kept.
								gridAdapter.adapterViewPosition.add(viewPosition.get(i));
							}
					gridAdapter.notifyDataSetChanged();
				}
		
	}

	@Override
	public void emptyEditText() 
	{
		// Every index is restored in its original order, so the grid shows all albums again.
		gridAdapter.adapterViewPosition.clear();
		for(int i=0;i<objects.size();i++)
		{
					gridAdapter.adapterViewPosition.add(viewPosition.get(i));
		}
		gridAdapter.notifyDataSetChanged();
	}
}
