/*
 * Checks that launching the app with three songs on the phone lists each of them in list_for_songs
 * as one row of name, artist, length and the row's image view.
 */
package com.bravevan.mediaplayer;

import static org.junit.Assert.assertEquals;

import com.bravevan.mediaplayer.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launchListsTheSongsOnThePhone() {
		Phone phone = new Phone();
		phone.addSong("Morning Light", "The Lamps", "Daybreak", "Music/morning.mp3", 185);
		phone.addSong("Evening Tide", "The Lamps", "Daybreak", "Music/evening.mp3", 201);
		phone.addSong("Long Road", "Ana Ruiz", "Miles", "Downloads/road.mp3", 240);

		phone.launch();

		// A length of 185 shows as 3 : 5, since 185 = 3 × 60 + 5. Seconds are not zero-padded, so
		// 240 shows as 4 : 0.
		assertEquals(Arrays.asList(
				"Morning Light | The Lamps | 3 : 5  [song_imageview]",
				"Evening Tide | The Lamps | 3 : 21  [song_imageview]",
				"Long Road | Ana Ruiz | 4 : 0  [song_imageview]"),
				phone.rows("list_for_songs"));
	}
}
