/*
 * Input block for entering tags when publishing. It inflates the tags layout into itself, binds
 * the edit field, title and warning text, and applies the title, input hint and warning hint from
 * XML attributes. Callers read the raw typed text with getTags and show a message with
 * setTextViewWarning.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;

public class OptionPublishTags extends LinearLayout {

    @BindView(R.id.publish_tags)
    EditText editTextTags;

    @BindView(R.id.publish_tag_warn)
    TextView textViewWarning;


    @BindView(R.id.publish_tag_title)
    TextView textViewTitle;

    public OptionPublishTags(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.option_publish_tags, this, true);
        ButterKnife.bind(this, view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionPublishTags);
        // Index 1 is the title, index 0 the edit hint and index 2 the warning hint; absent
        // attributes are skipped.
        CharSequence value = typedArray.getString(1);
        if (value != null) {
            textViewTitle.setText(value.toString());
        }

        value = typedArray.getString(0);
        if (value != null) {
            editTextTags.setHint(value);
        }

        value = typedArray.getString(2);
        if (value != null) {
            // Sets the hint, not the text, so it shows only while the warning text is empty.
            textViewWarning.setHint(value);
        }

        typedArray.recycle();
    }

    public String getTags() {
        // Returns the whole text as typed; no splitting or trimming happens here.
        return editTextTags.getText().toString();
    }

    public void setTextViewWarning(String message) {
        // A non-empty message hides the warning hint set from XML.
        textViewWarning.setText(message);
    }
}
