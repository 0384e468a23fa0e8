package com.bravevan.mediaplayer.phone;

import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's audio visualiser: it gives the capture sizes and rate a phone's audio effects give,
 * and, when the phone captures (capture()), hands each enabled visualiser with a capture listener
 * the sound a playing song makes: a tone, as waveform and as FFT.
 */
@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

	private static final List<Visualizer> listening = new ArrayList<Visualizer>();

	@RealObject
	Visualizer visualizer;

	@Implementation
	protected static int[] getCaptureSizeRange() {
		// A fixed range, unlike Android, which reports the device's own limits.
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		// Fixed too; Android reports the device's maximum, in milliHertz.
		return 20000;
	}

	@Implementation
	@Override
	protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
			boolean waveform, boolean fft) {
		setSource(new Tone());
		listening.add(visualizer);
		return super.setDataCaptureListener(listener, rate, waveform, fft);
	}

	@Implementation
	@Override
	protected void native_release() {
		listening.remove(visualizer);
		super.native_release();
	}

	static void reset() {
		listening.clear();
	}

	/** One capture: every enabled visualiser's listener gets the tone. */
	static void capture() {
		for (Visualizer each : new ArrayList<Visualizer>(listening)) {
			if (each.getEnabled())
				shadowOf(each).triggerDataCapture();
		}
	}

	/** A tone: a sine wave of 8-bit samples around 128, and an FFT that falls off with frequency. */
	private static class Tone implements VisualizerSource {
		@Override
		public int getSamplingRate() {
			return 44100000;
		}

		@Override
		public int getWaveForm(byte[] waveform) {
			for (int i = 0; i < waveform.length; i++)
				waveform[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * i / 32));
			return Visualizer.SUCCESS;
		}

		@Override
		public int getFft(byte[] fft) {
			for (int i = 0; i < fft.length; i++)
				fft[i] = (byte) (100 / (1 + i / 16));
			return Visualizer.SUCCESS;
		}
	}
}
