/*
 * Keeps cover art read from audio files in a size-bounded LRU cache keyed by the file's URI
 * string, and loads misses off the UI thread. loadBitmap puts a hit straight into the ImageView.
 * On a miss it shows the default cover and may start a BitmapLoaderTask, which reads the embedded
 * picture, shrinks large art, stores it and then notifies the list adapter so rows are redrawn.
 * mCurrentTasks keeps one task per key at a time, and the context field set by loadBitmap is read
 * by the null-key path and by the task.
 */
package com.bravevan.mediaplayer;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

public class Cache {
	private LruCache<String, Bitmap> mBitmapCache;
	/**
	 * Keys with a task in flight; AsyncTask runs onPreExecute and onPostExecute, which add and
	 * remove them, on the UI thread.
	 */
	private ArrayList<String> mCurrentTasks;
	private int mMaxWidth;
	private int mMaxHeight;
	int which;
	Context context;

	public Cache(int maxMemory, int width, int height,
			int preferredBitmapWidth, int preferredBitmapHeight) {
		this.mMaxWidth = width;
		this.mMaxHeight = height;
		mBitmapCache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs entries at four bytes per pixel, so maxMemory is a byte budget; a 300×300
				// cover costs 360000.
				return bitmap.getHeight() * bitmap.getWidth() * 4;
			}
		};

		mCurrentTasks = new ArrayList<String>();

	}

	private void addBitmapToCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key stays; a later decode for the same key is dropped.
		if (getBitmapFromCache(key) == null) {
			mBitmapCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromCache(String key) {
		Log.d("temp", "key " + key);

		// A null key yields the launcher icon, decoded on every call and never cached, so
		// loadBitmap treats it as a hit and starts no task.
		if (key == null) {
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		} else {
			return mBitmapCache.get(key);
		}

	}

	/**
	 * On a miss shows the default cover at once and, unless scrolling or already loading, starts a
	 * background decode; fragmentNumber picks which fragment type supplies the adapter to refresh.
	 * A value not listed starts nothing.
	 */
	public void loadBitmap(Fragment fragment, String url, ImageView imageView,
			boolean isScrolling, Context context, int fragmentNumber, boolean done) {
		this.context = context;
		Log.i("cache", "key is " + url);
		Bitmap cachedBitmap = getBitmapFromCache(url);

		if (cachedBitmap != null) {
			imageView.setImageBitmap(cachedBitmap);
		} else {
			imageView.setImageResource(R.drawable.default_cover);
			

			// While scrolling only the default cover shows, and a later call with isScrolling
			// false starts the load; a key already loading is not started twice.
			if (!isScrolling && !mCurrentTasks.contains(url)) {
				which = fragmentNumber;
				switch (which) {
				case 0: {
					new BitmapLoaderTask(url,
							((SongsFragment) fragment).getAdapter()).execute();
					break;
				}
				case 1: {
					new BitmapLoaderTask(url,
							((PlaylistFragment) fragment).getAdapter()).execute();
					break;
				}
				case 2: {
					new BitmapLoaderTask(url,
							((ArtistFragment) fragment).getAdapter()).execute();
					break;
				}
				case 3: {
					new BitmapLoaderTask(url,
							((AlbumFragment) fragment).getAdapter()).execute();
					break;

				}

				case 4: {
					new BitmapLoaderTask(url,
							((FolderWiseFragment) fragment).getAdapter()).execute();
					break;

				}
				case 11: {
					new BitmapLoaderTask(url,
							((PlaylistItemsFragment) fragment).getAdapter()).execute();
					break;
				}
				case 22: {
					new BitmapLoaderTask(url,
							((ArtistListItemFragment) fragment).getAdapter()).execute();
					break;
				}
				case 33: {
					new BitmapLoaderTask(url,
							((AlbumListItemFragment) fragment).getAdapter()).execute();
					break;
				}
				case 44: {
					new BitmapLoaderTask(url,
							((FolderListFragment) fragment).getAdapter()).execute();
					break;
				}
				}

			}

		}
	}

	public void clear() {
		mBitmapCache.evictAll();
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		private String mImageKey;
		private BaseAdapter mListAdapter;

		public BitmapLoaderTask(String imageKey, Adapter adapter) {
			this.mListAdapter = (BaseAdapter) adapter;
			this.mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return retriveImageFromAudioFile();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Removed even on failure, so a later loadBitmap retries the key; the adapter is told
			// only when a bitmap was decoded and cached.
			mCurrentTasks.remove(mImageKey);
			if (result != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}

		private Bitmap retriveImageFromAudioFile() {
			Bitmap bitmap = null;
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			byte[] rawArt;
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			Bitmap bm = null;
			try {
				mmr.setDataSource(context.getApplicationContext(),
						Uri.parse(mImageKey));
				rawArt = mmr.getEmbeddedPicture();
				if (null != rawArt) {
					bm = BitmapFactory
							.decodeByteArray(rawArt, 0, rawArt.length, bfo);

				}
				if (bm != null) {
					int actualWidth = bm.getWidth();
					int actualHeight = bm.getHeight();

					if (actualWidth >= mMaxWidth || actualHeight >= mMaxHeight) {
						int resizedWidth = actualWidth;
						int resizedHeight = actualHeight;
						// Halves both sides until either reaches its limit: art 1000×800 with
						// limits 200×200 becomes 500×400, then 250×200, and stops since 200 is not
						// above 200.
						while (resizedWidth > mMaxWidth
								&& resizedHeight > mMaxHeight) {
							resizedWidth /= 2;
							resizedHeight /= 2;
						}
						bm = Bitmap.createScaledBitmap(bm, resizedWidth,
								resizedHeight, false);
					}
					addBitmapToCache(mImageKey, bm);
					bitmap = bm;
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}

			} finally {
				try {
					mmr.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;

		}

	}

}
