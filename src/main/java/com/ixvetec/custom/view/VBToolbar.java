/*
 * A compound toolbar that inflates its own layout holding a back icon, a title and a right-hand
 * text action. It fills these from XML attributes and forwards clicks on the icon and the action
 * to listeners supplied later. Clicks reach onArrowBack and onSubmit through the bindings made in
 * the constructor. Either simpleArrowClick overload replaces that listener on the icon, after
 * which setOnArrowClickListener has no effect.
 */
package com.ixvetec.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvetec.R;
import com.ixvetec.util.NavigationActivityHelper;

public class VBToolbar extends ConstraintLayout {

    @BindView(R.id.imv_back)
    public ImageView imageViewBack;

    @BindView(R.id.tv_title)
    public TextView textViewTitle;

    @BindView(R.id.tv_submit)
    public TextView textViewSubmit;
    /**
     * Both listeners are optional; a click with none set does nothing.
     */
    private OnClickListener listener;
    private OnClickListener listenerSubmit;

    public VBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated views children of the toolbar, and binding must
        // follow so the three view fields are non-null before the attributes are applied.
        View view = inflater.inflate(R.layout.toolbar, this, true);
        ButterKnife.bind(this, view);
        TypedArray vbtoolbar = context.obtainStyledAttributes(attrs, R.styleable.VBToolbar);
        CharSequence title = vbtoolbar.getString(R.styleable.VBToolbar_title);
        if (title != null) {
            textViewTitle.setText(title.toString());
        }
        CharSequence rightElement = vbtoolbar.getString(R.styleable.VBToolbar_rightElement);
        if (rightElement != null) {
            textViewSubmit.setText(rightElement.toString());
        }
        // -1 marks an absent attribute, in which case the layout's own image is kept.
        int leftIcon = vbtoolbar.getResourceId(R.styleable.VBToolbar_leftIcon, -1);
        if (leftIcon != -1) {
            imageViewBack.setImageResource(leftIcon);
        }
        // Defaults to false, so the action is shown unless the attribute hides it.
        boolean rightElementHidden = vbtoolbar.getBoolean(R.styleable.VBToolbar_rightElementHidden, false);
        textViewSubmit.setVisibility(rightElementHidden ? View.GONE : View.VISIBLE);
        // Returns the array to the system; it must not be read after this.
        vbtoolbar.recycle();
    }

    @OnClick(R.id.imv_back)
    public void onArrowBack(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @OnClick(R.id.tv_submit)
    public void onSubmit(View view) {
        if (listenerSubmit != null) {
            listenerSubmit.onClick(view);
        }
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setSubmitTitle(String title) {
        textViewSubmit.setText(title);
    }

    public void setOnArrowClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the icon's listener directly, replacing the one that calls onArrowBack.
     */
    public void simpleArrowClick(Context context, Class c) {
        imageViewBack.setOnClickListener(view -> NavigationActivityHelper.startActivity(context, c));
    }

    public void simpleArrowClick(Activity activity) {
        imageViewBack.setOnClickListener(view -> activity.onBackPressed());
    }

    public void setOnSubmitClickListener(OnClickListener listenerSubmit) {
        this.listenerSubmit = listenerSubmit;
    }

    public void hideRightElement() {
        textViewSubmit.setVisibility(View.GONE);
    }

    public void showRightElement() {
        textViewSubmit.setVisibility(View.VISIBLE);
    }
}
