/*
 * Holds a byte array as audio data, kept by reference without copying.
 */
package com.bravevan.mediaplayer;

public class AudioData {
	public byte[] bytes;

	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}
