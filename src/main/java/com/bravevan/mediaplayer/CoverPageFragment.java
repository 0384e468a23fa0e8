package com.bravevan.mediaplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * This class implements the current song cover page.
 */

public class CoverPageFragment extends Fragment {
	/**
	 * Shows the cover of the song being played.
	 */
	ImageView coverPage;
	/**
	 * Restored on resume; setCoverPage assigns it first, so it holds the current song's cover even
	 * before the page is shown.
	 */
	Bitmap bitmap;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/*
		 * Instantiating the view
		 */
		View view = inflater.inflate(R.layout.current_cover_layout, container, false);
		coverPage = (ImageView) view.findViewById(R.id.current_song_cover_page);
		return view;

	}

	/**
	 * Requires onCreateView to have run, since coverPage is set there; null shows the default
	 * cover.
	 */
	public void setCoverPage(Bitmap bitmap) {

		/*
		 * changing the cover page , if no cover page for the song being playing
		 * sets the default cover
		 */

		this.bitmap = bitmap;
		if (bitmap != null)
			coverPage.setImageBitmap(bitmap);
		else
			coverPage.setImageDrawable(getResources().getDrawable(
					R.drawable.default_cover));

	}

	public void onResume() {
		super.onResume();
		/* On resume setting the cover page */
		if (bitmap != null)
			coverPage.setImageBitmap(bitmap);
		else
			coverPage.setImageDrawable(getResources().getDrawable(
					R.drawable.default_cover));

	}
}
