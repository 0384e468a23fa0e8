package com.bravevan.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as one connected line across the rectangle, switching to the flash paint
 * on frames where the audio is loud.
 */
public class LineRenderer extends Renderer {
	/** Mean distance from the centre line, as a share of full scale, that counts as loud. */
	private static final float FLASH_THRESHOLD = 0.3f;

	private Paint mPaint;
	private Paint mFlashPaint;
	private boolean mCycleColor;

	public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
		mPaint = paint;
		mFlashPaint = flashPaint;
		mCycleColor = cycleColor;
	}

	@Override
	protected void onRender(Canvas canvas, AudioData data, Rect rect) {
		byte[] bytes = data.bytes;
		int count = bytes.length;
		if (count < 2) {
			return;
		}
		if (mCycleColor) {
			shiftColor(mPaint, 1f);
		}
		// drawLines takes separate segments, so each of the count - 1 segments repeats the
		// previous end point as its start.
		float[] points = points((count - 1) * 4);

		float centerY = rect.exactCenterY();
		float halfHeight = rect.height() / 2f;
		float step = rect.width() / (float) (count - 1);
		long total = 0;
		float lastX = rect.left;
		// Samples are unsigned 8-bit with silence at 128.
		float lastY = centerY - ((bytes[0] & 0xFF) - 128) * halfHeight / 128f;
		for (int i = 1; i < count; i++) {
			// Masking turns the signed byte into 0..255. A byte of 255 maps to 127, near the top;
			// a byte of 0 maps to -128, the bottom edge.
			int sample = (bytes[i] & 0xFF) - 128;
			total += Math.abs(sample);
			float x = rect.left + i * step;
			float y = centerY - sample * halfHeight / 128f;
			int p = (i - 1) * 4;
			points[p] = lastX;
			points[p + 1] = lastY;
			points[p + 2] = x;
			points[p + 3] = y;
			lastX = x;
			lastY = y;
		}

		// This is the mean distance from silence, with the first sample left out. A threshold of
		// 0.3 means an average of about 38 steps away from 128.
		float loudness = total / (float) (count - 1) / 128f;
		canvas.drawLines(points, loudness > FLASH_THRESHOLD ? mFlashPaint : mPaint);
	}

	@Override
	protected void onRender(Canvas canvas, FFTData data, Rect rect) {
		// Only the waveform is drawn.
	}
}
