/*
 * Settings-style row with a title and a value: the constructor inflates the row layout into
 * itself, binds its views, and applies the title, value and value color from XML attributes. A row
 * can be marked disabled, which grays its background and makes later setOnClickListener calls do
 * nothing. So setEnable(false) must come before a listener is set for clicks to stay blocked.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;

public class OptionPublishRow extends LinearLayout {

    @BindView(R.id.option_title)
    public
    TextView textViewTitle;

    @BindView(R.id.option_value)
    public
    TextView textViewValue;

    @BindView(R.id.option_row)
    public
    LinearLayout optionRow;

    /**
     * Starts true; once false, setOnClickListener ignores new listeners.
     */
    private boolean enable = true;

    public OptionPublishRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.option_publish_row, this, true);


        ButterKnife.bind(this, view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionPublishRow);
        CharSequence value = typedArray.getString(0);
        if (value != null) {
            textViewTitle.setText(value.toString());
        }

        // Attribute index 2 gives the value color, defaulting to the _8b0 color resource; it is
        // applied only when a value string is given as well.
        int textColor = typedArray.getColor(2, getResources().getColor(R.color._8b0));

        value = typedArray.getString(1);
        if (value != null) {
            textViewValue.setText(value);
            textViewValue.setTextColor(textColor);
        }

        typedArray.recycle();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Enabling again does not restore the background, and a listener set earlier stays active.
        if (!enable) {
            optionRow.setBackgroundColor(getContext().getResources().getColor(R.color.disable));
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // A listener passed while disabled is dropped, not kept for later.
        if (this.enable) {
            super.setOnClickListener(l);
        }
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setValue(String value) {
        textViewValue.setText(value);
    }

    public String getValue() {
        return textViewValue.getText().toString();
    }
}
