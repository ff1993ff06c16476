/*
 * Runs a blog form in one of three modes chosen by the intent action: commenting on an existing
 * blog, creating a new entry, or editing one. For new and edit, onCreate sends a server request
 * whose answer enables the editors and menu items and supplies the title and message length limits
 * that onClickSubmit checks. onClick opens picker screens for publish status and category, and
 * onActivityResult writes their results into the shared options object that a new entry is sent
 * with. A new entry with attachments first uploads them behind a progress dialog and only then
 * posts the entry; a successful new entry ends in a dialog that can open the created blog.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnOptionSubmitListener;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Form state lives in options, rootResponse and the two length limits; the server answer and the
 * pickers fill them, and onClickSubmit reads them.
 */
public class BlogPublishFormActivity extends PublishFormActivity
{
    //CONSTANTS
    /**
     * Blog options flag
     */
    public static final int ACTIVITY_FOR_PUBLISH_OPTIONS = 2001;

    /**
     * Dialog id
     */
    private static final int UPLOAD_IMAGES_PROGRESS_DIALOG = R.string.blog_upload_progress_dialog;

    /**
     * Extra key for the returned blog options
     */
    public static final String BLOG_OPTIONS = "BLOG_OPTIONS";

    // EXTRAS
    public static final String INTENT_ACTION_NEW_BLOG = "INTENT_COMMENT_NEW_BLOG";
    /**
     * The action string decides the mode in onCreate, onClickSubmit and onCreateOptionsMenu.
     */
    public static final String INTENT_ACTION_EDIT_BLOG = "INTENT_COMMENT_EDIT_BLOG";
    /**
     * Serves both as an action and as the extra key that carries the BlogBlogResponse being
     * commented on.
     */
    public static final String INTENT_COMMENT_BLOG = "INTENT_COMMENT_BLOG";
    /**
     * Extra key that carries the BlogBlogResponse being edited.
     */
    public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

    /**
     * Progress dialog
     */
    private ProgressDialog dialog;

    /**
     * Total size of the attachments to upload
     */
    private long fileSize;

    /**
     * Blog being commented on or edited; its blog id goes into the comment and update requests. It
     * stays null for a new entry.
     */
    private BlogBlogResponse rootResponse;
    /**
     * Publish settings for a new entry, filled by the server answer and by the pickers; its
     * posthash and poststarttime are sent with the attachment upload.
     */
    private BlogPublishOptions options;
    /**
     * Read later by the server listener, which runs after onCreate has returned.
     */
    private String action;
    /**
     * Set only for a new entry from the server answer, then handed to the category picker as JSON.
     */
    private List<BlogCategory> categories;
    /**
     * The maximum number of characters allowed in the Title
     */
    private int postTitleMaxChars;

    /**
     * The minimum number of characters that must be entered into the Message
     */
    private int postPostMinChars;

    /**
     * Blog id
     */
    private String blogId;

