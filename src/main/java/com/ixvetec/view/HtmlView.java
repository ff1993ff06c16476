package com.ixvetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows rich text built from HTML or BBCode by
 * {@link com.ixvetec.util.bbcode.HtmlHelper}.
 */
@SuppressLint("AppCompatCustomView")
public class HtmlView extends TextView {

    public HtmlView(Context context) {
        super(context);
    }

    public HtmlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the colour of the text and of its links.
     */
    public void setColor(int color) {
        setTextColor(color);
        setLinkTextColor(color);
    }
}
