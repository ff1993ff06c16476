/*
 * A sign-in/sign-out control for Facebook that inflates its own layout and shows or hides itself,
 * or a paired view, from a preference, a service flag and whether the forum URL starts with
 * "https". init stores the activity, session object, permissions and request code, sets the label
 * from the session and attaches the click handler. A click logs out through an async runner when
 * the session is valid, otherwise it starts authorization. The outcomes travel as SessionEvents to
 * the shared SessionListener, which updates the label and saves or clears the stored session.
 * Listeners are removed on detach and re-added on attach once init has run.
 */
package com.ixvetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.R;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class FacebookButtonLogin extends ConstraintLayout {

    /**
     * Clickable area; only init attaches the click handler, so clicks do nothing before init.
     */
    @BindView(R.id.fb_view)
    ConstraintLayout linearLayout;
    @BindView(R.id.fb_text)
    public TextView textView;

    /**
     * Context this instance was constructed with. isEnable reads it.
     */
    private Context context;

    /**
     * Set by init and read by the click handler and the session callbacks; null until init runs.
     */
    private Activity mActivity;
    private int mActivityCode;
    private Facebook mFb;
    /**
     * Created in init with the no-argument constructor, so it posts to the Looper of the thread
     * that called init. That thread must therefore have a Looper.
     */
    private Handler mHandler;
    private String[] mPermissions;
    /**
     * One instance serves as both auth and logout listener, so the remove calls on detach match
     * exactly what was added.
     */
    private SessionListener mSessionListener = new SessionListener();

    View facebookView;

    public FacebookButtonLogin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so hiding facebookView hides
        // the whole control.
        facebookView = layoutInflater.inflate(R.layout.facebook_button, this, true);

        // Looks up fb_view and fb_text under the inflated layout; both must be present with
        // matching types or binding throws.
        ButterKnife.bind(this, facebookView);
    }

    public boolean isEnable() {


        // All three must hold. The preference defaults to false when unset, and a forum URL that
        // does not start with "https" always hides the feature.
        return SharedPreferencesHelper.getBooleanPreference(context, "facebookenable", false) && ServicesManager.isFacebookLoginEnabled() && NetworkConfig.getSafeForumURL(context).startsWith("https");
    }


    /**
     * Both return this so they can be chained after construction.
     */
    public FacebookButtonLogin validateFeature(){
        if(isEnable()){ facebookView.setVisibility(View.VISIBLE); }
        else{ facebookView.setVisibility(View.GONE); }
        return this;
    }

    /**
     * Applies the same test to an outside view, keeping it shown or hidden in step with the
     * button.
     */
    public FacebookButtonLogin pinWithView(View view){
        if(isEnable()) {view.setVisibility(View.VISIBLE); }
        else{ view.setVisibility(View.GONE); }
        return this;
    }

    /**
     * Do Facebook login init.
     *
     * @param activity Calling activity
     * @param activityCode Constant for onActivityResult() for Facebook lib
     * @param fb Facebook connection object
     * @param permissions List of requested permissions
     */
    public void init(Activity activity, int activityCode, Facebook fb, String[] permissions, View facebookArea){

        if(isEnable()) { facebookArea.setVisibility(View.VISIBLE); }
        else{ facebookArea.setVisibility(View.GONE); }

        mActivity = activity;
        mActivityCode = activityCode;
        mFb = fb;
        mPermissions = permissions;
        mHandler = new Handler();

        refresh(mFb);

        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);

        linearLayout.setOnClickListener(new ButtonOnClickListener());
    }

    /**
     * Same steps as the overload above, but visibility is applied to this control itself.
     */
    public void init(Activity activity, int activityCode, Facebook fb, String[] permissions){

        if(isEnable()) { facebookView.setVisibility(View.VISIBLE); }
        else{ facebookView.setVisibility(View.GONE); }

        mActivity = activity;
        mActivityCode = activityCode;
        mFb = fb;
        mPermissions = permissions;
        mHandler = new Handler();

        refresh(mFb);

        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);

        linearLayout.setOnClickListener(new ButtonOnClickListener());
    }

    /** The session listeners that init added hear the session while the view is in a window. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded on mFb so listeners are re-added only after init has supplied a session object.
        // This restores them after a detach removed them.
        if (mFb != null) {
            SessionEvents.addAuthListener(mSessionListener);
            SessionEvents.addLogoutListener(mSessionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SessionEvents.removeAuthListener(mSessionListener);
        SessionEvents.removeLogoutListener(mSessionListener);
        super.onDetachedFromWindow();
    }

    public void displaySignIn() {
        textView.setText("Sign in with Facebook");
    }

    public void displaySignOut() {
        textView.setText("Sign out with Facebook");
    }

    public void refresh(Facebook facebook) {
        textView.setText(facebook.isSessionValid()?
                "Sign out with Facebook" : "Sign in with Facebook");
    }

    private final class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // A valid session makes the click a logout; otherwise it opens authorization, matching
            // the label that refresh chose.
            if (mFb.isSessionValid()) {
                // Fired before the async logout starts; the finish event comes later through
                // LogoutRequestListener.
                SessionEvents.onLogoutBegin();
                AsyncTaskFacebookRunner asyncRunner = new AsyncTaskFacebookRunner(mFb);
                asyncRunner.logout(mActivity, new LogoutRequestListener());
            } else {
                // The outcome of authorization arrives in LoginDialogListener.
                mFb.authorize(mActivity, mPermissions, mActivityCode,
                        new LoginDialogListener());
            }
        }
    }

    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            // Stores the signed request before announcing success, so anything run by
            // onLoginSuccess can already read it.
            FacebookUtils.getInstance().setSignedRequest(values.getString("signed_request"));
            SessionEvents.onLoginSuccess(values);

        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            // Cancel is reported as a login error with a fixed message, not as a separate event.
            SessionEvents.onLoginError("Action Canceled");
        }
    }

    /**
     * The Callback for notifying the application when authorization
     * succeeds or fails.
     */
    private class  SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        @Override
        public void onAuthSucceed(Bundle values) {
            displaySignOut();

            // Persists the session held by mFb; relies on init having set both mFb and mActivity.
            SessionStore.save(mFb, mActivity);
        }

        @Override
        public void onAuthFail(String error) {
        }


        @Override
        public void onLogoutBegin() {
        }

        @Override
        public void onLogoutFinish() {
            // Undoes what a login set: the label, the stored session and the signed request.
            displaySignIn();
            SessionStore.clear(mActivity);
            FacebookUtils.getInstance().clear();
        }
    }

    /*
    * Callback for the logout request. On success, clear the session
    * information.
    */
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            // callback should be run in the original thread,
            // not the background thread
            mHandler.post(() -> SessionEvents.onLogoutFinish());
        }
    }
}
