package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;
import com.ixvetec.util.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * Adapter used within the list View of the calendar. UI controls within this adapter are connected
 * through {@link CalendarViewAdapter.EventHolder}
 */
public class CalendarViewAdapter extends ViewAdapter<Event>
        implements View.OnClickListener {

    EventCheckListener eventCheckListener;
    ItemClickListener itemClickListener;
    /**
     * Day label of the event row just before the one being filled, taken from the events list. An
     * event row whose day equals it gets blank date labels, so only the first event of each day
     * shows its date.
     */
    private String privousDay = "";
    EventClickListener eventClickListener;

    public void setEventClickListener(EventClickListener eventClickListener) {
        this.eventClickListener = eventClickListener;
    }

    @Override
    public void onClick(View v) {

    }
    ArrayList<Event> events =new ArrayList<Event>();
    /**
     * @param context  parent context
     * @param events events to display
     * @param eventCheckListener listener for checked-state changes of events
     */
    public CalendarViewAdapter(Context context,ArrayList<Event> events, EventCheckListener eventCheckListener) {
        // Header and event rows inflate the same layout; the holder switches which of its two
        // sections is visible.
        super(R.layout.calendar_event_list_item, context);
        this.events=events;
        this.eventCheckListener = eventCheckListener;
    }
    public interface EventClickListener {
        void onClicked(Event element);
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Interface definition for a callback to be invoked when the checked state of an event
     * changes.
     */
    public interface EventCheckListener {
        /**
         * @param element   the {@link Event} whose state changed
         * @param subscibed the new checked state
         */
        void onChecked(Event element, boolean subscibed);
    }

    @Override
    protected BaseViewHolder<Event> buildViewHolder(View view) {
        EventHolder holder = new EventHolder(view);
        return holder;
    }

    @Override
    protected View fillView(Event element, BaseViewHolder<Event> baseHolder,
                            View view) {
        EventHolder holder = (EventHolder) baseHolder;
        // Header rows show the year and child rows show the event. A row of any other view type is
        // left as the reused view last showed it.
        if(element.getViewType()== CalendarEvent.HEADER_TYPE)
            holder.setYearSection(element);
        else
            if(element.getViewType()==CalendarEvent.CHILD_TYPE)
                holder.setEvent(element);
        // Set on every fill so the listener receives the element now in this row, not the one a
        // recycled view held before.
        holder.imageViewDownload.setOnClickListener(v->{
                    if (itemClickListener!=null){
                        itemClickListener.onClick(element);
                    }
                });

        return view;
    }

    /* Holder encapsulating UI of a single list item. */
    class EventHolder extends BaseViewHolder<Event> implements View.OnClickListener{
        Event event;

        @BindView(R.id.date_num)
        TextView dateNum;
        @BindView(R.id.date_text)
        TextView dateText;

        @BindView(R.id.tv_event_name)
        TextView textViewEventName;
        @BindView(R.id.tv_event_time)
        TextView textViewEvenTime;
        @BindView(R.id.tv_event_location)
        TextView textViewLocation;
        @BindView(R.id.download)
        ImageView imageViewDownload;

        @BindView(R.id.rlt_header)
        RelativeLayout relativeLayoutHeader;
        @BindView(R.id.rlv_event)
        RelativeLayout relativeLayoutEvent;

        @BindView(R.id.tv_year_section)
        TextView textViewYearSection;

        public EventHolder(View itemView) {
            super();
            // Binds the row's child views into the annotated fields; a click anywhere on the row
            // goes to onClick below.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void setEvent(Event event) {
            this.event = event;
            String day = CalendarEvent.getDateWithinStringMonth(event.getCalendarEventStartTime());
            int position = events.indexOf(event);
            Event previous = position > 0 ? events.get(position - 1) : null;
            privousDay = previous != null && previous.getViewType() == CalendarEvent.CHILD_TYPE
                    ? CalendarEvent.getDateWithinStringMonth(previous.getCalendarEventStartTime())
                    : "";
            // The day string must have at least two space-separated parts: the first goes to
            // dateText, the second to dateNum. Fewer parts throw ArrayIndexOutOfBoundsException.
            if (!day.equals(privousDay)) {
                privousDay = day;
                dateNum.setText(privousDay.split(" ")[1]);
                dateText.setText(privousDay.split(" ")[0]);

            }else {
                dateNum.setText("");
                dateText.setText("");
            }
            textViewEvenTime.setText(event.getEventStartTime()+" - "+event.getEventEndTime());
            textViewEventName.setText(event.getEventName());
            textViewLocation.setText(event.getLocation());
            // Both sections are set each time because a recycled view may last have shown a
            // header.
            relativeLayoutHeader.setVisibility(View.GONE);
            relativeLayoutEvent.setVisibility(View.VISIBLE);
        }
        public void setYearSection(Event event){
            this.event = event;
            textViewYearSection.setText(String.valueOf(event.getEventYear()));
            relativeLayoutHeader.setVisibility(View.VISIBLE);
            relativeLayoutEvent.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Header rows are never reported; only event rows reach the listener.
            if (eventClickListener!=null&&event.getViewType()==CalendarEvent.CHILD_TYPE){
                eventClickListener.onClicked(event);
            }
        }
    }
}
