/*
 * Fills the user panel for one member: name, title, avatar and a Facebook login button that is
 * shown only in a narrow case. buildViewHolder binds the views through ButterKnife, attaches an
 * avatar click handler and initializes the Facebook button with a restored session. fillView
 * stores the member's id in userId, which the avatar handler reads later to decide whether the
 * panel shows the signed-in user. The context is cast to Activity for the button and, on an
 * own-avatar tap, to ActivityStreamDrawer.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.android.Facebook;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.custom.view.ProfileImage;
import com.ixvetec.facebook.FacebookButtonLogin;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class ProfileUserViewAdapter extends ViewAdapter<MemberInfo> {

	private DownloadImageListener downloadImageListener;
	private Context context;
	private String userId;

	public ProfileUserViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
		super(R.layout.user_panel, context);
		this.context = context;
		this.downloadImageListener = downloadImageListener;
	}

	@Override
	protected BaseViewHolder<MemberInfo> buildViewHolder(View view) {
		ViewHolder holder = new ViewHolder(view);

		holder.avatarImage.setOnClickListener(clickedView -> {
			// userId stays null until the first fillView, so taps made before then do nothing;
			// equals is called on userId, so an empty session id just fails the match.
			if (userId != null && userId.equals(ServicesManager.getAuthenticator().getUserId())) {

				((ActivityStreamDrawer) getContext()).permissionCheck();
			}
		});

		FacebookUtils facebookUtils= FacebookUtils.getInstance();
		Facebook facebook = facebookUtils.get();
		// The stored session is restored into the shared Facebook instance before the button is
		// initialized with that instance.
		SessionStore.restore(facebook,getContext());

		holder.facebookButton.init((Activity) getContext(), 0, facebook, FacebookUtils.PERMISSIONS);
		return holder;
	}

	@Override
	protected View fillView(MemberInfo field, BaseViewHolder<MemberInfo> viewHolder, View view) {
		// userId is overwritten on every fill, so the click handler always compares against the
		// member filled most recently.
		userId = field.getUserid();
		ViewHolder holder = (ViewHolder) viewHolder;

		holder.userNameText.setText(field.getUsername());

		holder.userTitleText.setText(field.getUsertitle());

		// All four must hold: the preference is on, Facebook login is enabled, the forum URL is
		// https, and this is the signed-in user's own profile.
		if (SharedPreferencesHelper.getBooleanPreference(context,
				"facebookenable",
				false) &&
				ServicesManager.isFacebookLoginEnabled() &&
				NetworkConfig.getSafeForumURL(context).startsWith("https") && ServicesManager.getAuthenticator().getUserId().equals(userId)) {

			holder.facebookButton.setVisibility(View.VISIBLE);

			holder.facebookButton.refresh(FacebookUtils.getInstance().get());

		} else {
			holder.facebookButton.setVisibility(View.GONE);
		}

		// The avatar loads asynchronously into the image view inside the profile image, and the
		// listener passed to the constructor is notified.
		ServicesManager.getImageCache().asyncDownloadImage(field.getAvatarurl(), downloadImageListener,
				holder.avatarImage.getImageViewAvatar());

		return view;
	}


	protected class ViewHolder extends BaseViewHolder<MemberInfo> {
		@BindView(R.id.fb_button)
		public FacebookButtonLogin facebookButton;

		@BindView(R.id.username_title)
		TextView userTitleText;
		@BindView(R.id.username_text)
		TextView userNameText;

		@BindView(R.id.pi_avatar)
		ProfileImage avatarImage;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
