/*
 * Compound view showing an attachment's file extension and file name: it inflates a layout into
 * itself, binds the two text views, then fills them from optional XML attributes, and setFileExt
 * and setFileName replace the texts later.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;

public class AttachmentExt extends RelativeLayout {
    @BindView(R.id.file_ext_text)
    TextView fileExt;

    @BindView(R.id.file_name_text)
    TextView fileName;

    public AttachmentExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this view the parent, so the binding below finds
        // the text views inside it.
        View view = inflater.inflate(R.layout.attachment_file_item, this, true);

        ButterKnife.bind(this, view);

        // Attributes at indexes 1 and 2 of this styleable supply the extension and the name; a
        // missing attribute leaves the layout's text unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttachmentExt);
        CharSequence value = typedArray.getString(1);
        if (value != null) {
            fileExt.setText(value.toString());
        }

        value = typedArray.getString(2);
        if (value != null) {
            fileName.setText(value);
        }

        // Returns the TypedArray to the pool; it must not be read after this.
        typedArray.recycle();
    }

    public void setFileExt(String ext) {
        fileExt.setText(ext);
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }
}
