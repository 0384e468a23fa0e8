package com.bravevan.mediaplayer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<Row> {

	/**
	 * constructor
	 */
	public CustomArrayAdapter(Context context, int resource,
			List<Row> listOfRows) {
		super(context, resource, listOfRows);

	}

	/**
	 * Currently does nothing; the list is left unchanged.
	 */
	public void removeElement(int position) {

	}

	/**
	 * The row at index has left the list: drops index from the shown indexes and moves the
	 * later ones down by one, so they keep pointing at their rows.
	 */
	void removeIndex(List<Integer> shown, int index) {
		shown.remove((Integer) index);
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i) > index)
				shown.set(i, shown.get(i) - 1);
		}
	}

}
