/*
 * Checks that touching a control's word on screen reaches that control. The words covered are the
 * Albums and Songs tabs, Next and Prev, the WhatsApp share target, and the player's Volume,
 * Equaliser and Close. It also checks that the activity puts no items in the options menu. Rows
 * come from the two songs added first, which are on two different albums.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bravevan.mediaplayer.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ControlWordsTest {

	@Test
	public void aFingerOnAControlsWordReachesTheControlAndTheOptionsMenuIsEmpty() {
		Phone phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		phone.addSong("Long Road", "Ana Ruiz", "Miles", "Downloads/road.mp3", 240);
		phone.installApp("com.whatsapp");
		Activity activity = phone.launch();
		RoboMenu menu = new RoboMenu(activity);
		// The activity fills the menu itself, so a size of zero means it offers no options at all.
		activity.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());

		phone.touch("Albums");
		// The songs are on Daybreak and Miles, two albums, so the grid has one cell for each.
		assertEquals(2, phone.rows("gridview_for_playlist").size());
		phone.touch("Songs");
		// Row 0 starts Morning Light, so Next moves to Long Road and Prev returns to Morning
		// Light.
		phone.tap("list_for_songs", 0);
		phone.touch("Next");
		assertEquals("Downloads/road.mp3", phone.playing());
		phone.touch("Prev");
		assertEquals("Music/morning.mp3", phone.playing());

		phone.tap("menuoption");
		phone.tap("share");
		phone.touch("WhatsApp");
		// WhatsApp is offered because installApp put it on the phone. The started intent carries
		// the share intent under EXTRA_INTENT, aimed at that package.
		Intent shared = phone.startedElsewhere().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", shared.getPackage());
		phone.button("Close");

		phone.tap("imageview_for_cover_page");
		phone.touch("Volume");
		assertTrue(phone.find("volume_controlseek").isShown());
		phone.touch("Equaliser");
		assertTrue(phone.find("presets_button").isShown());
		phone.tap("back_equalizer_button");
		phone.touch("Close");
		// Close slides the player away, so the test waits before checking that slide_down is
		// hidden.
		phone.waitSeconds(1);
		assertFalse(activity.findViewById(R.id.slide_down).isShown());
	}
}
