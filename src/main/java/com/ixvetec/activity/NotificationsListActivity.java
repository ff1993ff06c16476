/*
 * Lists the user's notification counts and opens the screen that matches a tapped notification's
 * name. The list either comes ready-made as a serializable intent extra or, when that extra is
 * missing, is fetched from the server while an indeterminate progress bar shows. notifList is both
 * this activity's list and the NotificationAdapter's backing storage. Because of that, the request
 * listener fills the adapter by adding to notifList and then notifying it. onItemClick unwraps a
 * wrapping adapter before deciding where a tap leads.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationsListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Log tag, set to the full class name.
	 */
	private static final String TAG = NotificationsListActivity.class.getName();
	/**
	 * Extra key whose value must be an ArrayList of Notification, because onCreate casts it to
	 * that type.
	 */
	public final static String INTENT_EXTRA_NOTIFICATIONS = "com.ixvetec.activity.NotificationsListActivity.notifications";
	
	/**
	 * These are matched against Notification.getName() in onItemClick. Names not tested there,
	 * such as pcunreadcount, open the notifications sub-list.
	 */
	public final static String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
	public final static String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
	public final static String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
	public final static String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
	public final static String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
	public final static String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
	public final static String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";
	public final static String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
	public final static String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
	
	
	// TYPES of Replies
	public final static String NOTIFICATION_TYPE_SUBSCRIPTION_COUNT = "Subscription";
	public final static String NOTIFICATION_TYPE_TOPIC_REPLY_COUNT = "Reply";
	public final static String NOTIFICATION_TYPE_FLAG = "Flag";
	public final static String NOTIFICATION_TYPE_COMMENT = "Comment";
	public final static String NOTIFICATION_TYPE_COMMENT_THREAD = "ThreadComment";
	
	

	/**
	 * Holds the empty-list text, and only the request listener changes its visibility.
	 */
	private TextView emptyView;

	private List<Notification> notifList;

	/**
	 * Created only when the intent carried no notifications.
	 */
	private ServerRequest<ApiForumResponse> notificationRequest;

	
	private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		
		emptyView = (TextView)this.findViewById(R.id.no_data_view);
		emptyView.setText(R.string.notifications_empty_list);
		
		notifList = (ArrayList<Notification>)this.getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATIONS);
		
		// With no extra, the list must be fetched. An empty list is created first so the adapter
		// has storage to fill when the response arrives.
		if(notifList == null){
			notifList = new ArrayList<Notification>();
			notificationRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(getRequestListener());
			notificationRequest.asyncExecute();
			showInderterminateProgressBar();
		}
		addFooterWhirlAds();
		// ArrayAdapter keeps notifList itself as its backing list, so changes made to notifList
		// show up after notifyDataSetChanged.
		this.setListAdapter(new NotificationAdapter(this,notifList));
		this.getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		ListAdapter listAdapter = null;
		// ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
		// present, so the real adapter is taken from inside that wrapper.
		if(parent.getAdapter() instanceof HeaderViewListAdapter){
			HeaderViewListAdapter hViewAdapter = (HeaderViewListAdapter)parent.getAdapter();
			listAdapter = (ListAdapter)hViewAdapter.getWrappedAdapter();
		} else {
			listAdapter = (ListAdapter)parent.getAdapter();
		}

		if(listAdapter instanceof NotificationAdapter){
			// getItemAtPosition goes through the wrapping adapter, so header rows are already
			// accounted for in position.
			Notification item = (Notification)parent.getItemAtPosition(position);
			// Both visitor-message types open the user's own profile and the three group types
			// open nothing. Any other name opens a sub-list for that item.
			if(NOTIFICATION_TYPE_PMUNREAD.equals(item.getName())){
				Log.d(TAG,"Tapped on unread_private_messages item");
				NavigationActivityHelper.startActivity(getListView().getContext(),PrivateMessagesTab.class);
			} else if(NOTIFICATION_TYPE_VMUNREADCOUNT.equals(item.getName())){
				Log.d(TAG,"Tapped on unread_profile_visitor_messages item");
				NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId());
			} else if(NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(item.getName())){
				Log.d(TAG,"Tapped on profile_visitor_messages_awaiting_approval item");
				NavigationActivityHelper.startProfile(getListView().getContext(),ServicesManager.getAuthenticator().getUserId());
			} else if(NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(item.getName())){
				Log.d(TAG,"Tapped on incoming_friend_requests item");
				NavigationActivityHelper.startFriendListActivity(this);
			} else if (NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(item.getName())) {
				// no screen is opened for group requests
			} else if(NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(item.getName())) {
				// no screen is opened for group invites

			} else if(NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(item.getName())) {
				// no screen is opened for group messages pending moderation
			}else{
				NavigationActivityHelper.startNotificationsSubList(getListView().getContext(), item);
			}
		} 
	}
	

	/**
	 * Builds the listener on the first call and returns that same instance on every later call.
	 */
	private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener(){
		if(requestListener == null){
			requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {
				@Override
				public void onServerRequestSuccess(ApiForumResponse response) {
					hideInderterminateProgressBar();
					// The cast holds while the NotificationAdapter set in onCreate is the list
					// adapter.
					final ArrayAdapter<?> adapt = (ArrayAdapter<?>)getListAdapter();
					// clear() also empties notifList, since it is the adapter's backing list, and
					// the loop below refills it. With a total of 0 the list stays empty and the
					// empty view is shown.
					adapt.clear();
					if(response.getNotificationsTotal() > 0){
						for (Notification notif : response.getNotifications()) {
							notifList.add(notif);
						}
						emptyView.setVisibility(View.GONE);
						adapt.notifyDataSetChanged();
					}else{
						emptyView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onServerRequestError(AppError error) {
					hideInderterminateProgressBar();
					showDialog(error);

				}

				@Override
				public void onServerRequestCanceled() {
					hideInderterminateProgressBar();

				}
			};
		}

		return requestListener;
	}

	/**
	 * ArrayAdapter over notifList whose rows show each notification's total and phrase.
	 */
	private class NotificationAdapter  extends ArrayAdapter<Notification>{

		public NotificationAdapter(Context context,List<Notification> objects) {
			super(context, R.layout.notification_cell, R.id.notification_phrase,objects);
		}

		private class NotificationHolder {
			TextView notificationCount;
			TextView notificationPhrase;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Notification item = getItem(position);
			NotificationHolder holder;
			// Inflates notification_cell only when no view is recycled, and keeps its two
			// TextViews in a holder on the view's tag. Recycled views reuse that holder instead of
			// looking the views up again.
			if(convertView==null){
				holder = new NotificationHolder();
				convertView=View.inflate(this.getContext(), R.layout.notification_cell, null);
				holder.notificationCount = (TextView)convertView.findViewById(R.id.notification_count);
				holder.notificationPhrase = (TextView)convertView.findViewById(R.id.notification_phrase);
				convertView.setTag(holder);
			}else{
				holder = (NotificationHolder)convertView.getTag();
			}

			holder.notificationCount.setText(item.getTotal());
			holder.notificationPhrase.setText(item.getPhrase());
			return convertView;
		}

	}
}
