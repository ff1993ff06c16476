/*
 * Applies fixed error, underline, text, hint and primary colours plus a scaled text size to a
 * MaterialEditText. It carries the same cursor-removal and show/hide-password helpers as
 * VBEditText, with the touch handler written as a lambda. The toggle state sits in isShowPassword
 * on this instance and flips on each press over the right compound drawable.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.ixvetec.R;
import com.ixvetec.util.Screen;

import java.lang.reflect.Field;

public class VBMaterialEditText extends MaterialEditText {

    private boolean isShowPassword = false;

    public VBMaterialEditText(Context context) {
        super(context);
        init(context);
    }

    public VBMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VBMaterialEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    /**
     * The primary colour reuses the hint colour. The size read here already reflects XML styling;
     * it is scaled through Screen's fontSize, rounded, and applied with unit 0, which is pixels.
     */
    private void init(Context context) {
        setErrorColor(getResources().getColor(R.color.edittext_error));
        setUnderlineColor(getResources().getColor(R.color.white));
        setMetTextColor(getResources().getColor(R.color.edittext_color));
        setMetHintTextColor(getResources().getColor(R.color.edittext_hint_color));
        setPrimaryColor(getResources().getColor(R.color.edittext_hint_color));
        setTextSize(0, Math.round(Screen.getScreen(context).fontSize(getTextSize())));
    }

    public void removeCursor(VBMaterialEditText vbEditText){
        // To remove cursor from EditText
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Acts on the passed view; either failure is printed and swallowed.
            f.set(vbEditText, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void canShowPassword(VBMaterialEditText vbEditText){
        vbEditText.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: with a width of 400 px and a drawable 40 px wide, presses at x of 360
                // or more toggle; index 2 is the right drawable.
                if(event.getX() >= (vbEditText.getWidth() - vbEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    isShowPassword = !isShowPassword;
                    if(isShowPassword)
                    {
                        // Show Password
                        vbEditText.setTransformationMethod(null);
                    }
                    else
                    {
                        // Hide Password
                        vbEditText.setTransformationMethod(new PasswordTransformationMethod());
                    }
                    // Returning true consumes the press so the view's own touch handling does not
                    // run for it.
                    return true;
                }
            }
            return false;
        });
    }
}
