package com.ixvetec.view;

import java.util.Calendar;

/**
 * Callbacks of the DateTimePicker dialogs.
 */
public interface DateTimePickerListener {

    /**
     * The user confirmed; calendar holds the chosen date or time.
     */
    void onFinish(Calendar calendar);

    /**
     * The date or time shown in the picker changed.
     */
    void onDateTimeChange(Calendar calendar);

    void onCancel();
}
