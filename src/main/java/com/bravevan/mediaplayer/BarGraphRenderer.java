package com.bravevan.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FFT levels as vertical bars spread across the rectangle, one bar for every
 * divisions-th frequency bin, growing up from the bottom edge or down from the top edge. A bar
 * at full level reaches half the height, so a top and a bottom graph can share one view.
 */
public class BarGraphRenderer extends Renderer {
	private int mDivisions;
	private Paint mPaint;
	private boolean mTop;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		mDivisions = Math.max(divisions, 1);
		mPaint = paint;
		mTop = top;
	}

	@Override
	protected void onRender(Canvas canvas, AudioData data, Rect rect) {
		// Only the FFT is drawn.
	}

	@Override
	protected void onRender(Canvas canvas, FFTData data, Rect rect) {
		int bars = barCount(data, mDivisions);
		if (bars == 0) {
			return;
		}
		float[] points = points(bars * 4);

		// Each bar sits in the middle of its own slot. A 200-wide rect with 4 bars gives slots of
		// 50, with bars at x = 25, 75, 125 and 175.
		float barWidth = rect.width() / (float) bars;
		float maxHeight = rect.height() / 2f;
		for (int i = 0; i < bars; i++) {
			// Every bar is one line starting on the chosen edge, so its thickness is the paint's
			// stroke width.
			float height = fftLevel(data.bytes, i * mDivisions) * maxHeight;
			float x = rect.left + (i + 0.5f) * barWidth;
			int p = i * 4;
			points[p] = x;
			points[p + 2] = x;
			if (mTop) {
				points[p + 1] = rect.top;
				points[p + 3] = rect.top + height;
			} else {
				points[p + 1] = rect.bottom;
				points[p + 3] = rect.bottom - height;
			}
		}
		canvas.drawLines(points, mPaint);
	}
}
