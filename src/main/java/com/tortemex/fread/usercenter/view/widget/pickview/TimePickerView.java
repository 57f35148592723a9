/*
 * Shows the platform DatePicker inside the base picker's wheel row. The picker is limited to an
 * optional start and end, and starts on the builder's date or on today. When the picker returns
 * its data, the chosen year, month and day go to the listener as a Date at midnight, and the
 * picker is then dismissed. The constructor is private, so Builder collects the settings and
 * build() is the only way to create the view.
 */
package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomPickerListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker (year, month, day) within a range; returnData reports the chosen date.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.listener = builder.listener;
        datePicker = new DatePicker(context);
        // With the calendar view off, only the spinner fields show in the spinner style.
        datePicker.setCalendarViewShown(false);
        if (builder.startDate != null) {
            // The limits are set before the first updateDate, so the start date is applied within
            // them. A null start or end leaves that side open.
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes straight
        // through; January is 0 on both sides.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        wheelRow.addView(datePicker);
    }

    /** Sets the shown date (as a user turning the wheels would). */
    public void setDate(Calendar date) {
        if (date != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void returnData(View v) {
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the hour, minute, second and millisecond. The Date handed to the
            // listener is therefore local midnight of the chosen day, not the current time on that
            // day.
            c.clear();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onTimeSelect(c.getTime(), v);
        }
        // The picker is dismissed even when no listener was given.
        dismiss();
    }

    /**
     * Every setter returns this so calls can be chained. A null date or range is allowed and means
     * today or no limit.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomPickerListener customListener;
        private int dividerColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomPickerListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
