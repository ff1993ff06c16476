/*
 * Shows forum rules text passed in the launching intent, with a checkbox whose state is kept in
 * shared preferences under a key defined by Register. onCreate binds the views, renders the rules
 * as HTML and registers the activity as the checkbox listener. onResume reloads the stored checked
 * state, and every toggle writes it straight back.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBCheckBox;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.custom.view.VBToolbar;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.IllegalFormatException;

public class ForumRulesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static String KEY_FORUM_RULE = "KEY_FORUM_RULE";

    @BindView(R.id.toolbar)
    VBToolbar toolbar;

    @BindView(R.id.wv_forum_rule)
    VBTextView webViewForumRule;
    @BindView(R.id.register_acceptrules)
    VBCheckBox acceptRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_rules);
        ButterKnife.bind(this);
        toolbar.simpleArrowClick(this);

        // The intent must carry extras holding a string under KEY_FORUM_RULE; without them this
        // lookup fails before any text is set.
        String forumRule = getIntent().getExtras().getString(KEY_FORUM_RULE);
        try {
            // The rules text is used as a format string with two arguments: an empty string, then
            // the app name. For example "Welcome to %2$s" becomes "Welcome to " plus the app name.
            webViewForumRule.setText(Html.fromHtml(String.format(forumRule, "", getString(R.string.app_name))));
        } catch (IllegalFormatException e) {
            // Any malformed or mismatched format specifier makes String.format throw, so the raw
            // text is rendered unformatted.
            webViewForumRule.setText(Html.fromHtml(forumRule));
        }
        acceptRules.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, with false as the default, picks up any change to the same preference
        // made while this screen was not in front.
        acceptRules.setChecked(SharedPreferencesHelper
                .getBooleanPreference(this, Register.FORUM_RULE_CHECK_STATE, false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is persisted at once, so the choice survives leaving the screen.
        SharedPreferencesHelper.setPreference(this, Register.FORUM_RULE_CHECK_STATE, isChecked);
    }
}
