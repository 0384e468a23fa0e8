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

}
