/*
 * Renders one row of a private-message list and opens that message when the row is tapped.
 * fillView writes the title, the joined participant names, the date and a background color picked
 * by unread state, then registers this adapter as the row's click listener. onClick gets the row's
 * item back from the view through the base class and starts the message screen. For an unread
 * message it uses the result-returning launch and sets three preference flags that mark the inbox,
 * sent and folder lists as dirty.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.SharedPreferencesHelper;

public class PrivateMessagesViewAdapter extends ViewAdapter<PrivateMessageListItem> implements View.OnClickListener {
	private Activity activity;

	public PrivateMessagesViewAdapter(Activity context) {
		super(R.layout.privatemessages_list_item, context);
		// The activity is kept because the result-returning launch in onClick needs an Activity,
		// while the plain launch only needs a context.
		activity = context;
	}

	@Override
	protected BaseViewHolder<PrivateMessageListItem> buildViewHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.titleText = (TextView) view.findViewById(R.id.title_text);
		holder.usernameAndDateText = (TextView) view.findViewById(R.id.username_and_date_text);
		holder.contentText = (TextView) view.findViewById(R.id.content_text);
		holder.dateText = (TextView) view.findViewById(R.id.date_text);
		holder.root = (RelativeLayout) view.findViewById(R.id.root);

		return holder;
	}

	@Override
	protected View fillView(PrivateMessageListItem field, BaseViewHolder<PrivateMessageListItem> viewHolder, View view) {
		ViewHolder holder = (ViewHolder) viewHolder;

		holder.titleText.setText(field.getTitle());

		String recipients = getParticipants(field);
		// Folder id 0 selects the "from" wording and every other folder the "to" wording; both are
		// filled with the same comma-joined names.
		if (field.getFolderid() == 0) {
			holder.usernameAndDateText.setText(getContext().getString(R.string.pm_from_username_sent_on_tag, recipients));
		} else {
			holder.usernameAndDateText.setText(getContext().getString(R.string.pm_to_username_sent_on_tag, recipients));
		}

		holder.dateText.setText(field.getFormattedDate());


		if (field.isUnread()) {
			// Both branches set a color because rows are recycled, and a reused unread row would
			// otherwise keep its highlight.
			holder.root.setBackgroundColor(getContext().getResources().getColor(R.color.unread));
		} else {
			holder.root.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}

		// One listener serves every row; onClick tells rows apart through getData(v), not through
		// its own state.
		view.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		PrivateMessageListItem rowData = getData(v);

		String recipients = getParticipants(rowData);

		if (rowData.isUnread()) {
			NavigationActivityHelper.startPMActivityWithResult(activity, rowData.getPmid(), rowData.getFolderid(), rowData.getTitle(), recipients);
			SharedPreferencesHelper.setPreference(getContext(), "pmListInboxDirty", true);
			SharedPreferencesHelper.setPreference(getContext(), "pmListSentDirty", true);
			SharedPreferencesHelper.setPreference(getContext(), "pmFolderListDirty", true);
		} else {
			NavigationActivityHelper.startPMActivity(getContext(), rowData.getPmid(), rowData.getFolderid(), rowData.getTitle(), recipients);
		}
	}

	/**
	 * @return the recipients' user names, separated by ", "
	 */
	private String getParticipants(PrivateMessageListItem rowData) {
		// With usernames a and b the loop builds "a, b, " and the trim leaves "a, b"; with no
		// recipients the loop is skipped and the empty string is returned.
		String recipients = "";
		if (rowData.getRecipientinfos()
				.size() > 0) {
			for (PrivateMessageListItem.RecipientInfo recipientInfo : rowData.getRecipientinfos()) {
				recipients += recipientInfo.getUsername() + ", ";
			}
			recipients = recipients.substring(0, recipients.length() - 2);
		}
		return recipients;
	}

	protected class ViewHolder extends BaseViewHolder<PrivateMessageListItem> {
		TextView titleText;
		TextView usernameAndDateText;
		TextView contentText;
		TextView dateText;
		ImageView unreadIcon;
		RelativeLayout root;
	}
}
