/*
 * A TextView whose text size is rescaled once through Screen when it is created with an attribute
 * set.
 */
package com.ixvetec.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvetec.util.Screen;

@SuppressLint("AppCompatCustomView")
public class VBTextView extends TextView{
    /**
     * This constructor does not call init, so instances built from code keep their size unscaled.
     */
    public VBTextView(Context context) {
        super(context);
    }

    public VBTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VBTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VBTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Reads the pixel size, passes it through Screen's fontSize, rounds it and sets it back with
     * unit 0, which is pixels.
     */
    private void init(Context context) {
        setTextSize(0, Math.round(Screen.getScreen(context).fontSize(getTextSize())));
    }
}
