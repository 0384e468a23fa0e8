/*
 * Answers equaliser queries from fixed values rather than a device's audio effect: a level range,
 * a zero default band level and ten named presets; setting a preset writes its row of LEVELS into
 * the bands.
 */
package com.bravevan.mediaplayer.phone;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * The phone's audio equaliser: five bands from -1500 to +1500 millibels, flat at first, and the
 * ten presets a phone's equaliser offers; using a preset sets the five bands to its levels.
 */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

	static final String[] PRESETS = { "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
			"Hip Hop", "Jazz", "Pop", "Rock" };
	static final short[][] LEVELS = { { 300, 0, 0, 0, 300 }, { 500, 300, -200, 400, 400 },
			{ 600, 0, 200, 400, 100 }, { 0, 0, 0, 0, 0 }, { 300, 0, 0, 200, -100 },
			{ 400, 100, 900, 300, 0 }, { 500, 300, 0, 100, 300 }, { 400, 200, -200, 200, 500 },
			{ -100, 200, 500, 100, -200 }, { 500, 300, -100, 300, 500 } };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (param.getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(shorts((short) -1500, (short) 1500));
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(shorts((short) 0));
		case Equalizer.PARAM_GET_NUM_OF_PRESETS:
			return Optional.of(shorts((short) PRESETS.length));
		case Equalizer.PARAM_GET_PRESET_NAME:
			byte[] name = PRESETS[param.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
			return Optional.of(ByteBuffer.wrap(Arrays.copyOf(name, name.length + 1)));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	@Implementation
	@Override
	protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
		int status = super.native_setParameter(psize, param, vsize, value);
		ByteBuffer key = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
		if (status == 0 && key.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
			short[] levels = LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
			for (int band = 0; band < levels.length; band++) {
				byte[] bandKey = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
						.putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
				super.native_setParameter(8, bandKey, 2, shorts(levels[band]).array());
			}
		}
		return status;
	}

	private static ByteBuffer shorts(short... values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
		for (short value : values)
			buffer.putShort(value);
		buffer.rewind();
		return buffer;
	}
}
