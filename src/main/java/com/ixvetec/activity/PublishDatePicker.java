/*
 * Lets the user pick a publish date and time and returns it to the caller as Gson JSON under the
 * DATE extra. One Calendar holds the choice: it starts at the current moment, is replaced by the
 * JSON passed in when the intent action is "GET_PUBLIC_STATUS" and DATE is present, and the
 * calendar and time listeners attached in onStart then change its fields in place. The date/time
 * wrapper tap and the toolbar navigation tap both serialize that Calendar and finish with
 * RESULT_OK. Toolbar support comes through an AppCompatDelegate.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.custom.view.CalendarViewScrollable;

import java.util.Calendar;

public class PublishDatePicker extends BaseActivity implements AppCompatCallback, View.OnClickListener
{
	public static String PUBLISH_ON = "PUBLISH_ON";
	public static String DATE = "DATE";
	@BindView(R.id.calendarView)
	public CalendarViewScrollable calendarView;
	@BindView(R.id.timePicker)
	public TimePicker timePicker;
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	private android.support.v7.app.AppCompatDelegate delegate;
	private Calendar date;

	public PublishDatePicker()
	{
		date = Calendar.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.delegate = android.support.v7.app.AppCompatDelegate.create(this, this);
		this.delegate.onCreate(savedInstanceState);
		this.delegate.setContentView(R.layout.activity_publish_date_picker);
		ButterKnife.bind(this);
		this.delegate.setSupportActionBar(toolbar);
		this.delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(this);
		this.delegate.invalidateOptionsMenu();
		toolbar.setTitle(getResources().getString(R.string.publish_on));
		// The received Calendar replaces the current-time default, so later picker changes adjust
		// that date rather than today.
		if (getIntent().getAction().equals("GET_PUBLIC_STATUS") && getIntent().hasExtra(DATE))
		{
			date = new Gson().fromJson(getIntent().getExtras().getString(DATE), Calendar.class);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Only the picked fields are set; seconds and milliseconds keep the values the Calendar
		// already had. The month is zero-based, as Calendar expects.
		calendarView.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> {
			date.set(year, month, dayOfMonth);
		});
		timePicker.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> {
			date.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay);
			date.set(java.util.Calendar.MINUTE, minute);
		});
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode)
	{
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode)
	{
	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback)
	{
		return null;
	}

	@Override
	public boolean showMainMenu()
	{
		return false;
	}

	@OnClick(R.id.dateTimerWrapper)
	public void sumitSchedule()
	{
		Intent intent = new Intent();
		intent.putExtra(DATE, new Gson().toJson(date));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view)
	{
		// The toolbar navigation button is matched by having no id. Going back this way returns
		// the date with RESULT_OK, exactly like submitting, rather than cancelling.
		if (view.getId() == View.NO_ID)
		{
			Intent intent = new Intent();
			intent.putExtra(PublishDatePicker.DATE, new Gson().toJson(date));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
