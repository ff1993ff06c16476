/*
 * Static helpers for view styling, window and WebView setup, bitmap scaling and color conversion.
 * Calendar sizing reads static screen sizes from Screen, so Screen.getScreen(Context) must have
 * run first or those sizes are still 0. The color setters take color resource ids, not color
 * values, and the toggle methods build on them to tint and enable or disable icons in one call.
 */
package com.ixvetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ixvetec.R;

import java.util.ArrayList;

public class LayoutHelper {

	/**
	 * Sizes the calendar so eight tile rows fill 40% of the screen height and seven columns span
	 * the full width. On a 1080x1920 screen that gives 768/8 = 96 px high and 1080/7 = 154 px wide
	 * after integer division. Expects decor to contain a MaterialCalendarView with id
	 * calendarView.
	 */
	public static void decor(View decor) {

		MaterialCalendarView cal1 = (MaterialCalendarView) decor.findViewById(R.id.calendarView);

		cal1.setTileHeight(Screen.percentHeight(40) / 8);
		cal1.setTileWidth(Screen.percentWidth(100) / 7);
		ArrayList<CalendarDay> dates = new ArrayList<>();
		
		// Collect the calendar days to highlight
		dates.add(CalendarDay.from(2017, 8, 14));
		dates.add(CalendarDay.from(2017, 8, 16));
		dates.add(CalendarDay.from(2017, 8, 17));
		dates.add(CalendarDay.from(2017, 8, 18));
	
	}

	/**
	 * Scales each RGB channel of the color resource by factor, truncating, so red 200 with factor
	 * 0.8 gives 160. Color.rgb drops the source alpha, so the result is always opaque.
	 */
	public static int darker(Context context, int color, float factor) {
		int base = ContextCompat.getColor(context, color);
		int r = Math.max((int) (Color.red(base) * factor), 0);
		int g = Math.max((int) (Color.green(base) * factor), 0);
		int b = Math.max((int) (Color.blue(base) * factor), 0);
		return Color.rgb(r, g, b);
	}

	/**
	 * Status bar coloring needs API 21, so older versions are left unchanged. The translucent flag
	 * is cleared and the bar-background flag is added because setStatusBarColor only shows when
	 * the window draws that background itself.
	 */
	public static void changeStatusBarColor(Window window, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/**
	 * mutate() gives this drawable its own state, so the tint does not spread to other drawables
	 * from the same resource. SRC_IN keeps the icon's shape and replaces its color.
	 */
	public static void setColor(Context context, Drawable item, int color) {
		item.mutate().setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
	}

	public static void setColor(Context context, MenuItem item, int color) {
		Drawable favourite = item.getIcon();
		setColor(context, favourite, color);
	}

	public static void setColor(Context context, ImageView imageView, int color) {
		imageView.getDrawable().setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Only views that also implement MenuItem or are ImageViews change; any other view is left
	 * untouched. On means the background_button tint plus enabled, while toggleOff uses
	 * page_nav_color plus disabled.
	 */
	public static void toggleOn(Context context, View view) {
		if (view instanceof MenuItem) {
			setColor(context, (MenuItem) view, R.color.background_button);
			view.setEnabled(true);
		} else if (view instanceof ImageView) {
			setColor(context, (ImageView) view, R.color.background_button);
			view.setEnabled(true);
		}
	}

	public static void toggleOff(Context context, View view) {
		if (view instanceof MenuItem) {
			setColor(context, (MenuItem) view, R.color.page_nav_color);
			view.setEnabled(false);

		} else if (view instanceof ImageView) {
			setColor(context, (ImageView) view, R.color.page_nav_color);
			view.setEnabled(false);
		}
	}

	public static void toggleOn(Context context, View[] views) {
		for (View view : views) {
			toggleOn(context, view);
		}
	}

	public static void toggleOff(Context context, View... views) {
		for (View view : views) {
			toggleOff(context, view);
		}
	}

	public static void toggle(Context context, View view, boolean toggle) {
		if (toggle) {
			toggleOn(context, view);
		} else {
			toggleOff(context, view);
		}
	}

	/**
	 * Registers context as the JavaScript object MyApp. After each page finishes loading, an
	 * injected script passes the body's rendered height to MyApp.resize, so context must expose
	 * such a method.
	 */
	@SuppressLint("JavascriptInterface")
	public static void setupWebView(Context context, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
				super.onPageFinished(view, url);
			}
		});
		webView.addJavascriptInterface(context, "MyApp");
	}

	public static void applyWebviewSeting(WebView dataWebView) {
		dataWebView.getSettings().setDomStorageEnabled(false);
		dataWebView.getSettings().setGeolocationEnabled(false);
		dataWebView.getSettings().setDatabaseEnabled(false);
		dataWebView.getSettings().setJavaScriptEnabled(false);
		dataWebView.getSettings().setSupportMultipleWindows(false);
		dataWebView.getSettings().setSupportZoom(false);
		dataWebView.getSettings().setLoadsImagesAutomatically(true);
		dataWebView.getSettings().setAppCacheEnabled(false);
		dataWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		dataWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		dataWebView.setHorizontalScrollBarEnabled(false);
		dataWebView.setVerticalScrollBarEnabled(true);
	}

	/**
	 * Decodes only the bounds first, which reads the photo size without allocating pixels, then
	 * decodes again with a sample size. For a 4000x3000 photo and a 1000x1000 target the factor is
	 * min(4, 3) = 3. The decoder rounds this down to a power of two, giving 2000x1500.
	 */
	public static Bitmap resizeBitmap(String photoPath, int targetW, int targetH) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 1;
		// Zero or negative targets keep the factor at 1. A target larger than the photo gives 0,
		// which the decoder treats like 1, so images are never scaled up.
		if (targetW > 0 && targetH > 0) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
		return bitmap;
	}

	/**
	 * Scales x and y independently into a new ARGB_8888 bitmap, so aspect ratio holds only if the
	 * caller keeps it: 200x100 to 100x100 gives ratioX 0.5 and ratioY 1.0.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bm.getWidth();
		float ratioY = newHeight / (float) bm.getHeight();

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, 0, 0);

		Canvas canvas = new Canvas(output);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bm, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

		return output;
	}

	/**
	 * Returns the text_body color as a string for web content. A nine-character #AARRGGBB value
	 * loses its alpha digits, so "#80123456" becomes "#123456"; other lengths pass unchanged.
	 */
	@SuppressLint("ResourceType")
	public static String webviewContentColor(Context context) {
		String column_body = context.getResources().getString(R.color.text_body);
		if (column_body.length()==9){
			column_body = "#"+context.getResources().getString(R.color.text_body).substring(3,context.getResources().getString(R.color.text_body).length());
		}
		return column_body;
	}
}
