package com.bravevan.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and dragged vertically, with its minimum at the bottom and its maximum at the
 * top; used for the full-screen player's volume.
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener mListener;
	private boolean mTracking;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with the specs swapped, then the result is swapped back so
		// the view is tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The horizontal bar underneath is laid out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 makes the track run upward, and the translate moves it back into the
		// view, so the start sits at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * Keeps the listener and registers a forwarder with SeekBar, so a change made while a finger
	 * is down reaches the listener with fromUser true.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
		// A null listener clears SeekBar's listener as well.
		super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) {
					// setProgress from a touch reports fromUser as false, so mTracking stands in
					// for it while a finger is down.
					mListener.onProgressChanged(seekBar, progress, fromUser || mTracking);
				}
			}

			// Left empty because onTouchEvent calls the start and stop callbacks itself.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Sets the progress and moves the drawn thumb to match.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb position is worked out from the swapped size, which SeekBar's own refresh
		// does not use.
		if (getWidth() > 0 && getHeight() > 0) {
			// Skipped before layout, while the size is still 0.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
	}

	/**
	 * Maps the touch's y to progress, the bottom edge being 0 and the top edge the maximum.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Set before the first progress change, so that change already counts as from the
			// user.
			mTracking = true;
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgressFromTouch(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			setProgressFromTouch(event.getY());
			stopTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the last progress.
			stopTracking();
			break;
		}
		return true;
	}

	private void setProgressFromTouch(float y) {
		int height = getHeight();
		if (height <= 0) {
			return;
		}
		int max = getMax();
		// Example: max 15, height 300 and y 100 give 15 - 5 = 10. A touch past either edge gives a
		// value outside 0..max, which ProgressBar clamps.
		setProgress(max - Math.round(max * y / height));
	}

	private void stopTracking() {
		// Guarded so the stop callback runs only once per touch.
		if (mTracking) {
			mTracking = false;
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
		}
	}
}
