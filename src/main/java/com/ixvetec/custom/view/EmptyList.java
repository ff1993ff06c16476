/*
 * Placeholder view for an empty list, with a title and description taken from XML attributes or
 * from setters. It starts hidden and its owner toggles it with show. Everything visible sits under
 * the bound root layout, so visibility is changed on root rather than on this view itself.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;

public class EmptyList extends RelativeLayout {


    @BindView(R.id.empty_data_des)
    VBTextView des;

    @BindView(R.id.empty_data_title)
    VBTextView title;

    @BindView(R.id.root)
    RelativeLayout root;

    public EmptyList(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.empty_list, this, true);

        ButterKnife.bind(this, view);


        // Index 1 supplies the title and index 0 the description; null leaves the layout's default
        // text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyList);
        CharSequence value = typedArray.getString(1);
        if (value != null) {
            title.setText(value);
        }

        value = typedArray.getString(0);
        if (value != null) {
            des.setText(value);
        }

        // Hidden from creation, so the placeholder appears only after show(true).
        root.setVisibility(GONE);
        typedArray.recycle();

    }

    public void setDescription(String text) {
        des.setText(text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden root takes no space.
     */
    public void show(boolean show) {
        root.setVisibility(show ? VISIBLE : GONE);
    }
}
