package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Plain replacement of Android-PickerView's time picker: a dialog at the bottom with a wheel for
 * each field the options' type turns on (year, month, day, hours, minutes, seconds), each followed
 * by its label, starting at the options' date (or now). "确定" reports the chosen time to the
 * time listener and closes; "取消" only closes. The options' dismiss listener is told of every
 * close.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] FIRST = {1900, 1, 1, 0, 0, 0};
    private static final int[] LAST = {2100, 12, 31, 23, 59, 59};

    private final PickerOptions options;
    private final Calendar date;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();

        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) {
                continue;
            }
            List<String> items = new ArrayList<>();
            // The day wheel always lists 01 to 31 here, whatever the month, unlike the library,
            // which shortens the day wheel to the chosen month's length; chosen() clamps instead,
            // so day 31 with February 2023 gives 28 February.
            for (int value = FIRST[i]; value <= LAST[i]; value++) {
                items.add(i == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value));
            }
            wheels[i] = new WheelView(context);
            wheels[i].setCyclic(i != 0);
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(value(date, i) - FIRST[i]);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            String label = options.labels[i];
            if (label != null && !label.isEmpty()) {
                TextView text = new TextView(context);
                text.setText(label);
                row.addView(text);
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(row);
        // The picker is always a Dialog here, whereas the library by default adds the picker to
        // the activity's decor view and uses a dialog only when that option is set.
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (TimePickerView.this.options.dismissListener != null) {
                    TimePickerView.this.options.dismissListener.onDismiss(TimePickerView.this);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.timeSelectListener != null) {
                    TimePickerView.this.options.timeSelectListener.onTimeSelect(chosen().getTime(), v);
                }
                dismiss();
            }
        });
    }

    private static int value(Calendar calendar, int i) {
        return calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    /** The options' date with each field that has a wheel set to the wheel's value. */
    private Calendar chosen() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = wheels[i] != null ? FIRST[i] + wheels[i].getCurrentItem() : value(date, i);
        }
        Calendar calendar = (Calendar) date.clone();
        calendar.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(values[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /** Sets each wheel to the given date's fields. */
    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setCurrentItem(value(date, i) - FIRST[i]);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(com.bigkoo.pickerview.listener.OnDismissListener listener) {
        options.dismissListener = listener;
    }
}
