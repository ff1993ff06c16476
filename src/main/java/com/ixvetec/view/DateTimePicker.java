package com.ixvetec.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Shows a date picker or a time picker dialog started at the given calendar. The listener gets a
 * copy of that calendar with the picked date (or hour and minute) on OK, and onCancel when the
 * dialog is dismissed without it.
 */
public class DateTimePicker {

    private DateTimePicker() {
    }

    public static DatePickerDialog createDatePicker(Context context, Calendar calendar, final DateTimePickerListener listener) {
        final Calendar picked = (Calendar) calendar.clone();
        final boolean[] finished = {false};
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            picked.set(year, month, dayOfMonth);
            finished[0] = true;
            listener.onDateTimeChange(picked);
            listener.onFinish(picked);
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(d -> {
            if (!finished[0]) {
                listener.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }

    public static TimePickerDialog createTimePicker(Context context, Calendar calendar, final DateTimePickerListener listener) {
        final Calendar picked = (Calendar) calendar.clone();
        final boolean[] finished = {false};
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            picked.set(Calendar.MINUTE, minute);
            finished[0] = true;
            listener.onDateTimeChange(picked);
            listener.onFinish(picked);
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
        dialog.setOnDismissListener(d -> {
            if (!finished[0]) {
                listener.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }
}
