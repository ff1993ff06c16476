package com.ixvetec.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 
 * 
 * Class that provides some scaling for screen elements
 * 
 * 
 */

public class Screen {

	public static Screen	screen;

	/**
	 * Screen width in pixels
	 */
	private static int width = 0;

	/**
	 * Screen height in pixels
	 */
	private static int height = 0;

	/**
	 * scaledDensity of the screen,used to get the font size
	 */
	private float scale = 0;

	private static Context context;

	private Screen(int width, int height, float scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}
	
	public static Context getContext(){
		return context;
	}

	public static Screen getScreen(Context c) {
		if (screen == null) {
			screen = init(c);
			context = c;
		}
		return screen;
	}

	public static Screen getScreen() {
		return screen;
	}

	private static Screen init(Context c) {
		int width = c.getResources().getDisplayMetrics().widthPixels;
		int height = c.getResources().getDisplayMetrics().heightPixels;
		float scale = c.getResources().getDisplayMetrics().scaledDensity;
		return new Screen(width, height, scale);
	}

	/**
	 * Method that scales the given font size according to the used screen.
	 * 
	 * 
	 */

	public float fontSize(float fontSize) {

		double diagonal =  Math.sqrt(width*width + height*height);
		
		return ((float) diagonal) * (fontSize / (100 * scale * 7));

	}

	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */

	public double percentHeight(double percent) {
		return height * percent / 100;
	}
	
	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */

	public int percentHeight(float percent) {
		return (int) ( (float)height * percent / 100 );
	}
	
	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */

	public static int percentWidth(int percent) {
		return width * percent / 100;
	}
	
	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */
	
	public double percentWidth(double percent) {
		return width * percent / 100;
	}
	
	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */

	public int percentWidth(float percent) {
		return (int) ( (float)width * percent / 100 );
	}
	
	/**
	 * Method that scales the element size according to the used screen.
	 * 
	 * 
	 */

	public static int percentHeight(int percent) {
		return height * percent / 100;
	}
	
	/**
	 * Method that converts a size in dp to pixels.
	 * 
	 * 
	 */
	
	public int dpToPx(float dp) {
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}
	
	/**
	 * Method that gets the density of the screen
	 * 
	 * 
	 */
	public static float getDensity(){
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    display.getMetrics(metrics);
	    float density = metrics.density;
	    return density;
	}
	
}
