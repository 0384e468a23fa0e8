package com.bravevan.mediaplayer;

import java.io.Serializable;

/**
 * One song row: where it lives, which playlist row it came from and its stored counters. It is
 * Serializable so song lists can travel in a Bundle (see SelectedParcableList).
 */
public class Song implements Serializable {

	/**
	 * Zero until setId is called, since the constructor does not take it.
	 */
	private long id;
	private String songname;
	private String songpath;
	private String playlistname;
	private long duration;
	private String artist_album;
	private String album_name;
	private String folderName;
	private int favourite;
	private int count;

	/**
	 * The whole library's rows carry the playlist name "all".
	 */
	public Song(String songname, String songpath, String playlistname,
			long duration, String artist_album, String album_name,
			String folderName, int favourite, int count) {
		this.songname = songname;
		this.songpath = songpath;
		this.playlistname = playlistname;
		this.duration = duration;
		this.artist_album = artist_album;
		this.album_name = album_name;
		this.folderName = folderName;
		this.favourite = favourite;
		this.count = count;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSongname() {
		return songname;
	}

	public String getSongpath() {
		return songpath;
	}

	public String getPlaylistname() {
		return playlistname;
	}

	/** Length in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public String getArtist_album() {
		return artist_album;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public String getFolderName() {
		return folderName;
	}

	public int getFavourite() {
		return favourite;
	}

	/**
	 * Changes only this object, not the stored row.
	 */
	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	/** How many times the song was played to its end. */
	public int getCount() {
		return count;
	}

	/**
	 * Changes only this object, not the stored row.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
