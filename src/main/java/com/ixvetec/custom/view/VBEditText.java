/*
 * Configures an EditText with a scaled text size and fixed theme colours at construction. It also
 * offers two helpers that act on a passed-in field rather than on this one. One hides the text
 * cursor through reflection. The other turns a press on the right-hand compound drawable into a
 * toggle between plain and masked text, keeping the toggle state on the instance whose
 * canShowPassword was called.
 */
package com.ixvetec.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.util.Screen;

import java.lang.reflect.Field;

@SuppressLint("AppCompatCustomView")
public class VBEditText extends EditText{
    /**
     * Starts false, so the first press on the drawable reveals the text; each such press flips it.
     */
    private boolean isShowPassword = false;

    public VBEditText(Context context) {
        super(context);
        init(context);
    }

    public VBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VBEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here after the superclass has applied XML attributes, so getTextSize
     * already holds the inflated size in pixels; it is passed through Screen's fontSize, rounded,
     * and set back with unit 0, which is pixels.
     */
    private void init(Context context) {
        setTextSize(0, Math.round(Screen.getScreen(context).fontSize(getTextSize())));
        setTextColor(getResources().getColor(R.color.edittext_color));
        setHintTextColor(getResources().getColor(R.color.edittext_hint_color));
        setBackgroundTintList(getResources().getColorStateList(R.color.edittext_background_tint));

    }
    public void removeCursor(VBEditText vbEditText){
        // To remove cursor from EditText
        try {
            // Sets TextView's private field to 0 on the given view, not necessarily on this one; a
            // lookup or access failure is only printed and leaves the cursor as it was.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(vbEditText, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    public void canShowPassword(VBEditText vbEditText){
        vbEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, in the order left, top,
                // right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hit test measured from the right edge: with a width of 600 px and a 48 px
                    // wide drawable, any press at x of 552 or more toggles.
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
                        // Consuming the press skips the view's own touch handling for it; presses
                        // elsewhere return false and behave as usual.
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
