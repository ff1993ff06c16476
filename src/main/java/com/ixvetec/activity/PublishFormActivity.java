/*
 * Abstract base for post-composition screens, with subject, body and tags editors, a markup
 * toolbar and photo or video attachments; subclasses supply the type T and onClickSubmit. Every
 * formatting button and balloon popup goes through aplyEditor, which wraps the current selection
 * in a format string and places the cursor. A picture is added through this sequence: permission
 * check, a choice dialog, a gallery pick or cropper source, the CropImage crop, and then
 * addPhotoAttachment, which keeps the attachments list and the attachmentView rows in step. Intent
 * extras hide or disable parts of the form, and Back closes the screen at once only when the
 * subject and body are empty.
 */
package com.ixvetec.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvetec.R;
import com.ixvetec.custom.view.OptionPublishRow;
import com.ixvetec.custom.view.OptionPublishTags;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.view.BalloonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class PublishFormActivity<T> extends BaseActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener
{


	/**
	 * These request codes let onActivityResult tell these results apart from CropImage's own
	 * request code.
	 */
	public static final int ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY = 1001;
	public static final int ACTIVITY_FOR_RESULT_PICK_VIDEO = 100001;
	/**
	 * onCreate only checks whether these extras are present; their values are never read.
	 */
	public final static String HIDE_PREFIX = "HIDE_REPFIX";
	public final static String HIDE_TITLE = "HIDE_TITLE";
	public final static String CONTENT_DELETED = "CONTENT_DELETED";
	public final static String HIDE_PUBLISH_IN = "HIDE_PUBLISH_IN";
	public final static String HIDE_EDITOR = "HIDE_EDITOR";
	@BindView(R.id.progressbar)
	ProgressBar progressBar;
	@BindView(R.id.imv_prefix_arrow)
	public ImageView prefixImageArrow;
	@BindView(R.id.tv_prefix)
	public TextView prefixText;
	public Menu toolbarMenu;
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.publish_tag_warn)
	public TextView tagsWarning;
	@BindView(R.id.publish_prefixes_container)
	public View prefixContainer;
	@BindView(R.id.publish_title)
	public EditText editorSubject;
	@BindView(R.id.publish_body)
	public EditText editorBody;
	@BindView(R.id.publish_tags)
	public EditText editorTags;
	@BindView(R.id.publish_attachments)
	public ViewGroup attachmentView;
	@BindView(R.id.option_publish_in)
	OptionPublishRow publishIn;
	@BindView(R.id.option_publish_section)
	OptionPublishRow publishSection;
	@BindView(R.id.option_publish_status)
	OptionPublishRow publishStaus;
	@BindView(R.id.option_publish_category)
	OptionPublishRow publishCategory;
	@BindView(R.id.checkboxEnableComment)
	CheckBox checkBoxEnableComment;
	@BindView(R.id.option_publis_tag)
	OptionPublishTags publishTags;
	@BindView(R.id.option_publish_comment)
	RelativeLayout publishComment;
	@BindView(R.id.publish_editors_container)
	LinearLayout titleContainer;
	@BindView(R.id.editor)
	LinearLayout editor;
	/**
	 * Holds the file paths of cropped photos in the order they were added. Each path has a row in
	 * attachmentView whose delete button carries the path as its tag.
	 */
	public List<String> attachments;
	public ServerRequest<T> request;
	public AppCompatDelegate delegate;
	private BalloonPopupWindow smileyPopUp;
	private BalloonPopupWindow textStylePopUp;
	private BalloonPopupWindow textSizePopUp;
	/**
	 * When storage permission is granted, this goes straight to the gallery picker.
	 */
	PermissionListener storagePermission = new PermissionListener()
	{
		@Override
		public void onPermissionGranted()
		{
			doPhotoFromLibrary();
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions)
		{
			showPermissionDenied(deniedPermissions);
		}
	};
	/**
	 * Asks for the photo source only after both permissions are granted. onAccept starts CropImage
	 * with no image, so the cropper finds its own source. onDecline uses the gallery intent, whose
	 * result passes through ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY before cropping.
	 */
	PermissionListener storageAndCameraPermission = new PermissionListener()
	{
		@Override
		public void onPermissionGranted()
		{
			DialogHelper.buildOptionVerticalDialog(PublishFormActivity.this, getString(R.string.album_upload_title),
					getString(R.string.album_dialog_new_photo),
					getString(R.string.album_new_photo_from_library_button),
					getString(R.string.album_new_photo_from_camera_button), new OnOptionSubmitListener()
					{
						@Override
						public void onAccept()
						{
							CropImage.activity()
									.setGuidelines(CropImageView.Guidelines.ON)
									.start(PublishFormActivity.this);
						}

						@Override
						public void onDecline()
						{
							doPhotoFromLibrary();
						}
					});
		}
		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions)
		{
			showPermissionDenied(deniedPermissions);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.delegate = AppCompatDelegate.create(this, this);
		this.delegate.onCreate(savedInstanceState);
		this.delegate.setContentView(R.layout.generic_publish_form);
		// Binding must come after setContentView, because the annotated views are looked up in the
		// inflated layout and every later line uses them.
		ButterKnife.bind(this);
		this.delegate.setSupportActionBar(toolbar);
		this.delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		// The Done action, together with plain text input without the multi-line flag, gives the
		// keyboard a Done key instead of Enter. The listener below turns Done into a submit.
		editorBody.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editorBody.setRawInputType(InputType.TYPE_CLASS_TEXT);
		// Aply Smileys Ballon action
		smileyPopUp = new BalloonAction(findViewById(R.id.editor_motion), new SmileyAdapter(PublishFormActivity.this));
		// Each popup is anchored to its toolbar button, and a tap on one of its items goes to
		// aplyEditor through BalloonAction.
		textStylePopUp = new BalloonAction(findViewById(R.id.editor_bold), new FontStyleAdapter(PublishFormActivity.this));
		textSizePopUp = new BalloonAction(findViewById(R.id.editor_fontsize), new FontSizeAdapter(PublishFormActivity.this));
		attachments = new ArrayList<>();
		// Disable tags '\r' '\n'
		InputFilter filter = (source, start, end, dest, dstart, dend) -> {
			// If any inserted character is CR or LF, the whole inserted chunk is dropped; for
			// example, pasting "a\nb" inserts nothing. Returning null keeps the input unchanged.
			for (int i = start; i < end; i++)
			{
				if ('\r' == source.charAt(i) || '\n' == source.charAt(i)) return "";
			}
			return null;
		};
		editorTags.setFilters(new InputFilter[]{ filter });
		editorTags.setOnFocusChangeListener((view, focus) -> {
			String currentTags = editorTags.getText()
					.toString();
			// Runs on every focus change, both gaining and losing focus. The pattern is applied
			// twice because one pass can leave doubled commas. For example, " a , ,b, " is trimmed
			// to "a , ,b,", becomes "a,,b," after the first pass and "a,b," after the second, and
			// the end anchors then give "a,b".
			editorTags.setText(currentTags.trim()
					.replaceAll("\\s*\\,+\\s*", ",")
					.replaceAll("\\s*\\,+\\s*", ",")
					.replaceAll("^\\,", "")
					.replaceAll("\\,$", ""));
		});
		editorBody.setOnEditorActionListener((textview, actionId, keyEvent) -> {
			// A null view is passed to onClickSubmit. Returning false lets the editor's default
			// Done handling run as well.
			if (actionId == EditorInfo.IME_ACTION_DONE) onClickSubmit(null);
			return false;
		});
		prefixContainer.setOnClickListener(this);
		if (getIntent().hasExtra(HIDE_PREFIX)) prefixContainer.setVisibility(View.GONE);
		if (getIntent().hasExtra(HIDE_TITLE)) titleContainer.setVisibility(View.GONE);
		if (getIntent().hasExtra(CONTENT_DELETED))
		{
			// The placeholder text makes the body non-empty, so Back on a deleted post always asks
			// for confirmation.
			editorBody.setEnabled(false);
			editorBody.setText(getString(R.string.post_deleted));
		}
		if (getIntent().hasExtra(HIDE_PUBLISH_IN)) publishIn.setVisibility(View.GONE);
		if (getIntent().hasExtra(HIDE_EDITOR)) editor.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A gallery pick is passed on to the cropper, a successful crop becomes an attachment, and
		// a video result is inserted as a tag. A crop error shows the cropper's message instead.
		switch (requestCode)
		{
			case ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY:
				if (resultCode == Activity.RESULT_OK)
				{
					Uri selectedImageUri = data.getData();
					CropImage.activity(selectedImageUri).start(this);
				}
				break;
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == RESULT_OK)
				{
					Uri resultUri = result.getUri();
					// Only the cropped file's path is stored; its last segment names the
					// attachment row.
					addPhotoAttachment(resultUri.getPath());
				}
				else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
				{
					Exception error = result.getError();
					showDialog(error.getMessage());
				}
				break;
			case ACTIVITY_FOR_RESULT_PICK_VIDEO:
				if (resultCode == Activity.RESULT_OK)
				{
					insertVideoUrl(data.getDataString());
				}
				break;
		}
	}

	private void insertVideoUrl(String data)
	{
		// Inserts at the selection start without replacing any selected text, then puts the cursor
		// after the tag. For example, with the cursor at 5 and url "x", 16 characters are inserted
		// and the cursor moves to 21.
		String video = String.format("[video]%s[/video]", data);
		int cursorPos = editorBody.getSelectionStart();
		editorBody.getText().insert(cursorPos, video);
		editorBody.setSelection(video.length() + cursorPos);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			// The dialog id is the title's string resource, and it is also used as the title. Any
			// other id is built by DialogHelper.
			case R.string.publish_add_video_title:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(id);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// These margins are in pixels, not dp.
				rlp.setMargins(8, 0, 8, 0);
				final EditText input = new EditText(this);
				input.setLayoutParams(rlp);
				alert.setView(input);
				alert.setPositiveButton(R.string.dialog_ok_button_text, (dialogInterface, which) -> {
					String value = input.getText()
							.toString();
					// The typed text is inserted unchecked as the video content; Cancel leaves the
					// body as it was.
					insertVideoUrl(value);
				});
				alert.setNegativeButton(R.string.dialog_cancel_button_text, (dialogInterface, which) -> {
				});
				dialog = alert.create();
				break;
			default:
				dialog = DialogHelper.onCreateDialog(this, id);
				break;
		}
		return dialog;
	}

	private void addPhotoAttachment(String path)
	{
		// The container is shown when the first row is added and hidden again in
		// onClickDeleteAttach when the last one goes.
		if (attachments.size() == 0) attachmentView.setVisibility(View.VISIBLE);
		attachments.add(path);
		View attachView = getLayoutInflater().inflate(R.layout.publish_attach_item, attachmentView, false);
		TextView name = (TextView) attachView.findViewById(R.id.attach_name);
		View btnDelete = attachView.findViewById(R.id.attach_delete);
		// The label is the text after the last "/"; for example, "/data/x/crop.jpg" shows
		// "crop.jpg".
		String[] p = path.split("/");
		name.setText(getString(R.string.file_attachment, p[p.length - 1]));
		btnDelete.setTag(path);
		attachmentView.addView(attachView);
	}

	/**
	 * v is the row's delete button. Its tag holds the path, and the view two parents above it is
	 * removed, so the attach item layout must nest the button exactly two levels inside the row.
	 * If a path was added twice, list removal drops only its first entry.
	 */
	public void onClickDeleteAttach(View v)
	{
		DialogHelper.buildOptionDialog(this, getString(R.string.delete_attachment_title),
				getString(R.string.delete_attachment_content),
				getString(R.string.option_cancel),
				getString(R.string.option_delete), new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						String path = (String) v.getTag();
						attachmentView.removeView((View) v.getParent()
								.getParent());
						attachments.remove(path);
						if (attachments.size() == 0) attachmentView.setVisibility(View.GONE);
					}

					@Override
					public void onDecline()
					{
					}
				});
	}


	public void onClickTopBarButton(View v)
	{
			onClickSubmit(v);
	}

	public void onClickInsertImage(View v)
	{
			permissionCheck();
	}

	protected void doPhotoFromLibrary()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PublishFormActivity.ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY);
	}

	/**
	 * Both permissions are requested together, so the source dialog appears only when both are
	 * granted; a denial goes to showPermissionDenied.
	 */
	public void permissionCheck()
	{
		TedPermission.with(this)
				.setPermissionListener(storageAndCameraPermission)
				.setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
				.check();
	}

	/**
	 * Every outcome hides the modal progress dialog. A success closes the screen, an error shows
	 * it in a dialog, and a cancel leaves the form open for another try.
	 */
	protected IServerRequest.ServerRequestListener<Boolean> createServerRequestListener()
	{
		return new IServerRequest.ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean result)
			{
				hideModalCircleDialog();
				finish();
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
				hideModalCircleDialog();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The Back key is consumed here, so the default finish never runs and onBackPressed1
			// decides instead.
			onBackPressed1();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	protected void onBackPressed1()
	{
		// Only the subject and body are checked, so a form that holds only tags or attachments
		// closes without asking. The dialog cannot be dismissed by tapping outside it.
		if (editorSubject.getText()
				.length() <= 0 && editorBody.getText()
				.length() <= 0)
			finish();
		else
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_confirm_back))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dialog_yes), (dialog, id) -> finish())
					.setNegativeButton(getString(R.string.dialog_no), (dialog, id) -> dialog.cancel());
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The offset of 3 is the length of "[B]", so the cursor ends after the wrapped text and before
	 * the closing tag. Selecting "hi" at position 0 gives "[B]hi[/B]" with the cursor at 5.
	 */
	@OnClick(R.id.editor_bold)
	public void onBoldClick(View view)
	{
		aplyEditor("[B]%s[/B]", 3);
	}

	@OnClick(R.id.editor_italic)
	public void onItalicClick(View view)
	{
		aplyEditor("[I]%s[/I]", 3);
	}

	@OnClick(R.id.editor_underline)
	public void onUnderlineClick(View view)
	{
		aplyEditor("[U]%s[/U]", 3);
	}

	@OnClick(R.id.editor_fontsize)
	public void onFontSizeClick(View view)
	{
		textSizePopUp.showLikeQuickAction();
	}

	@OnClick(R.id.editor_motion)
	public void onEmotionClick(View view)
	{
		smileyPopUp.showLikeQuickAction();
	}

	private void aplyEditor(String format, int offsetLength)
	{
		// A backward selection has its start after its end, so the two are swapped before taking
		// the substring.
		int startPost = editorBody.getSelectionStart();
		int endPost = editorBody.getSelectionEnd();
		int swap;
		if (endPost < startPost)
		{
			swap = startPost;
			startPost = endPost;
			endPost = swap;
		}
		String substring = editorBody.getText()
				.subSequence(startPost, endPost)
				.toString();
		// The selection fills the format's %s. With an empty selection, "[I]%s[/I]" inserts
		// "[I][/I]" and the cursor lands between the tags.
		String string = String.format(format, substring);
		editorBody.getText()
				.replace(startPost, endPost, string);
		int finalPost = startPost + offsetLength + substring.length();
		// The cursor is clamped so setSelection never goes past the end of the text.
		if (finalPost > editorBody.getText()
				.length()) finalPost = editorBody.getText()
				.length();
		editorBody.setSelection(finalPost);
	}

	public abstract void onClickSubmit(View view);

	public class SmileyAdapter extends BalloonBaseAdapter
	{
		public SmileyAdapter(Context c)
		{
			super(c, R.array.emoticons_images, R.array.emoticons_values);
		}

		@Override
		public int getCursorOffset(int pos)
		{
			// The offset is the value's full length, so with an empty selection the cursor lands
			// just after the inserted value.
			return ((String) getItem(pos)).length();
		}
	}

	public class FontStyleAdapter extends BalloonBaseAdapter
	{
		public FontStyleAdapter(Context c)
		{
			super(c, R.array.font_style_images, R.array.font_style_values);
		}

		@Override
		public int getCursorOffset(int pos)
		{
			// Subtracting 6 puts the cursor after the opening part. For a value shaped like
			// "[B]%s[/B]" (9 characters), 9 - 6 = 3, the same offset onBoldClick uses.
			return ((String) getItem(pos)).length() - 6;
		}
	}

	public class FontSizeAdapter extends BalloonBaseAdapter
	{
		public FontSizeAdapter(Context c)
		{
			super(c, R.array.font_size_images, R.array.font_size_values);
		}

		@Override
		public int getCursorOffset(int pos)
		{
			// The 9 removed characters are "%s" plus "[/SIZE]". For example, value "3" gives a
			// 17-character item, and 17 - 9 = 8, the length of "[SIZE=3]", so the cursor stops
			// before the closing tag.
			return ((String) getItem(pos)).length() - 9;
		}

		@Override
		public Object getItem(int position)
		{
			// The doubled %% survives this formatting as %s, leaving a placeholder for
			// aplyEditor's second String.format.
			return String.format("[SIZE=%s]%%s[/SIZE]", (String) super.getItem(position));
		}
	}

	/**
	 * Pairs two string arrays by index: drawable names for the icons and the values to insert. The
	 * constructor resolves each name as "package:drawable/name" and adds only names whose id is
	 * above 0. getView indexes mDrawable by position, so every name must resolve for icons to stay
	 * aligned with mStrings.
	 */
	public abstract class BalloonBaseAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<Drawable> mDrawable;
		private String[] mImageIds;
		private String[] mStrings;

		public BalloonBaseAdapter(Context c, int imageIds, int strings)
		{
			mContext = c;
			mImageIds = getResources().getStringArray(imageIds);
			mStrings = getResources().getStringArray(strings);
			mDrawable = new ArrayList<>(mImageIds.length);
			PackageManager pm = c.getPackageManager();
			try
			{
				PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
				for (int i = 0; i < mImageIds.length; i++)
				{
					Resources res = PublishFormActivity.this.getResources();
					String name = String.format("%s:drawable/%s", pi.packageName, mImageIds[i]);
					int imageDrawableId = res.getIdentifier(name, null, null);
					if (imageDrawableId > 0)
					{
						Drawable dr = res.getDrawable(imageDrawableId);
						mDrawable.add(dr);
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}

		@Override
		public int getCount()
		{
			return mImageIds.length;
		}

		@Override
		public Object getItem(int i)
		{
			return mStrings[i];
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup)
		{
			// A recycled view is reused as it is; otherwise a new ImageView is created with
			// wrap-content Gallery layout parameters.
			if (view == null)
			{
				view = new ImageView(mContext);
				Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			}
			((ImageView) view).setImageDrawable(mDrawable.get(i));
			return view;
		}

		public abstract int getCursorOffset(int pos);
	}

	/**
	 * Shows the adapter's icons in a Gallery inside a balloon anchored to a button. A tap applies
	 * that item's format and cursor offset to the body, then closes the balloon.
	 */
	private class BalloonAction extends BalloonPopupWindow implements AdapterView.OnItemClickListener
	{
		private BalloonBaseAdapter adapt;

		public BalloonAction(View anchor, BalloonBaseAdapter adapter)
		{
			super(anchor);
			adapt = adapter;
			// onCreate is called only after adapt is assigned, because it hands adapt to the
			// Gallery.
			onCreate();
		}

		@Override
		protected void onCreate()
		{
			ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bubble_top_right, null);
			final Gallery buttonPopUp = (Gallery) root.findViewById(R.id.gallery);
			buttonPopUp.setAdapter(adapt);
			buttonPopUp.setOnItemClickListener(this);
			this.setContentView(root);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			aplyEditor((String) adapt.getItem(pos), adapt.getCursorOffset(pos));
			dismiss();
		}
	}

}