    /**
     * Editors start disabled so nothing can be typed before the length limits arrive; comment mode
     * sends no request and enables the body at once, so its limits stay 0.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Intent extras = getIntent();
        options = new BlogPublishOptions();
        action = extras.getAction();

        prefixContainer.setVisibility(View.GONE);
        editorBody.setEnabled(false);
        editorSubject.setEnabled(false);

        // For a comment, the blog is read from the extra that has the same name as the action.
        if( action.equals( INTENT_COMMENT_BLOG ) )
        {
            rootResponse = (BlogBlogResponse) getIntent().getSerializableExtra( INTENT_COMMENT_BLOG );
        }

        // One listener serves both the new and the edit modes, because both send the same new-blog
        // request to obtain the limits.
        IServerRequest.ServerRequestListener<BlogPostNewBlogResponse> listener = new IServerRequest.ServerRequestListener<BlogPostNewBlogResponse>()
        {
            @Override
            public void onServerRequestSuccess(BlogPostNewBlogResponse response)
            {
                editorBody.setEnabled(true);
                editorSubject.setEnabled(true);
                // The answer may come before the menu exists; onCreateOptionsMenu then shows both.
                if (toolbarMenu != null) {
                    toolbarMenu.findItem(R.id.action_attach).setVisible( true );
                    toolbarMenu.findItem(R.id.action_send).setVisible(true);
                }
                progressBar.setVisibility(View.GONE);
                // Both limits stay 0 until this answer arrives; onClickSubmit validates against
                // them.
                postTitleMaxChars = response.getMaxTitleLength();
                postPostMinChars = response.getMinPostLength();
                // Only a new entry takes categories, the post hash and the start time; an edit
                // leaves options at its defaults.
                if (INTENT_ACTION_NEW_BLOG.equals(action))
                {
                    categories = response.getCategories();
                    if( categories != null && !categories.isEmpty() )
                    {
                        // The first category is the default choice; with a null or empty list the
                        // category stays null and displayOptions hides the category row.
                        options.setCategory( categories.get( 0 ) );
                    }
                    // Position 1 is the starting status; the same index is turned into the row's
                    // label by SimpleListOption.updatePublishStatus.
                    options.setPublishStatusPos( 1 );
                    publishIn.setValue( SimpleListOption.updatePublishStatus( 1 ) );
                    // Both values are sent later with the attachment upload in onClickSubmit.
                    options.setPosthash(response.getPosthash());
                    options.setPoststarttime(response.getPoststarttime());
                    checkBoxEnableComment.setChecked(true);
                    options.setAllowComments(true);
                    displayOptions();
                }

                // This method wires the publish status row to onClick only when the API version is
                // below 500.
                if( ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500 )
                {
                    publishIn.setOnClickListener(BlogPublishFormActivity.this);
                }
            }

            // The editors stay disabled on any error. The two no-permission codes show a toast and
            // close the screen after it; other errors leave the screen open but not editable.
            @Override
            public void onServerRequestError(AppError error)
            {
                editorBody.setEnabled(false);
                editorSubject.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                if (error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE) ||
                    error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE))
                {
                    showToast(getString(R.string.blogs_no_permission_create_post), () -> finish());
                }
            }

            @Override
            public void onServerRequestCanceled()
            {
                editorBody.setEnabled(false);
                editorSubject.setEnabled(false);
                progressBar.setVisibility(View.GONE);
            }
        };

        // handle clicks on the ToolBar
        toolbar.setOnMenuItemClickListener(this);
        // Toolbar clicks go to onClick, where a view with no id closes the activity.
        toolbar.setOnClickListener(this);

        // Set title of the FORM
        if (INTENT_COMMENT_BLOG.equals(action))
        {
            toolbar.setTitle(R.string.comment_title);
            // The subject shows the blog title but stays disabled, so only the body can be edited
            // in comment mode.
            editorSubject.setText(rootResponse.getBlog().getTitle());
            editorBody.setEnabled( true );
        }
        else
        {

            if (INTENT_ACTION_NEW_BLOG.equals(action))
            {
                toolbar.setTitle( R.string.new_blog);
                progressBar.setVisibility(View.VISIBLE);
                ServicesManager.getServerRequestBuilder().buildBlogPostNewBlogServerRequest(listener, null).asyncExecute();
            }
            else if (INTENT_ACTION_EDIT_BLOG.equals(action))
            {
                toolbar.setTitle( R.string.edit_blog);
                // For an edit, the title and the bbcode message are prefilled at once, while the
                // editors stay disabled until the request answers.
                rootResponse = (BlogBlogResponse) getIntent().getSerializableExtra( INTENT_EXTRA_BLOG_DATA );
                editorSubject.setText(rootResponse.getBlog().getTitle());
                editorBody.setText(rootResponse.getBlog().getMessage_bbcode());
                progressBar.setVisibility(View.VISIBLE);
                // This is the same new-blog request a new entry sends; its answer supplies the
                // limits used to validate the edit.
                ServicesManager.getServerRequestBuilder().buildBlogPostNewBlogServerRequest(listener, null).asyncExecute();
            }
        }

        // A click on the category row opens the category picker through onClick.
        publishCategory.setOnClickListener(this);
    }

    /**
     * The upload dialog's id is a string resource that also serves as its message. Its maximum is
     * the sum of the attachment file lengths cast to int; for example, files of 300 and 700 bytes
     * give a maximum of 1000, and the upload listener moves the progress toward it.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
        case UPLOAD_IMAGES_PROGRESS_DIALOG:
            // Kept in the field so the upload callbacks in onClickSubmit can update and dismiss
            // it.
            this.dialog = new ProgressDialog(this);
            for( int i = 0; i < attachments.size(); i++ )
            {
                File f = new File( attachments.get( i ).toString() );
                fileSize += f.length();
            }
            this.dialog.setMax((int) fileSize);
            this.dialog.setProgress(0);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.setMessage(getString(UPLOAD_IMAGES_PROGRESS_DIALOG));
            dialog = this.dialog;
            break;
        default:
            // Any other dialog id is handed to the parent class.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override public void onClickSubmit(View view)
    {

        // The success path differs by mode: a new entry opens the success dialog with the returned
        // blogid, while an edit returns RESULT_OK and closes.
        final IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>()
        {
            @Override
            public void onServerRequestSuccess(BlogPostEditBlogResponse response)
            {
                hideModalCircleDialog();
                if (getIntent().getAction().equals(INTENT_ACTION_NEW_BLOG))
                {
                    blogPostUpdateBlogSuccessComplete(response.getBlogid());
                }
                else
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onServerRequestError(AppError error)
            {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled()
            {

            }
        };

        // Both texts are trimmed before the length checks and before they are sent.
        String subject = editorSubject.getText().toString().trim();
        String message = editorBody.getText().toString().trim();

        // A comment skips the local length checks; createListener turns the server's length and
        // flood errors into dialogs.
        if( getIntent().getAction().equals( INTENT_COMMENT_BLOG ))
        {
            showModalCircleDialog();
            ServicesManager.getServerRequestBuilder().buildBlogPostPostCommentsServerRequest( message, rootResponse
                    .getBlog().getBlogid(), createListener() ).asyncExecute();
        }
        else
        {
            boolean validation_error = false;
            // A length equal to the minimum already fails. With a minimum of 10, a 10-character
            // message fails and an 11-character one passes. Both checks always run, so two error
            // dialogs can appear.
            if( (subject.length() <= postPostMinChars) || (message.length() <= postPostMinChars) )
            {
                AppError error = new AppError( ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE );
                showDialog( error );
                validation_error = true;
            }

            // A title as long as the maximum already fails; with a maximum of 100, at most 99
            // characters pass.
            if( subject.length() >= postTitleMaxChars )
            {
                AppError error = new AppError( ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE );
                showDialog( error );
                validation_error = true;
            }

            // An edit sends the subject, the message and the blog id, but not options.
            if( !validation_error && getIntent().getAction().equals( INTENT_ACTION_EDIT_BLOG ) )
            {
                showModalCircleDialog();
                request = ServicesManager.getServerRequestBuilder()
                        .buildBlogPostUpdateBlogServerRequest( subject, message, rootResponse.getBlog()
                                .getBlogid(), listener );
                request.asyncExecute();
            }
            else if( !validation_error && getIntent().getAction().equals( INTENT_ACTION_NEW_BLOG ) )
            {
                // The checkbox is read at submit time, so its last state is what gets sent.
                options.setAllowComments(checkBoxEnableComment.isChecked());
                // With attachments, the entry is posted only after the upload succeeds, inside the
                // upload listener.
                if( attachments.size() > 0 )
                {
                    final String userId = ServicesManager.getAuthenticator().getUserId();
                    // Showing the dialog by id calls onCreateDialog, which sizes the progress bar
                    // from the attachment files.
                    showDialog(UPLOAD_IMAGES_PROGRESS_DIALOG);
                    ServicesManager.getServerRequestBuilder()
                            .buildBlogUploadAttachmentsRequest(userId, attachments,
                                    Integer.toString(options.getPoststarttime()), options.getPosthash(),
                                    new IServerRequest.UploadServerRequestListener<Boolean>()
                            {
                                @Override
                                public void onServerRequestSuccess( Boolean response )
                                {
                                    // The progress dialog is closed before the entry request
                                    // starts under the modal circle dialog.
                                    dialog.dismiss();
                                    request = ServicesManager.getServerRequestBuilder()
                                            .buildBlogPostUpdateBlogServerRequest( subject, message, options, listener );
                                    request.asyncExecute();
                                    showModalCircleDialog();
                                }

                                @Override
                                public void onServerRequestError( AppError error )
                                {
                                    dialog.dismiss();
                                    showDialog( error );
                                }

                                @Override
                                public void onServerRequestCanceled()
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPostFileTransferredChanged( long bytes )
                                {
                                    // Bytes are cast to int to match the int maximum set in
                                    // onCreateDialog.
                                    dialog.setProgress((int) bytes );
                                }
                            }).asyncExecute();
                }
                else
                {
                    showModalCircleDialog();
                    request = ServicesManager.getServerRequestBuilder()
                            .buildBlogPostUpdateBlogServerRequest( subject, message, options, listener );
                    request.asyncExecute();
                }
            }
        }
    }

    @Override protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        switch( requestCode )
        {
            case ACTIVITY_FOR_PUBLISH_OPTIONS:
                // Replaces the whole options object with the returned one and redraws the option
                // rows.
                options = (BlogPublishOptions) data.getSerializableExtra( BLOG_OPTIONS );
                displayOptions();
                break;

            // Result of the publish status picker started from onClick.
            case SimpleListOption.GET_PUBLISH_STATUS_CODE:
                if( resultCode == Activity.RESULT_OK )
                {
                    // A scheduled date comes back as a JSON Calendar. Its fields are copied into
                    // options and the status becomes position 2; that position makes onClick send
                    // the date back to the picker.
                    if( data.getAction() != null && data.getAction().equals( PublishDatePicker.PUBLISH_ON ) )
                    {
                        String date = data.getExtras().getString( PublishDatePicker.DATE );
                        Calendar calendar = new Gson().fromJson( date, Calendar.class );
                        publishIn.setValue( calendar.getTime().toLocaleString() );
                        options.setHour( calendar.get( Calendar.HOUR_OF_DAY ) );
                        options.setMinute( calendar.get( Calendar.MINUTE ) );
                        options.setYear( calendar.get( Calendar.YEAR ) );
                        // Calendar.MONTH is zero-based; the value is stored as is and passed back
                        // to Calendar.set in onClick, so the round trip matches.
                        options.setMonth( calendar.get( Calendar.MONTH ) );
                        options.setDay( calendar.get( Calendar.DAY_OF_MONTH ) );
                        options.setPublishStatusPos( 2 );
                    }
                    else
                    {
                        // Otherwise the picker returns a status label, which is turned into its
                        // position and shown as is.
                        String status = new Gson().fromJson( data.getExtras()
                                .getString( "GET_PUBLIC_STATUS" ), String.class );
                        options.setPublishStatusPos( SimpleListOption.updatePublishStatus( status ) );
                        publishIn.setValue( status );
                    }
                }
                break;
            // Result of the category picker started from onClick. A null category
            // leaves the current choice unchanged.
            case SimpleListOption.GET_BLOG_CATEGORY_CODE:
                {
                    if( resultCode == RESULT_OK )
                    {
                        String categoryString = data.getExtras().getString( "GET_BLOG_CATEGORY" );
                        BlogCategory category = new Gson().fromJson( categoryString, BlogCategory.class );
                        if( category != null )
                        {
                            options.setCategory(category);
                            // Both the category object and its id are stored in options.
                            options.setCategoryId( category.getBlogcategoryid() );
                            publishCategory.setValue( category.getTitle() );
                        }
                    }
                    break;
                }
            default:
                super.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * The second button reads OK when the server returned no blog id. Accept only returns
     * RESULT_OK and closes. Decline also sets the blogEntryListDirty preference and, when an id
     * exists, opens that blog before closing.
     */
    protected void blogPostUpdateBlogSuccessComplete(String newBlogId)
    {
        blogId = newBlogId;
        DialogHelper.buildOptionDialog(this, getString(R.string.dialog_success_title),
                getString(R.string.blog_publish_success_dialog), getString(R.string.dialog_options_viewblogpost),
                getString(StringUtils.isEmpty(blogId) ? R.string.dialog_ok_button_text : R.string.dialog_options_gohome), new
                        OnOptionSubmitListener()
                        {
                            @Override
                            public void onAccept()
                            {
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onDecline()
                            {
                                SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
                                setResult(Activity.RESULT_OK, getIntent());
                                if( !StringUtils.isEmpty( blogId ) )
                                {
                                    NavigationActivityHelper.startBlogActivity(BlogPublishFormActivity.this, blogId);
                                }
                                finish();
                            }
                        });
    }

    /**
     * The comment and status rows are always shown. The category row appears only when a category
     * with a non-empty title is set, and it is then enabled.
     */
    private void displayOptions()
    {
        publishComment.setVisibility( View.VISIBLE );
        publishIn.setVisibility( View.VISIBLE );
        publishIn.setValue( SimpleListOption.updatePublishStatus( options.getPublishStatusPos() ) );

        if( options.getCategory() != null &&
                !StringUtils.isEmpty( options.getCategory().getTitle() ) )
        {
            publishCategory.setValue( options.getCategory().getTitle() );
            publishCategory
                    .setEnable( true );
            publishCategory.setVisibility( View.VISIBLE );
        }
        else
        {
            publishCategory.setVisibility( View.GONE );
        }
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String pad( int c )
    {
        return c >= 10 ? String.valueOf( c ) : "0" + String.valueOf( c );
    }

    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode mode)
    {
    }

    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode)
    {
    }

