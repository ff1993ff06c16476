package com.ixvetec.cache;

import android.graphics.Bitmap;

/**
 * Receives the progress of an ImageCache download. Both methods run on the main thread.
 */
public interface DownloadImageListener {

	/**
	 * Called at once, before the image is looked up or downloaded.
	 */
	void onPreDownload(String imageURL, Object target);

	/**
	 * Called when the image is available, with a null image when it could not be loaded.
	 */
	void onImageAvailable(String imageURL, Object target, Bitmap image);
}
