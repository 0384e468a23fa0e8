package com.bravevan.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a visualizer view linked to the service's player and picks the renderer from the
 * "visualizer_type" setting.
 */
public class VisualiserFragment extends Fragment {
	public VisualiserFragment() {
	}

	SharedPreferences sharedread;
	Context context;
	PlaySongService pservice;
	FullScreenFragment fullScreenFragment;
	VisualizerView visualizer;

	public VisualiserFragment(Context context, PlaySongService pservice,
			FullScreenFragment fullScreenFragment) {
		this.context = context;
		this.pservice = pservice;
		this.fullScreenFragment = fullScreenFragment;
		sharedread = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity replaces the context passed to the constructor once the fragment is
		// attached.
		this.context = getActivity();
		sharedread = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.visualiserview_fragment,
				container, false);
		visualizer = (VisualizerView) contentView
				.findViewById(R.id.visualizerView);
		// The page is first made when the player opens, which may be while a song already plays.
		callVisualizer();

		return contentView;
	}

	public void notifyVisualizerView() {
		callVisualizer();
	}

	public void callVisualizer() {
		try {

			// Links only while music is playing and the page is made; a paused or missing player
			// leaves the view unlinked and draws no renderer.
			if (visualizer != null && pservice != null && pservice.mp != null
					&& pservice.mp.isPlaying()) {
				Log.i("on", "visualizer " + visualizer);
				visualizer.link(pservice.mp);
				// Renderers of an earlier link are dropped, so each style draws once.
				visualizer.clearRenderers();
				int visualizer_type = sharedread.getInt("visualizer_type", 0);
				// Type 0 restarts the ring, posting the circular renderer runnable after 10 ms, so
				// only one ring runs; 1 to 3 add renderers straight away, and other values add none.
				switch (visualizer_type) {
				case 0:

					fullScreenFragment.handler.removeCallbacks(fullScreenFragment.runForBars);
					fullScreenFragment.handler.removeCallbacks(fullScreenFragment.runForLines);
					fullScreenFragment.handler.removeCallbacks(fullScreenFragment.runForcircular);
					fullScreenFragment.handler.postDelayed(
							fullScreenFragment.runForcircular, 10);
					break;
				case 1:
					fullScreenFragment.addCircleBarRenderer();
					break;
				case 2:
					fullScreenFragment.addLineRenderer();
					break;
				case 3:
					fullScreenFragment.addBarGraphRenderers();
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the service and fullscreen references, then enables the view if it has been created
	 * and links it right away.
	 */
	public void enableVisualizer(Context context, PlaySongService pservice,
			FullScreenFragment fullscreenfragment) {
		this.context = context;
		this.pservice = pservice;
		this.fullScreenFragment = fullscreenfragment;
		if (visualizer != null) {
			try {
				visualizer.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		notifyVisualizerView();
	}

}
