/*
 * Comment input bar with the user's avatar, a text field, a send button and a progress spinner.
 * Both constructors inflate the layout and bind the views. They then set the avatar and enabled
 * state from login status and wire the text field. The attribute constructor also applies an XML
 * hint, which handleAvatar then overwrites in both branches. Callers observe input through an
 * optional TextWatcher, relayed by an internal watcher, and through ActionListener on the keyboard
 * Done action. They drive the send cycle with onPreapreSend and onSendComplete.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.util.ServicesManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuickReplyBox extends RelativeLayout {

    /**
     * Created once per instance with the default avatar and loading drawables, and passed to the
     * avatar download.
     */
    private ImageViewDownloadImageListener downloadImageListener;
    /**
     * Optional; when null, Done presses are ignored.
     */
    ActionListener actionListener;

    public interface ActionListener {
        void onDone(String text);
    }

    @BindView(R.id.avatar)
    CircleImageView circleImageView;

    @BindView(R.id.text_quick_reply)
    EditText editText;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.image_send)
    ImageView buttonSend;

    /**
     * Caller's watcher, read at each text event, so it may be set or replaced after construction.
     */
    TextWatcher textChangeListener;

    public QuickReplyBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.quick_reply_box, this, true);

        // Made before handleAvatar runs, since that method passes it to the image download.
        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        ButterKnife.bind(this, view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickReplyBox);
        CharSequence value = typedArray.getString(0);
        if (value != null) {
            editText.setHint(value.toString());
        }
        typedArray.recycle();

        // Views must be bound before these two calls, because both use the bound fields.
        handleAvatar();
        setOnTextChangeListener();
    }

    /**
     * Code-only constructor: the same setup without reading XML attributes.
     */
    public QuickReplyBox(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.quick_reply_box, this, true);

        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        ButterKnife.bind(this, view);

        handleAvatar();
        setOnTextChangeListener();
    }

    /**
     * Shows the reason as the hint and blocks input; enableComment restores input but keeps this
     * hint.
     */
    public void disabaleComment(String content) {

        editText.setHint(content);
        editText.setEnabled(false);
    }

    public void enableComment() {
        editText.setEnabled(true);
    }

    public void setOnButtonSendClickListener(OnClickListener listener) {
        buttonSend.setOnClickListener(listener);
    }

    /**
     * Swaps the send button for the spinner while a send is in progress.
     */
    public void onPreapreSend() {
        buttonSend.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Clearing the text fires onTextChanged with empty text, which hides the send button as well.
     */
    public void onSendComplete() {
        editText.setText("");
        buttonSend.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Logged in: if MemberInfo exists, its avatar url is downloaded asynchronously into the circle
     * image, otherwise the layout's image stays, and the field is enabled with the reply hint.
     * Logged out: the field is disabled with a login-required hint.
     */
    private void handleAvatar() {
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            if (MemberInfo.get(getContext()) != null) {
                ServicesManager.getImageCache().asyncDownloadImage(MemberInfo.get(getContext()).getAvatarurl(), downloadImageListener, circleImageView);
            }
            editText.setEnabled(true);
            editText.setHint(getResources().getString(R.string.forum_quick_reply));
        } else {
            editText.setEnabled(false);
            editText.setHint(getResources().getString(R.string.comment_required_login));
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextChangeListener(TextWatcher listener) {
        // Only one external watcher is kept; a second call replaces the first.
        textChangeListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Returns the bound avatar view so callers can change it; nothing is set here.
     */
    public CircleImageView setAvatar() {
        return circleImageView;
    }

    private void setOnTextChangeListener() {

        // Done as the IME action on single-line text input, so the keyboard offers a Done key the
        // listener below can catch.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Passes the current text to actionListener on Done; other actions are ignored.
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (actionListener != null) {
                    actionListener.onDone(editText.getText().toString());
                }
            }
            // Returning false lets the default Done handling, such as hiding the keyboard, still
            // run.
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(charSequence, i, i1, i2);
                }
                // The send button is shown only while the text is non-empty; for example, deleting
                // the last character hides it.
                buttonSend.setVisibility((charSequence.length() > 0) ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(editable);
                }
            }
        });

    }
}
