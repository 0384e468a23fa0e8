/*
 * Wraps a song list in one Serializable object, keeping the list as given rather than copying it.
 */
package com.bravevan.mediaplayer;

import java.io.Serializable;
import java.util.List;

public class SelectedParcableList implements Serializable{
	
	List<Song> selectedSongList;  
	public SelectedParcableList(List<Song> selectedsongs){
		this.selectedSongList = selectedsongs;
	}
	
	public List<Song> getSelectedSongList(){
		return selectedSongList; 
	}
}
