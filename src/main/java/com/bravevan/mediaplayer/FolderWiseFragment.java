/*
 * Shows the folder names returned by songDataSource.getNames for the songfoldername column as a
 * grid, using the first song of each folder as its image. onCreateView queries the names again and
 * builds one Row per folder. It gives the adapter a copy of the position list, which the search
 * callbacks narrow by prefix and restore. Tapping a cell replaces the content area with a
 * FolderListFragment for that folder and puts the change on the back stack. A long press opens the
 * activity's folder options dialog. The host activity must be a MainFragmentActivity.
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

public class FolderWiseFragment extends CustomFragment implements AbsListView.OnScrollListener {
    /**
     * Folder names in the order getNames returns them; objects and viewPosition follow the same
     * order.
     */
    List<String> songsFolderName;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    Context context;
    List<Row> objects;
    SharedPreferences sharedread;
    SharedPreferences.Editor editor;
    /**
     * Name of the folder last tapped or long-pressed.
     */
    String current_folder;
    int current_song_index_number;
    /**
     * True only during a fling; passed to loadBitmap for each cell.
     */
    private boolean mIsScrolling;
    int width;
    int height;
    int pixels;
    List<Integer> viewPosition;

    public FolderWiseFragment() {
    }

    public FolderWiseFragment(Context context) {
        this.context = context;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        songsFolderName = new ArrayList<String>();
        songsFolderName = ((MainFragmentActivity) context).songDataSource.getNames("songfoldername");

        width = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
        height = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getHeight();

        float mTextSize = 14;

        // Convert the dps to pixels, based on density scale
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixels = metrics.density * 14;
        Log.i("media", " fpixels " + fpixels);
        // 14 dp rounded to whole pixels; for example, density 3.0 gives 42.5, which is cast to 42.
        // fpixels is only logged.
        pixels = (int) (mTextSize * metrics.density + 0.5f);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.playlist_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview_for_playlist);
        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ADFFB4B58443D47A20979AE71C74E64A").build();
        adView.loadAd(adRequest);
        RelativeLayout define_playlist = (RelativeLayout) view.findViewById(R.id.relative_to_add);
        define_playlist.setVisibility(View.GONE);
        // Read again each time the view is made, Back to this grid included: a folder whose songs
        // were deleted since onCreate would have no first song below.
        songsFolderName = ((MainFragmentActivity) context).songDataSource.getNames("songfoldername");
        objects = new ArrayList<Row>(songsFolderName.size());
        viewPosition = new ArrayList<Integer>();

        for (int x = 0; x < songsFolderName.size(); x++) {
            Row object = new Row();
            object.mText = songsFolderName.get(x);
            // The cell image comes from the path of the folder's first song, in the order
            // getNameItems returns.
            Song song = ((MainFragmentActivity) context).songDataSource.getNameItems("songfoldername", songsFolderName.get(x)).get(0);
            object.mBitmapUrl = song.getSongpath();
            objects.add(object);
            viewPosition.add(x);

        }
        // The adapter copies viewPosition, so filtering leaves the fragment's list whole.
        gridAdapter = new GridViewAdapter(context, objects, viewPosition);
        gridView.setAdapter(gridAdapter);
        gridView.setOnScrollListener(this);
        Log.i("tag", " size of " + songsFolderName.size());

        return view;
    }


    /**
     * A case-insensitive prefix filter on folder names. With folders Music, Movies, Download and
     * the query "mo", only index 1 stays, so the grid shows one cell, mapped to Movies. Names
     * shorter than the query are skipped, and an empty query keeps all.
     */
    @Override
    public void changeSongsList(CharSequence s, int start, int before, int count, String edittext) {
        gridAdapter.adapterViewPosition.clear();
        int editlength = edittext.length();
        for (int i = 0; i < objects.size(); i++) {

            if (editlength <= objects.get(i).mText.length()) {
                if (edittext.equalsIgnoreCase((String) objects.get(i).mText.subSequence(0, editlength))) {
                    gridAdapter.adapterViewPosition.add(viewPosition.get(i));
                    gridAdapter.notifyDataSetChanged();
                }
            }
            gridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Undoes any filter by copying the full position list back into the adapter.
     */
    @Override
    public void emptyEditText() {
        gridAdapter.adapterViewPosition.clear();
        for (int i = 0; i < objects.size(); i++) {
            gridAdapter.adapterViewPosition.add(viewPosition.get(i));
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Also runs on a return through Back from a folder's song list, so setFragment is called with
     * this fragment again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) context).setFragment(this);
    }


    public GridViewAdapter getAdapter() {
        return gridAdapter;
    }


    /**
     * Holds one cell's views, kept in the cell's tag for reuse.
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
     * Maps a visible position to a full-list index through adapterViewPosition; objects is the
     * same list the fragment built.
     */
    class GridViewAdapter extends CustomArrayAdapter {
        /**
         * Set on each tap or long press to a new FolderListFragment for the chosen folder.
         */
        FolderListFragment itemFragment;
        /**
         * Inside this class, the adapter's own context shadows the fragment's; both come from the
         * same activity.
         */
        private Context context;
        List<Row> objects;
        int lastPosition = 0;
        List<Integer> adapterViewPosition;


        public GridViewAdapter(Context context, List<Row> objects, List<Integer> viewPosition) {
            super(context, R.layout.grid_view_item, objects);
            this.context = context;

            this.objects = objects;
            adapterViewPosition = new ArrayList<Integer>();
            for (int i = 0; i < viewPosition.size(); i++) {
                adapterViewPosition.add(viewPosition.get(i));
            }

        }


        /**
         * position is an index into the full list; removeIndex updates the mapping for it.
         */
        @Override
        public void removeElement(int position) {

            objects.remove(objects.remove(position));
            removeIndex(adapterViewPosition, position);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.grid_view_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fetches the Row at the full-list index behind this visible position.
            final Row rowObject = getItem(adapterViewPosition.get(position));
            // The image width is a third of the screen, for example 1080 / 3 = 360 px.
            holder.mImageView.setMaxWidth(width / 3);
            holder.mImageView.setMinimumWidth(width / 3);
            holder.mTextView.setText(rowObject.mText);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);

            // Both branches call loadBitmap the same way, passing the value 4 and the fragment's
            // context through FolderWiseFragment.this.
            if (lastPosition < position) {
                ((MainFragmentActivity) context).mCache.loadBitmap(FolderWiseFragment.this, rowObject.mBitmapUrl, holder.mImageView, mIsScrolling, FolderWiseFragment.this.context, 4,false);
            } else {
                ((MainFragmentActivity) context).mCache.loadBitmap(FolderWiseFragment.this, rowObject.mBitmapUrl, holder.mImageView, mIsScrolling, FolderWiseFragment.this.context, 4,false);
            }

            // Listeners are reset on each bind so a recycled cell acts on the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The Row text is the folder name, and it selects the songs in the new
                    // fragment.
                    current_folder = rowObject.mText;
                    // The new fragment replaces this grid in fragments_view and goes on the back
                    // stack, so Back returns here and onCreateView runs again.
                    itemFragment = new FolderListFragment(context, current_folder);
                    ((MainFragmentActivity) context).getFragmentManager().beginTransaction()
                            .replace(R.id.fragments_view, itemFragment, "folderwise_item_fragmet")
                            .addToBackStack(null)
                            .commit();

                }

            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    current_folder = rowObject.mText;

                    itemFragment = new FolderListFragment(context, current_folder);
                    // Reads the folder's songs fresh and passes them, with the column name, the
                    // folder name, this adapter, the full-list index and the value 4, to the
                    // activity's options dialog.
                    List<Song> playlistSongs = ((MainFragmentActivity) context).songDataSource.getNameItems("songfoldername", rowObject.mText);
                    ((MainFragmentActivity) context).dialogOptionsForPlaylist(playlistSongs, "songfoldername", rowObject.mText, gridAdapter, adapterViewPosition.get(position), 4);

                    return true;
                }
            });


            lastPosition = position;
            return convertView;
        }

        /**
         * Size of the current filtered mapping, not of objects.
         */
        @Override
        public int getCount() {
            return adapterViewPosition.size();
        }

        /**
         * Every cell reports id 0, so clicks rely on positions.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the grid is handled, and a rebind after a fling loads the images that were held
        // back.
        if (view.getId() == R.id.gridview_for_playlist) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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
