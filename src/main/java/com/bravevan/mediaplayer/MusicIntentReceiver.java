package com.bravevan.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the headset's media buttons and hands each press to PlaySongService as one of its
 * INTENT_HEADSET_* actions.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast sent to this receiver is ignored.
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
			return;
		KeyEvent event = intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// A press comes as a down and an up event; acting on the down one only.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
			return;
		String action;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			action = PlaySongService.INTENT_HEADSET_PLAY;
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			action = PlaySongService.INTENT_HEADSET_PAUSE;
			break;
		// The single headset button and the play/pause key both toggle playback.
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			action = PlaySongService.INTENT_HEADSET_PAUSE_PLAY;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = PlaySongService.INTENT_HEADSET_NEXT;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = PlaySongService.INTENT_HEADSET_PREVIOUS;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			action = PlaySongService.INTENT_HEADSET_STOP;
			break;
		// Keys with no matching service action are dropped, and no service is started.
		default:
			return;
		}
		// Each press starts the service, or reaches it if it is already running, with its action.
		context.startService(new Intent(context, PlaySongService.class)
				.setAction(action));
	}
}
