/*
 * Holds a byte array; the constructor keeps the given reference.
 */
package com.bravevan.mediaplayer;

public class FFTData {

	public byte[] bytes;

	public FFTData(byte[] bytes) {

		this.bytes = bytes;
	}
}