    /**
     * Returning null supplies no custom action mode of its own.
     */
    @Nullable
    @Override
    public android.support.v7.view.ActionMode onWindowStartingSupportActionMode(android.support.v7.view.ActionMode.Callback callback)
    {
        return null;
    }

    /**
     * Send passes a throwaway View to onClickSubmit. False is returned for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.action_send:
                onClickSubmit(new View(this));
                break;
            case R.id.action_attach:
                onClickInsertImage(null);
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Attach and send stay hidden until the server response has enabled the editors. For a
        // comment, send is visible at once. toolbarMenu is kept so that response can reach the items.
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);
        // Only the first two items of the inflated menu are tinted.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        // In comment mode the subject stays disabled, so attach is always hidden, while send keeps
        // its inflated visibility.
        menu.findItem(R.id.action_attach).setVisible(editorSubject.isEnabled());
        if (!getIntent().getAction().equals(INTENT_COMMENT_BLOG))
        {
            menu.findItem(R.id.action_send).setVisible(editorSubject.isEnabled());
        }
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent( this, SimpleListOption.class );
        // The Intent is built before the branches and goes unused when the activity finishes.
        if( v.getId() == View.NO_ID )
        {
            finish();
        }
        else if( v == publishIn )
        {
            intent.setAction( "GET_PUBLIC_STATUS" );
            intent.setType( "TYPE_BLOG" );
            intent.putExtra( "GET_PUBLIC_STATUS", options.getPublishStatusPos());
            // Only a scheduled status (position 2) sends its saved date to the picker as JSON.
            if( options.getPublishStatusPos() == 2 )
            {
                Calendar cal = Calendar.getInstance();
                // This set call leaves seconds and milliseconds at the current time.
                cal.set( options.getYear(), options.getMonth(), options.getDay(), options.getHour(), options.getMinute() );
                intent.putExtra( "PUBLISH_DATE", new Gson().toJson( cal.getTime() ) );
            }
            startActivityForResult( intent, SimpleListOption.GET_PUBLISH_STATUS_CODE );
        }
        else if( v == publishCategory )
        {
            intent.setAction( "GET_BLOG_CATEGORY" );
            intent.putExtra( "GET_BLOG_CATEGORY", new Gson().toJson( categories ) );
            intent.putExtra( "GET_BLOG_CATEGORY_SELECTED", new Gson().toJson( options.getCategory() ) );
            startActivityForResult( intent, SimpleListOption.GET_BLOG_CATEGORY_CODE );
        }
    }

    @Override
    public boolean showMainMenu()
    {
        // This form reports that no main menu is shown.
        return false;
    }
    
    /**
     * Listener for the comment request. Success returns RESULT_OK and closes.
     */
    private IServerRequest.ServerRequestListener<Boolean> createListener( )
    {
        return new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess( Boolean response )
            {
                hideModalCircleDialog();
                setResult( Activity.RESULT_OK );
                finish();
            }

            @Override
            public void onServerRequestError( AppError errors )
            {
                boolean isGenericErrorDisplayed = false;

                hideModalCircleDialog();

                // Every error key is checked; postfloodcheck, tooshort, toolong and
                // maxchars_exceeded_x_y each show their own dialog, so a map holding several of
                // them shows several dialogs.
                for ( Map.Entry<String, String> error : errors.getErrors().entrySet() )
                {
                    if (error.getKey().equals( "postfloodcheck" ))
                    {
                        hideModalCircleDialog();
                        showDialog( R.string.pm_wait_try_again );
                        isGenericErrorDisplayed = true;
                    }
                    if( error.getKey().equals( "tooshort" ) )
                    {
                        hideModalCircleDialog();
                        int numChars = error.getValue() !=null?Integer.parseInt(error.getValue()):-1;
                        showDialog( R.string.comment_too_short);
                        isGenericErrorDisplayed = true;
                    }

                    if( error.getKey().equals( "toolong" ) ||
                            error.getKey().equals( "maxchars_exceeded_x_y" ) )
                    {
                        hideModalCircleDialog();
                        showDialog( R.string.comment_too_long );

                        isGenericErrorDisplayed = true;
                    }
                }

                // The generic error dialog appears only when no known key matched; a map with one
                // known and one unknown key shows just the known one.
                if ( !isGenericErrorDisplayed )
                {
                    showDialog(errors );
                }

            }

            @Override
            public void onServerRequestCanceled()
            {
                // A canceled request only closes the modal circle dialog and leaves the form open.
                hideModalCircleDialog();
            }};
    }
}
