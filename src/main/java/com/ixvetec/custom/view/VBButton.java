/*
 * Button that rescales its text size at construction through Screen's fontSize. Each of the four
 * constructors calls init after the superclass has applied XML and style attributes, so the size
 * being rescaled is the final one.
 */
package com.ixvetec.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.ixvetec.util.Screen;

@SuppressLint("AppCompatCustomView")
public class VBButton extends Button {

    public VBButton(Context context) {
        super(context);
        init(context);
    }

    public VBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VBButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // getTextSize is in pixels, so the scaled value is rounded and set back with
        // COMPLEX_UNIT_PX to avoid a second density conversion.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(Screen.getScreen(context).fontSize(getTextSize())));
    }
}
