/*
 * Avatar picker view: it inflates the profile image layout and binds the avatar image and edit
 * label. It then loads a chosen image Uri into the avatar with Glide and keeps that Uri so getPath
 * can return its path.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixvetec.R;

public class ProfileImage extends ConstraintLayout {


    @BindView(R.id.avt)
    public
    ImageView imageViewAvatar;

    @BindView(R.id.tv_edit)
    public
    VBTextView textViewEdit;

    private Uri uri = null;

    public ProfileImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.profile_image, this, true);

        ButterKnife.bind(this, view);

    }

    /**
     * Does not call the superclass method; the listener goes to both the label and the avatar, so
     * a tap on either triggers it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        textViewEdit.setOnClickListener(listener);
        imageViewAvatar.setOnClickListener(listener);
    }


    public void refesh(Uri uri) {
        this.uri = uri;
        // Glide loads asynchronously, but the Uri is stored first, so getPath reflects it at once.
        Glide.with(ProfileImage.this).load(uri).into(imageViewAvatar);
    }

    public String getPath() {
        // Null until refesh is called, or after refesh is given null.
        return (uri != null) ? uri.getPath() : null;
    }

    public ImageView getImageViewAvatar() {
        return imageViewAvatar;
    }
}
