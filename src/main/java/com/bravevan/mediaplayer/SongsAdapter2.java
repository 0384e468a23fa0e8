/*
 * List adapter for the song-picking screen. It renders each Song as a row with title, artist and a
 * checkbox, and records checked rows in selectedItems as positions into the list it was given;
 * SongSelection reads those positions when saving. Row views are recycled, so each bind rebuilds
 * the checkbox state from selectedItems instead of relying on the recycled view.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 This class is for adapter class for SongSelection. 
 By this we decide what type of data we want to show
 by View class.
 */

class SongsAdapter2 extends BaseAdapter {
	Context _context;
	List<Song> _songsList, songFileToAdd;
	/**
	 * Positions of checked rows, in the order they were ticked.
	 */
	List<Integer> selectedItems;
	public SongsAdapter2(Context context, List<Song> songList) {
		this._context = context;
		this._songsList = songList;

		selectedItems = new ArrayList<Integer>();

	}

	@Override
	public int getCount() {
		return _songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled convertView is reused and fully rebound below, including a fresh click
		// listener, so state left from another position is overwritten.
		if (convertView == null) {
			v = newView(parent);
		}
		bindView(position, v);

		return v;
	}

	
	/**
	 * Casts the context to SongSelection to reach its inflater, so the adapter works only inside
	 * that activity.
	 */
	private View newView(ViewGroup parent) {
		return (((SongSelection) _context).getLayoutInflater().inflate(
				R.layout.song_list_item, parent, false));
	}
	
	private void bindView(final int position, View row) {
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(_songsList.get(position).getSongname());
		RelativeLayout rlForEverySong = (RelativeLayout) row
				.findViewById(R.id.rl_for_every_song);
		rlForEverySong.setVisibility(View.VISIBLE);
		TextView artist_title = (TextView) row.findViewById(R.id.artist_title);

		TextView song_duration = (TextView) row
				.findViewById(R.id.song_time_length);

		artist_title.setText(_songsList.get(position).getArtist_album());
		String
				.format("%d : %d",
						TimeUnit.MILLISECONDS
								.toMinutes(_songsList.get(position)
										.getDuration()),
						TimeUnit.MILLISECONDS.toSeconds(_songsList.get(
								position).getDuration())
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(_songsList
														.get(position)
														.getDuration())));
		song_duration.setVisibility(View.INVISIBLE);
		final ImageView imageviewPlaying = (ImageView) row
				.findViewById(R.id.song_playing_show1);

		Log.i("Media", "songsfragmet visible");
		final CheckBox check = (CheckBox) row.findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		songFileToAdd = new ArrayList<Song>();
		// The state is restored before the listener is attached, and the listener reacts to clicks
		// only, so this adds nothing to selectedItems.
		check.setChecked(getChecked(position));
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					selectedItems.add(position);
				} else {
					for (int i = 0; i < selectedItems.size(); i++) {
						// The Integer is unboxed before ==, so entries compare by numeric value.
						if (selectedItems.get(i) == position)
							selectedItems.remove(i);
					}
				}

			}
		});
	}

	/**
	 * Linear search that returns true when position is listed; for example, selectedItems [4, 9]
	 * makes rows 4 and 9 show as checked.
	 */
	private boolean getChecked(int position) {
		boolean isChecked = false;
		for (int i = 0; i < selectedItems.size(); i++) {
			Log.i("tag", "position " + position + " selected items "
					+ selectedItems.get(i));
			if (selectedItems.get(i).equals(position)) {

				isChecked = true;
				break;
			}
		}
		return isChecked;
	}

}
