/*
 * Two NumberPickers sit side by side. The first lists the text of options1, and the second lists
 * the inner list at the first wheel's index. Turning the first wheel refills the second and moves
 * it back to its first item. setPicker must run before the user turns the wheel or
 * setSelectOptions is called, because both read mOptions2. onSubmitClicked reports the two
 * indexes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** Two option wheels: the first's items by their text, the second's the list that belongs to the first's choice. */
public class OptionsPickerView {
    private final NumberPicker mOne;
    private final NumberPicker mTwo;
    private final OnOptionsSelectListener mListener;
    private List<? extends List<String>> mOptions2;

    OptionsPickerView(View container, OnOptionsSelectListener listener) {
        mListener = listener;
        // The container must be a ViewGroup. Each wheel gets zero width with weight 1, so in a
        // horizontal LinearLayout the two wheels share the width equally.
        mOne = addWheel((ViewGroup) container);
        mTwo = addWheel((ViewGroup) container);
        mOne.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(mTwo, mOptions2.get(newVal).toArray(new String[0]));
            }
        });
    }

    private static NumberPicker addWheel(ViewGroup container) {
        NumberPicker wheel = new NumberPicker(container.getContext());
        // Blocking descendant focus keeps the wheel's built-in text field from taking focus and
        // opening the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static void setValues(NumberPicker wheel, String[] values) {
        // The old labels are cleared first. NumberPicker rejects a label array shorter than its
        // range, so this lets the range change freely before the new array is set to match it.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list gives the range 0 to 0 with no labels, so the wheel shows a single plain
        // 0.
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? null : values);
        wheel.setValue(0);
    }

    public void setPicker(List<?> options1, List<? extends List<String>> options2) {
        mOptions2 = options2;
        String[] names = new String[options1.size()];
        for (int i = 0; i < names.length; i++) {
            // Each option is shown by its toString. For a ProvinceModel that is the province name.
            names[i] = String.valueOf(options1.get(i));
        }
        setValues(mOne, names);
        setValues(mTwo, options2.isEmpty() ? new String[0] : options2.get(0).toArray(new String[0]));
    }

    public void setSelectOptions(int option1, int option2) {
        mOne.setValue(option1);
        // The second wheel is refilled here by hand, because a programmatic setValue does not fire
        // the first wheel's change listener.
        setValues(mTwo, mOptions2.get(option1).toArray(new String[0]));
        mTwo.setValue(option2);
    }

    public void onSubmitClicked() {
        // The third index is always 0, since there is no third wheel.
        mListener.onOptionsSelect(mOne.getValue(), mTwo.getValue(), 0);
    }
}
