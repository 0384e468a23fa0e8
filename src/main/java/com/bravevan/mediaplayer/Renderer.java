package com.bravevan.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of the visualiser renderers: VisualizerView hands each renderer the latest waveform and
 * FFT capture together with the rectangle to draw into.
 */
public abstract class Renderer {
	/** Largest power in dB one FFT bin can reach: 10 * log10(128^2 + 128^2). */
	protected static final float MAX_DB = 45.2f;

	private float[] mHsv;
	private float[] mPoints;

	/**
	 * Draws the waveform capture; nothing is drawn before the first capture arrives.
	 */
	public final void render(Canvas canvas, AudioData data, Rect rect) {
		if (data != null && data.bytes != null) {
			onRender(canvas, data, rect);
		}
	}

	/**
	 * Draws the FFT capture; nothing is drawn before the first capture arrives.
	 */
	public final void render(Canvas canvas, FFTData data, Rect rect) {
		if (data != null && data.bytes != null) {
			onRender(canvas, data, rect);
		}
	}

	protected abstract void onRender(Canvas canvas, AudioData data, Rect rect);

	protected abstract void onRender(Canvas canvas, FFTData data, Rect rect);

	/**
	 * Power of FFT bin k in dB scaled to 0..1. The bytes come as [real0, realN/2, real1, imag1,
	 * real2, imag2, ...], so bin 0 has no imaginary part.
	 */
	protected static float fftLevel(byte[] fft, int k) {
		float re;
		float im;
		if (k == 0) {
			re = fft[0];
			im = 0;
		} else {
			// Bin k's pair sits at 2k and 2k + 1. barCount keeps k below the bin count, so 2k + 1
			// stays inside the array.
			re = fft[2 * k];
			im = fft[2 * k + 1];
		}
		// Example: re 64 and im 0 give a power of 4096, about 36.1 dB, so a level of 0.80.
		float power = re * re + im * im;
		// A power of 1 or less would give 0 dB or the log of zero, so it counts as silence.
		if (power <= 1) {
			return 0;
		}
		float level = (float) (10 * Math.log10(power)) / MAX_DB;
		return Math.min(level, 1f);
	}

	/** How many bars an FFT capture gives, with one bar for every divisions-th bin. */
	protected static int barCount(FFTData data, int divisions) {
		int bins = data.bytes.length / 2;
		// Rounds up so the last partial group still gets a bar: 512 bins with divisions 10 give 52
		// bars. An empty capture gives 0.
		return (bins + divisions - 1) / divisions;
	}

	/** The buffer of line end points, made again only when the number of values changes. */
	protected float[] points(int length) {
		// The same array comes back each frame with its old values, so callers must fill every
		// slot.
		if (mPoints == null || mPoints.length != length) {
			mPoints = new float[length];
		}
		return mPoints;
	}

	/**
	 * Moves the paint's hue on by the given number of degrees, keeping its alpha. The hue is kept
	 * here rather than read back from the paint, so rounding never drifts the colour.
	 */
	protected void shiftColor(Paint paint, float degrees) {
		int color = paint.getColor();
		// The paint's colour is read only on the first call. After that, a colour set on the paint
		// elsewhere is replaced by the kept hue, saturation and value.
		if (mHsv == null) {
			mHsv = new float[3];
			Color.colorToHSV(color, mHsv);
		}
		mHsv[0] = (mHsv[0] + degrees) % 360f;
		paint.setColor(Color.HSVToColor(Color.alpha(color), mHsv));
	}
}
