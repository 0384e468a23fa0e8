/*
 * Shows the songs of one folder as a grid of names and images, and lets the user filter them,
 * queue them and open options for each. onCreate reads the folder's songs from the activity's
 * songDataSource, and onCreateView turns each song into a Row and builds the adapter. The two
 * filter callbacks rewrite the adapter's adapterViewPosition, which maps each visible grid
 * position to an index in the full list. A tap queues the whole folder and, after the dialog's Ok,
 * hands it to the play service starting at the tapped song. The host activity must be a
 * MainFragmentActivity, since every step casts to it.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class FolderListFragment extends CustomFragment implements MainFragmentActivity.ServiceBindListener,
        AbsListView.OnScrollListener {
    /**
     * Songs of folder_name in the order the query returns them; rows in objects and indexes in
     * viewPosition line up with this list one to one, and removeElement removes from songs and
     * objects at the same index to keep that.
     */
    List<Song> songs;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    Context context;
    String folder_name;
    List<Row> objects;
    SharedPreferences sharedread;
    SharedPreferences.Editor editor;
    String current_album;
    /**
     * Index in the full folder list of the song to start from; it is set by the three-argument
     * constructor or by a tap, and read by the Ok button and by onServiceBind. Only folder_name is
     * saved, so after the system recreates the fragment this is 0 until a row is tapped.
     */
    int current_index;
    int current_song_index_number;
    /**
     * True only while the grid is in a fling; passed to each loadBitmap call.
     */
    private boolean mIsScrolling;
    int width;
    int height;
    /**
     * Label text size in pixels, derived from 14 dp in onCreate and applied to every row.
     */
    int pixels;
    /**
     * Unfiltered positions 0 to n-1. The adapter works on its own copy, so this list stays whole
     * and emptyEditText copies it back after a filter.
     */
    List<Integer> viewPosition;

    public FolderListFragment() {
    }

    /**
     * The context set here is replaced by getActivity() in onCreate; folder_name is what selects
     * the songs.
     */
    public FolderListFragment(Context context, String folder_name) {
        this.context = context;
        this.folder_name = folder_name;
    }

    public FolderListFragment(Context context, String folder_name, int current_index) {
        this.context = context;
        this.folder_name = folder_name;
        this.current_index = current_index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the songs query below, which selects by folder_name.
        if (savedInstanceState != null)
            folder_name = savedInstanceState.getString("folder_name");
        context = getActivity();
        sharedread = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        songs = new ArrayList<Song>();
        // Selects the songs whose songfoldername column equals folder_name; the empty list made on
        // the line above is replaced by this result.
        songs = ((MainFragmentActivity) context).songDataSource.getNameItems("songfoldername", folder_name);
        width = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
        height = ((MainFragmentActivity) context).getWindowManager().getDefaultDisplay().getHeight();

        float mTextSize = 14;

        // Convert the dps to pixels, based on density scale
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixels = metrics.density * 14;
        Log.i("media", " fpixels " + fpixels);
        // Rounds to the nearest pixel: at density 2.0, 14 * 2.0 + 0.5 = 28.5, which is cast to 28;
        // at 1.5 it gives 21.5, cast to 21. fpixels above is only logged.
        pixels = (int) (mTextSize * metrics.density + 0.5f);
    }


    public GridViewAdapter getAdapter() {
        return gridAdapter;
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
        // Each Row shows the song name and uses the song path as its image source, and
        // viewPosition gets the identity mapping, so with three songs it holds 0, 1, 2.
        objects = new ArrayList<Row>(songs.size());
        viewPosition = new ArrayList<Integer>();

        for (int x = 0; x < songs.size(); x++) {
            Row object = new Row();
            object.mText = songs.get(x).getSongname();
            object.mBitmapUrl = songs.get(x).getSongpath();
            objects.add(object);
            viewPosition.add(x);
        }


        // The adapter keeps a reference to objects, so removals made through the adapter also
        // change the fragment's list.
        gridAdapter = new GridViewAdapter(context, objects, viewPosition);
        gridView.setAdapter(gridAdapter);
        gridView.setOnScrollListener(this);

        return view;
    }

    /**
     * Keeps only rows whose text starts with edittext, ignoring case. Rows shorter than the query
     * are skipped so subSequence can't run past their end. Example: query "ro" over Rock, Pop,
     * rondo leaves adapterViewPosition as 0, 2, so grid position 1 shows rondo. An empty query
     * matches every row. The other parameters are not read.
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
     * Restores the unfiltered mapping by copying every entry of viewPosition back into the
     * adapter's list.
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
     * Runs on every resume, a return through Back included, so setFragment gets this fragment
     * again after another one was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) context).setFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system makes the fragment again through the empty constructor, so the folder is kept here.
        outState.putString("folder_name", folder_name);
    }


    /**
     * Caches the views of one grid cell; it is stored as the cell's tag so recycled cells skip
     * findViewById.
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
     * Serves rows through adapterViewPosition: when the grid asks for position p, it gets the Row
     * at index adapterViewPosition.get(p) in the full list, so filtering never moves rows within
     * objects.
     */
    class GridViewAdapter extends CustomArrayAdapter {

        int lastPosition = 0;
        private Context _context;
        public List<Row> objects;
        List<Integer> adapterViewPosition;

        public GridViewAdapter(Context context, List<Row> objects, List<Integer> viewPosition) {
            super(context, R.layout.grid_view_item, objects);
            _context = context;

            this.objects = objects;
            adapterViewPosition = new ArrayList<Integer>();
            for (int i = 0; i < viewPosition.size(); i++) {
                adapterViewPosition.add(viewPosition.get(i));
            }
        }


        /**
         * position is a full-list index. The Row and the Song at it are removed together so
         * objects and songs stay aligned, and removeIndex updates the mapping.
         */
        @Override
        public void removeElement(int position) {
            objects.remove(position);
            songs.remove(position);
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
            // Translates the visible position into the full-list index before fetching the Row.
            final Row rowObject = getItem(adapterViewPosition.get(position));
            // Sets the image width to a third of the screen width, 360 px on a 1080 px wide
            // screen.
            holder.mImageView.setMaxWidth(width / 3);
            holder.mImageView.setMinimumWidth(width / 3);
            holder.mTextView.setText(rowObject.mText);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);

            // Both branches make the same call, passing mIsScrolling and the value 44.
            if (lastPosition < position) {
                ((MainFragmentActivity) context).mCache.loadBitmap(FolderListFragment.this, rowObject.mBitmapUrl, holder.mImageView, mIsScrolling, context, 44,false);
            } else {
                ((MainFragmentActivity) context).mCache.loadBitmap(FolderListFragment.this, rowObject.mBitmapUrl, holder.mImageView, mIsScrolling, context, 44, false);

            }

            // Listeners are set again on every bind because a recycled cell may now show another
            // row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // index into the full folder list, not the filtered one
                    current_index = adapterViewPosition.get(position);
                    ((MainFragmentActivity) _context).fillCurrentPendingList(((MainFragmentActivity) _context).songDataSource.getNameItems("songfoldername", folder_name), false);
                    // The pending list is filled before the dialog opens, so it changes even if
                    // Cancel is chosen; only Ok replaces the service queue.
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context)
                            .setTitle("Current Playlist")
                            .setMessage("It will create new Queue of songs")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("running", "" + ((MainFragmentActivity) _context).songDataSource.getNameItems("songfoldername", folder_name).size());
                                    // Clears the service's path list only when it exists, then
                                    // gives the service the folder's songs fresh from the
                                    // database, starting at current_index.
                                    if (((MainFragmentActivity) _context).pservice.songsPathList != null)
                                        ((MainFragmentActivity) _context).pservice.songsPathList.clear();
                                    ((MainFragmentActivity) _context).pservice.itemList(((MainFragmentActivity) _context).songDataSource.getNameItems("songfoldername", folder_name), false, current_index, "songfoldername");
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

            // A long press passes the Song, its full-list index, this adapter and the value 44 to
            // the activity's options dialog.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((MainFragmentActivity) context).showOptionsDialog(songs.get(adapterViewPosition.get(position)), gridAdapter, adapterViewPosition.get(position), 44);
                    return true;
                }
            });


            lastPosition = position;
            return convertView;
        }

        /**
         * Counts only the rows left by the current filter.
         */
        @Override
        public int getCount() {
            return adapterViewPosition.size();
        }

        /**
         * Every row has id 0, so rows are told apart only by position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }


    }

    /**
     * Stores the bound service on the activity and queues this folder's songs. A fragmentNumber of
     * 44, the same value this fragment passes to the activity, starts at current_index; any other
     * value starts at the first song.
     */
    @Override
    public void onServiceBind(PlaySongService pservice, Context context, int fragmentNumber) {
        Log.i("media ", "artist con " + context + "songdata ");

        ((MainFragmentActivity) context).pservice = pservice;

        if (fragmentNumber == 44) {
            pservice.itemList(((MainFragmentActivity) context).songDataSource.getNameItems("songfoldername", folder_name), false, current_index, "songfoldername");
        } else {
            pservice.itemList(((MainFragmentActivity) context).songDataSource.getNameItems("songfoldername", folder_name), false, 0, "songfoldername");

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the grid reacts, and stopping a fling triggers a rebind so images skipped while
        // scrolling get loaded.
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
