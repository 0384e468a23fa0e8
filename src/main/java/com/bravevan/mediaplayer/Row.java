/*
 * Plain holder of one grid cell's label, image paths and extra texts.
 */
package com.bravevan.mediaplayer;

public class Row {
    public String mText;
    public String mBitmapUrl;
    public String mBitmapUrl2, mBitmapUrl3, mBitmapUrl4;
    public String mArtistView, mDurationView;
}
