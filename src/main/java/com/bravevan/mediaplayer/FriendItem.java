/*
 * Pairs a friend's ID and name with a checked flag; the ID and name have only getters, while the
 * flag starts false and has a setter.
 */
package com.bravevan.mediaplayer;

public class FriendItem {

    String friendID,friendName;
    boolean checked;

    public FriendItem(String friendID, String friendName) {
        this.friendID = friendID;
        this.friendName = friendName;
        checked = false;

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFriendID() {
        return friendID;
    }

    public String getFriendName() {
        return friendName;
    }

}
