package com.bravevan.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Captures a player's waveform and FFT through an audio Visualizer and lets each added renderer
 * draw the latest capture over the whole view.
 */
public class VisualizerView extends View {
	private ArrayList<Renderer> mRenderers = new ArrayList<Renderer>();
	private Rect mRect = new Rect();
	private Visualizer mVisualizer;
	private AudioData mAudioData;
	private FFTData mFFTData;

	public VisualizerView(Context context) {
		super(context);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts capturing from the player's audio session, releasing the capture of any earlier
	 * link first. Capture is switched on straight away.
	 */
	public void link(MediaPlayer player) {
		// Releasing first keeps one capture per view; each Visualizer holds native resources until
		// it is released.
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}

		Visualizer visualizer = new Visualizer(player.getAudioSessionId());
		// Index 1 is the largest capture size the device allows.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				// The capture is replaced, not changed in place; invalidate asks for a redraw with
				// it.
				mAudioData = new AudioData(bytes);
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				mFFTData = new FFTData(bytes);
				invalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer = visualizer;
		// Enabled only after the size and listener are set, because the capture size cannot be
		// changed while capture is on.
		mVisualizer.setEnabled(true);
	}

	/**
	 * Enables the view and, once linked, switches the capture on or off with it.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mVisualizer != null) {
			mVisualizer.setEnabled(enabled);
		}
	}

	public void addRenderer(Renderer renderer) {
		if (renderer != null) {
			mRenderers.add(renderer);
		}
	}

	public void clearRenderers() {
		mRenderers.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Renderers get the whole view each frame, and later renderers draw on top of earlier
		// ones.
		mRect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : mRenderers) {
			// Each renderer gets both captures and draws nothing for the one it ignores, or before
			// the first capture arrives.
			renderer.render(canvas, mAudioData, mRect);
			renderer.render(canvas, mFFTData, mRect);
		}
	}
}
