/*
 * Shows calendar events two ways: a month calendar with marked event days plus a list of one day's
 * events, or a paged list of upcoming events that supports pull to refresh. getEventFromDate must
 * run first, because it builds both server requests and the list adapters that showList,
 * showCaldandar and the month listener use. Month results are cached in calendarEventsInMonth, and
 * selecting a day filters that cache without another request. The calendar field holds the day to
 * select, and it is updated each time a day's events are displayed.
 */
package com.ixvetec.fragment.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.Event;
import com.ixvetec.model.helper.EvenListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.CalendarEventServerRequest;
import com.ixvetec.util.CalendarEventHelper;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.ItemClickListener;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.view.CalendarEventViewAdapter;
import com.ixvetec.view.CalendarListAdapter;
import com.ixvetec.view.CalendarViewAdapter;
import com.ixvetec.view.EventDecorator;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarFragment extends BaseListFragment implements CalendarEventViewAdapter.EventClickListener, CalendarViewAdapter.EventClickListener, ItemClickListener, PullToRefreshListView.OnRefreshListener {
    /**
     * Page size for the upcoming-events request.
     */
    public static int MAX_EVENT_IN_FUTURE = 20;
    /**
     * Passed as the end offset of the upcoming-events request, so that request has no end bound.
     */
    public static int NO_END_TIME = -1;

    /**
     * Shared instance handed out by getIntance; onDestroy clears it only when that instance is
     * destroyed.
     */
    private static CalendarFragment calendarFragment = null;
    @BindView(R.id.list_paginble)
    PaginableListView paginableListView;
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.list)
    ListView listViewEvent;
    /**
     * Moderation flag applied to the day adapter after each date selection; nothing shown here
     * sets it to true.
     */
    boolean isModerate = false;
    private Activity activity;
    private CalendarEventViewAdapter calendarEventViewAdapter;
    /**
     * Events for the roughly two-month window around the shown month, filtered per day on date
     * selection.
     */
    private ArrayList<CalendarEvent> calendarEventsInMonth = new ArrayList<>();
    PaginableServerRequest<CalendarEventResponse> paginableServerRequest;
    CalendarListAdapter calendarListAdapter;
    PaginableListAdapter pagingableListAdapter;
    private CalendarEventServerRequest calendarEventServerRequest;
    /**
     * Day to select and show; it starts at now and is replaced by each displayed day.
     */
    private Calendar calendar = Calendar.getInstance();
    private Handler handlerRender = new Handler();
    private Runnable runnableRender;

    public CalendarFragment() {
    }

    /**
     * Returns the same cached instance on every call until it is destroyed, so all callers share
     * one fragment and its state.
     */
    public static CalendarFragment getIntance() {
        if (calendarFragment == null) {
            calendarFragment = new CalendarFragment();
        }
        return calendarFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (calendarFragment == this) {
            calendarFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_fragment, container, false);
        ButterKnife.bind(this, rootView);
        LayoutHelper.decor(rootView);
        bindCircleProgress();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView.setOnMonthChangedListener(onMonthChangedListener());
        calendarView.setOnDateChangedListener(onDateSelectedListener());
        paginableListView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        render();
    }

    /**
     * Waits 500 ms before loading, and skips the load if the fragment is no longer attached by
     * then; the runnable is kept in a field.
     */
    public void render() {
        runnableRender = () -> {
            if (getActivity() != null) {
                ensureRender();
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    /**
     * Builds the requests and adapters for the kept day's month, selects that day, then switches
     * to the upcoming list, which refreshes its pages.
     */
    public void ensureRender() {
        getEventFromDate(calendar);
        calendarView.setSelectedDate(calendar);
        showList();
    }

    /**
     * Rebuilds both requests for the new month and runs only the month request, whose result
     * decorates the calendar and fills the day list.
     */
    public OnMonthChangedListener onMonthChangedListener() {
        return (materialCalendarView, calendarDay) -> {
            getEventFromDate(calendarDay.getCalendar());
            calendarEventServerRequest.asyncExecute();
        };
    }

    /**
     * Works from the cached month events with no request; displayEventInToday sets moderation off,
     * then this applies isModerate.
     */
    public OnDateSelectedListener onDateSelectedListener() {
        return (materialCalendarView, calendarDay, selected) -> {
            displayEventInToday(calendarEventsInMonth, calendarDay);
            calendarEventViewAdapter.moderateItem(isModerate);
        };
    }

    /**
     * Keeps the events whose compare matches the day and replaces the day adapter each time. It
     * also stores the day in calendar so later month results reselect it.
     */
    public void displayEventInToday(ArrayList<CalendarEvent> eventArrayList, CalendarDay calendarDay) {
        ArrayList<CalendarEvent> calendarEventInDay = new ArrayList<>();
        for (CalendarEvent calendarEvent : eventArrayList) {
            if (calendarEvent.compare(calendarDay)) {
                calendarEventInDay.add(calendarEvent);
            }
        }
        calendar = calendarDay.getCalendar();
        calendarEventViewAdapter = new CalendarEventViewAdapter(activity, calendarEventInDay, this);
        calendarEventViewAdapter.moderateItem(false);
        calendarEventViewAdapter.setItemClickListener(this);
        listViewEvent.setAdapter(calendarEventViewAdapter);
    }

    /**
     * Request window runs from the 15th of the previous month to the 15th of the next one. The
     * lenient default Calendar normalizes month -1 or 12, so for a January calendar the window
     * starts on December 15 of the previous year.
     */
    public void getEventFromDate(Calendar calendarMonthly) {
        int MAX_EVENT_IN_MONTH = 2000;
        Calendar calendarCurrent = Calendar.getInstance();
        // Both request offsets are seconds after this instant, the epoch (unix seconds).
        calendarCurrent.setTimeInMillis(0);

        Calendar calendarBeginPeriod = Calendar.getInstance();
        Calendar calendarEndPeriod = Calendar.getInstance();
        // Seconds and milliseconds keep the values from getInstance, because only the fields
        // passed here are set.
        calendarBeginPeriod.set(calendarMonthly.get(Calendar.YEAR), calendarMonthly.get(Calendar.MONTH) - 1, 15, 0, 1);
        calendarEndPeriod.set(calendarMonthly.get(Calendar.YEAR), calendarMonthly.get(Calendar.MONTH) + 1, 15, 23, 59, 59);
        showCircleProgress();
        //get month
        calendarEventServerRequest = ServicesManager.getServerRequestBuilder()
                .buildCalendarServerRequest((calendarBeginPeriod.getTime().getTime() - calendarCurrent.getTime().getTime()) / 1000, (calendarEndPeriod.getTime().getTime() - calendarCurrent.getTime().getTime()) / 1000, MAX_EVENT_IN_MONTH, 1, calendarServerRequestResponseListener());
        //get list event future time
        paginableServerRequest = ServicesManager.getServerRequestBuilder().buildCalendarServerRequest((Calendar.getInstance().getTime().getTime() - calendarCurrent.getTime().getTime()) / 1000, NO_END_TIME, MAX_EVENT_IN_FUTURE, 1, upcomingEventsResponseListener());
        // A new list adapter and paging adapter are made on every call, so each month change
        // resets the upcoming list.
        calendarListAdapter = new CalendarListAdapter(activity);
        pagingableListAdapter = new PaginableListAdapter<>(activity, paginableListView, calendarListAdapter, paginableServerRequest, new EvenListExtractor(), upcomingEventsResponseListener());
        calendarListAdapter.setItemClickListener(this);
        paginableListView.getListView().setOnRefreshListener(this);
        calendarListAdapter.setEventClickListener(this);
        // getListView comes from BaseListFragment and is given the paging adapter that wraps
        // calendarListAdapter.
        getListView().setAdapter(pagingableListAdapter);
    }

    /**
     * Handles the month request: it caches the events, marks their days, shows the kept day's
     * events, and hides the progress on every outcome.
     */
    public IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> calendarServerRequestResponseListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CalendarEventResponse> response) {
                // Replaces the cache, so date selection afterwards filters only this response.
                calendarEventsInMonth = response.getResponseContent().getPostEvents();
                showEventOnCalendar(calendarEventsInMonth);
                displayEventInToday(calendarEventsInMonth, CalendarDay.from(calendar));
                hideCircleProgress();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideCircleProgress();
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }

        };
    }

    /**
     * Only hides the progress, because the paging adapter, which gets this listener too, handles
     * the items themselves.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> upcomingEventsResponseListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CalendarEventResponse> response) {
                hideCircleProgress();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideCircleProgress();
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }
        };
    }

    /**
     * Marks one CalendarDay per event, duplicates included, by adding a new EventDecorator on each
     * call.
     */
    public void showEventOnCalendar(ArrayList<CalendarEvent> calendarEvents) {
        ArrayList<CalendarDay> calendarDays = new ArrayList<>();
        for (CalendarEvent calendarEvent : calendarEvents) {
            calendarDays.add(CalendarDay.from(calendarEvent.getCalendar()));
        }
        calendarView.addDecorator(new EventDecorator(calendarDays));
    }

    @Override
    public void onClicked(CalendarEvent calendarEvent) {
        NavigationActivityHelper.startForumsPostList(activity, calendarEvent.getNodeId(), null);
    }

    /**
     * Asks for confirmation before saving. On accept, a CalendarEvent or an Event becomes an
     * intent for the phone calendar, and any other item type is ignored.
     */
    @Override
    public void onClick(Object item) {
        DialogHelper.buildOptionDialog(getContext(), getString(R.string.save_event_title), getString(R.string.save_event_content), getString(R.string.dialog_cancel), getString(R.string.save), new OnOptionSubmitListener() {
            @Override
            public void onAccept() {
                if (item instanceof CalendarEvent) {
                    CalendarEvent calendarEvent = (CalendarEvent) item;
                    Intent intent = CalendarEventHelper.saveToPhone(calendarEvent);
                    startActivityForResult(intent, CalendarEventHelper.SAVE_EVENT_RESULT);
                } else if (item instanceof Event) {
                    Event calendarEvent = (Event) item;
                    Intent intent = CalendarEventHelper.saveToPhone(calendarEvent);
                    startActivityForResult(intent, CalendarEventHelper.SAVE_EVENT_RESULT);
                }
            }

            @Override
            public void onDecline() {

            }
        });
    }

    /**
     * Hides the calendar views and reloads the upcoming list from its first request.
     */
    public void showList() {
        paginableListView.setVisibility(View.VISIBLE);
        listViewEvent.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
        pagingableListAdapter.refresh();
    }

    /**
     * Shows the calendar and the day list, then runs the current month request to fill them.
     */
    public void showCaldandar() {
        listViewEvent.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.VISIBLE);
        paginableListView.setVisibility(View.GONE);
        calendarEventServerRequest.asyncExecute();
    }

    @Override
    public void onClicked(Event event) {
        NavigationActivityHelper.startForumsPostList(activity, event.getNodeId(), null);
    }

    @Override
    public void onRefresh() {
        showList();
    }
}
