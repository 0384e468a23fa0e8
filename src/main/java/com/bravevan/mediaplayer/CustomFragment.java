package com.bravevan.mediaplayer;

import android.app.Fragment;

/**
 * Base fragment giving list screens hooks for filtering by typed text.
 */
public class CustomFragment extends Fragment {

	// Default Constructor.
	public CustomFragment() {

	}

	/**
	 * Does nothing here; receives the text-change arguments plus the search text.
	 */
	public void changeSongsList(CharSequence s, int start, int before, int count, String edittext)
	{
		
	}
	public void emptyEditText()
	{
	}
}
