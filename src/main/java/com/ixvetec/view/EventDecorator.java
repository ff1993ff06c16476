/*
 * Gives the calendar view a day decorator. shouldDecorate answers each day by looking it up in a
 * set, and decorate adds one dot span, of fixed radius and colour, to the matching days.
 */
package com.ixvetec.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the days that have events with a dot below the day number.
 */
public class EventDecorator implements DayViewDecorator {

    private static final float DOT_RADIUS = 5f;
    private static final int DOT_COLOR = 0xFFF28C28;

    private final HashSet<CalendarDay> dates;

    public EventDecorator(Collection<CalendarDay> dates) {
        // The dates are copied into a HashSet, so lookups are quick, duplicate days collapse, and
        // later changes to the passed collection do not change which days get dots.
        this.dates = new HashSet<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(DOT_RADIUS, DOT_COLOR));
    }
}
