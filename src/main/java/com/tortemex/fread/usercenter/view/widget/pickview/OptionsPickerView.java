/*
 * A bottom picker with one wheel, or two where the second depends on the first. setPicker fills
 * the first wheel. When a list of lists is also given, it shows the second wheel filled from the
 * entry under the first wheel's value. Turning the first wheel refills the second and resets it to
 * its top item. returnData reads the wheel values and closes the picker, and OptionsPickerBuilder
 * supplies the context, listener and optional top layout.
 */
package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomPickerListener;
import com.tortemex.fread.usercenter.view.widget.pickview.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One or two linked wheels of options (e.g. gender, or province then its cities); returnData
 * reports the chosen indexes (the third is always 0).
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<?> items1;
    private List<? extends List<?>> items2;

    private OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.listener = builder.listener;
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        // Keeps each picker's text input from taking focus, so tapping a wheel does not bring up
        // the keyboard.
        wheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        wheelRow.addView(wheel1, lp);
        wheelRow.addView(wheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // Hidden until setPicker receives a second list.
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal);
            }
        });
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        items1 = options1;
        items2 = options2;
        fill(wheel1, options1);
        if (options2 != null) {
            wheel2.setVisibility(View.VISIBLE);
            fillSecond(wheel1.getValue());
        } else {
            wheel2.setVisibility(View.GONE);
        }
    }

    /** Moves the wheels to the given indexes (as a user turning them would). */
    public void setSelectOptions(int option1, int option2) {
        if (items1 == null || option1 < 0 || option1 >= items1.size()) {
            return;
        }
        wheel1.setValue(option1);
        // NumberPicker.setValue does not fire the change listener, so the second wheel is refilled
        // here by hand.
        fillSecond(option1);
        // option2 applies only within the second wheel's new range; otherwise the wheel stays as
        // fillSecond left it.
        if (wheel2.getVisibility() == View.VISIBLE && option2 >= 0 && option2 <= wheel2.getMaxValue()) {
            wheel2.setValue(option2);
        }
    }

    private void fillSecond(int index) {
        // An index outside items2 leaves the second wheel with its previous contents and value.
        if (items2 != null && index >= 0 && index < items2.size()) {
            fill(wheel2, items2.get(index));
        }
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int size = items == null ? 0 : items.size();
        // At least one slot: an empty or null list shows a single blank entry with max 0, while
        // ["A","B"] gives max 1.
        String[] texts = new String[Math.max(1, size)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            // PickerItem supplies its own label; anything else uses String.valueOf, so a null item
            // shows as "null".
            texts[i] = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
        }
        // Clears the old labels first, so the picker never pairs an old, shorter array with the
        // new, larger range while the range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    public void returnData(View v) {
        // Without first-wheel items nothing is reported, but the picker is still dismissed.
        if (listener != null && items1 != null && !items1.isEmpty()) {
            int second = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
            listener.onOptionsSelect(wheel1.getValue(), second, 0, v);
        }
        dismiss();
    }

    public static class OptionsPickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomPickerListener customListener;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * A layoutRes of 0, the default, means the base class adds no top layout.
         */
        public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomPickerListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    /** The items of the first wheel, as given. */
    public List<?> getItems() {
        // Without items, a new empty list is returned each time, so adding to it does not change
        // the picker.
        return items1 == null ? new ArrayList<>() : items1;
    }
}
