/*
 * Reads the picture url from the intent extra and passes it to the shared image cache, whose
 * listener shows the progress bar before the download and hides it once the image is available.
 * Without a url, it shows an error dialog instead.
 */
package com.ixvetec.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.util.ServicesManager;

/**
 * Shows one picture, given by its url, on the whole screen. A tap on the picture closes it.
 */
public class FullScreenPictureActivity extends BaseActivity {

	/**
	 * Intent extra key that holds the picture's url as a String.
	 */
	public static final String INTENT_EXTRA_PICTURE_URL = "INTENT_EXTRA_PICTURE_URL";

	private ImageView pictureView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_picture);

		pictureView = (ImageView) findViewById(R.id.picture);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		pictureView.setOnClickListener(v -> finish());

		String pictureUrl = getIntent().getStringExtra(INTENT_EXTRA_PICTURE_URL);
		// Without a url there is nothing to load, so the spinner is hidden and an error dialog is
		// shown.
		if (pictureUrl == null) {
			progressBar.setVisibility(View.GONE);
			showDialog(R.string.picture_invalid_url_error_message);
			return;
		}
		ServicesManager.getImageCache().asyncDownloadImage(pictureUrl,
				new ImageViewDownloadImageListener(R.drawable.blank) {
					@Override
					public void onPreDownload(String imageURL, Object target) {
						super.onPreDownload(imageURL, target);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageAvailable(String imageURL, Object target, Bitmap image) {
						super.onImageAvailable(imageURL, target, image);
						progressBar.setVisibility(View.GONE);
					}
				}, pictureView);
	}

	@Override
	public boolean showMainMenu() {
		return false;
	}
}
