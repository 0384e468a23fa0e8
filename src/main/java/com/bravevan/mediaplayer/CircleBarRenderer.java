package com.bravevan.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FFT levels as bars pointing outwards from a circle in the middle of the rectangle, one
 * bar for every divisions-th frequency bin.
 */
public class CircleBarRenderer extends Renderer {
	private Paint mPaint;
	private int mDivisions;
	private boolean mCycleColor;

	public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
		mPaint = paint;
		mDivisions = Math.max(divisions, 1);
		mCycleColor = cycleColor;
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
		if (mCycleColor) {
			// One degree of hue per drawn frame, set before the lines are drawn.
			shiftColor(mPaint, 1f);
		}
		float[] points = points(bars * 4);

		float centerX = rect.exactCenterX();
		float centerY = rect.exactCenterY();
		// A quarter of the shorter side, so a full-length bar ends at half of it. In a 200 by 100
		// rect the radius is 25 and bars reach 50 from the centre.
		float radius = Math.min(rect.width(), rect.height()) / 4f;
		for (int i = 0; i < bars; i++) {
			float length = fftLevel(data.bytes, i * mDivisions) * radius;
			// Angle 0 points right, and screen y grows downward, so bars go round clockwise.
			double angle = 2 * Math.PI * i / bars;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			int p = i * 4;
			points[p] = centerX + cos * radius;
			points[p + 1] = centerY + sin * radius;
			points[p + 2] = centerX + cos * (radius + length);
			points[p + 3] = centerY + sin * (radius + length);
		}
		canvas.drawLines(points, mPaint);
	}
}
