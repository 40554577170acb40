package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the Android-PickerView library's TimePickerView: a dialog with a date picker (year,
 * month, day) that hands the chosen date, at midnight, to its listener when the user confirms.
 * Built through {@link Builder}; the styling settings are kept but the platform picker is used.
 */
public class TimePickerView {

    /**
     * Receives the date the user confirmed.
     */
    public interface OnTimeSelectListener {
        /**
         * @param date the chosen day at 00:00:00
         * @param v    the view the picker was shown for; null, as it is shown without one
         */
        void onTimeSelect(Date date, View v);
    }

    private final Builder mBuilder;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Opens the dialog on the builder's date, limited to its range.
     */
    public void show() {
        final DatePicker picker = new DatePicker(mBuilder.context);
        Calendar date = mBuilder.date != null ? mBuilder.date : Calendar.getInstance();
        if (mBuilder.startDate != null) {
            picker.setMinDate(mBuilder.startDate.getTimeInMillis());
        }
        if (mBuilder.endDate != null) {
            picker.setMaxDate(mBuilder.endDate.getTimeInMillis());
        }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(mBuilder.context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
                        if (mBuilder.listener != null) {
                            mBuilder.listener.onTimeSelect(chosen.getTime(), null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Collects the picker's settings; build() makes the picker.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private boolean centerLabel = true;
        private int dividerColor;
        private int contentSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * @param type which of year, month, day, hours, minutes, seconds to offer; the stand-in
         *             always offers year, month and day
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /**
         * @param date the date shown when the picker opens; today if not set
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * @param startDate earliest date that can be chosen
         * @param endDate   latest date that can be chosen
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * @param backgroundId colour of the shade behind the picker
         */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /**
         * @param decorView where a non-dialog picker would be added; the stand-in always uses a
         *                  dialog
         */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
