package com.bravevan.mediaplayer.phone;

import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs mPlayer on a Phone, performs each action of the file named by -Dactions=FILE
 * (one a line, # for comments; see README.md) and prints what the user sees after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws IOException {
		Phone phone = new Phone();
		Screen screen = new Screen(phone);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
			String action = line.trim();
			if (action.isEmpty() || action.startsWith("#"))
				continue;
			System.out.println("> " + action);
			try {
				perform(phone, action);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			System.out.print(screen.read());
		}
	}

	private static void perform(Phone phone, String action) {
		String[] words = action.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		String[] args = rest.split("\\s+");
		switch (words[0]) {
		case "song":
			String[] fields = rest.split("\\s*\\|\\s*");
			phone.addSong(fields[0], fields[1], fields[2], fields[3], Integer.parseInt(fields[4]),
					field(fields, 5), field(fields, 6), field(fields, 7));
			break;
		case "app":
			phone.installApp(rest);
			break;
		case "launch":
			phone.launch();
			break;
		case "tap":
			if (args.length > 1)
				phone.tap(args[0], Integer.parseInt(args[1]));
			else
				phone.tap(args[0]);
			break;
		case "hold":
			phone.hold(args[0], Integer.parseInt(args[1]));
			break;
		case "check":
			phone.check(args[0], Integer.parseInt(args[1]));
			break;
		case "swipe":
			phone.swipe(args[0], args.length > 1 && args[1].equals("left"));
			break;
		case "type":
			String[] typed = rest.split("\\s+", 2);
			phone.type(typed[0], typed.length > 1 ? typed[1] : "");
			break;
		case "choose":
			phone.choose(rest);
			break;
		case "button":
			phone.button(rest);
			break;
		case "touch":
			phone.touch(rest);
			break;
		case "seek":
			phone.seek(args[0], Integer.parseInt(args[1]));
			break;
		case "key":
			phone.key(rest.equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP
					: rest.equals("volume_down") ? KeyEvent.KEYCODE_VOLUME_DOWN
					: rest.equals("back") ? KeyEvent.KEYCODE_BACK : unknown(action));
			break;
		case "wait":
			phone.waitSeconds(Double.parseDouble(rest));
			break;
		case "headset":
			phone.headset(rest.equals("play") ? KeyEvent.KEYCODE_MEDIA_PLAY
					: rest.equals("pause") ? KeyEvent.KEYCODE_MEDIA_PAUSE
					: rest.equals("playpause") ? KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					: rest.equals("next") ? KeyEvent.KEYCODE_MEDIA_NEXT
					: rest.equals("previous") ? KeyEvent.KEYCODE_MEDIA_PREVIOUS
					: rest.equals("stop") ? KeyEvent.KEYCODE_MEDIA_STOP : unknown(action));
			break;
		case "notification":
			// the notification's views, as customnotification lays them out
			phone.pressNotification(rest.equals("prev") ? "notiprev"
					: rest.equals("playpause") ? "notiplaypause"
					: rest.equals("next") ? "notinext"
					: rest.equals("close") ? "crossnoti"
					: rest.equals("open") ? "imagenotileft" : "" + unknown(action));
			break;
		case "call":
			phone.call(rest.equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
					: rest.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK
					: rest.equals("idle") ? TelephonyManager.CALL_STATE_IDLE : unknown(action));
			break;
		case "rotate":
			phone.rotate();
			break;
		case "shake":
			phone.shake(20);
			break;
		case "screen":
			phone.settle();
			break;
		default:
			unknown(action);
		}
	}

	private static String field(String[] fields, int index) {
		return fields.length > index ? fields[index] : null;
	}

	private static int unknown(String action) {
		throw new IllegalArgumentException("Unknown action: " + action);
	}
}
