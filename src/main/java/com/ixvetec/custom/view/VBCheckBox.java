/*
 * CheckBox that, once its XML attributes are applied, replaces its pixel text size with Screen's
 * fontSize result, rounded and set back in pixels.
 */
package com.ixvetec.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.ixvetec.util.Screen;

@SuppressLint("AppCompatCustomView")
public class VBCheckBox extends CheckBox {
    public VBCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(Screen.getScreen(context).fontSize(getTextSize())));
    }
}
