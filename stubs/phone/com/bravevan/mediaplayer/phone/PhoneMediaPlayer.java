package com.bravevan.mediaplayer.phone;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's audio player: start() while it already plays goes on playing from where it is. */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void start() {
		if (getState() != State.STARTED)
			super.start();
	}
}
