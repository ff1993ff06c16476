package com.ixvetec.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvetec.R;

/**
 * Shows a downloaded image in the ImageView passed as target. While loading the view shows the
 * loading resource; when the image cannot be loaded it shows the default resource (0 = none).
 * The URL is kept as the view's tag, so a recycled view never shows an older download.
 */
public class ImageViewDownloadImageListener implements DownloadImageListener {

	private final int defaultRes;
	private final int loadingRes;

	public ImageViewDownloadImageListener() {
		this(0, 0);
	}

	public ImageViewDownloadImageListener(int placeholderRes) {
		this(placeholderRes, placeholderRes);
	}

	public ImageViewDownloadImageListener(int defaultRes, int loadingRes) {
		this.defaultRes = defaultRes;
		this.loadingRes = loadingRes;
	}

	@Override
	public void onPreDownload(String imageURL, Object target) {
		if (target instanceof ImageView) {
			ImageView imageView = (ImageView) target;
			imageView.setTag(R.id.image_view_download_image, imageURL);
			if (loadingRes != 0) {
				imageView.setImageResource(loadingRes);
			} else {
				imageView.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onImageAvailable(String imageURL, Object target, Bitmap image) {
		if (target instanceof ImageView) {
			safeSetImageBitmap(imageURL, (ImageView) target, image);
		}
	}

	/**
	 * Sets the bitmap (or the default resource when it is null) if the view still waits for this
	 * URL.
	 */
	protected void safeSetImageBitmap(String imageURL, ImageView imageView, Bitmap bitmap) {
		Object tag = imageView.getTag(R.id.image_view_download_image);
		if (imageURL == tag || (tag instanceof String && ((String) tag).equals(imageURL))) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
		}
	}
}
