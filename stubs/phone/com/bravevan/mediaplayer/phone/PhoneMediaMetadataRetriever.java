package com.bravevan.mediaplayer.phone;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media metadata retriever: it gives the picture embedded in a music file (its cover
 * art), or null when the file has none.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

	private static final Map<DataSource, byte[]> pictures = new HashMap<DataSource, byte[]>();

	private DataSource source;

	@Override
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
		source = dataSource;
	}

	@Implementation
	protected byte[] getEmbeddedPicture() {
		// Gives only pictures set by embedPicture; Android reads them from the file.
		return pictures.get(source);
	}

	/** Embeds a picture in the file at that path. */
	static void embedPicture(String path, byte[] picture) {
		pictures.put(DataSource.toDataSource(path), picture);
	}

	static void removePictures() {
		pictures.clear();
	}
}
