// Stand-in for Android-PickerView 3.x's OptionsPickerView, written for this app (the library is
// not served by any registry here). A small working three-level picker dialog: a title, a confirm
// button "确定" and three NumberPicker columns; choosing in the first column refreshes the second
// and third, and confirming hands the three indexes to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** Text size of the columns, in sp. */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    // The first- and second-column indexes the later columns were last filled for.
    private int filledFor1 = -1, filledFor2 = -1;

    private OptionsPickerView(final Builder b) {
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // Only a confirm button is built, unlike the library's options picker, whose bar also has
        // a cancel button; here the dialog closes only by confirming or by the back key.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(b.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bar.addView(confirm);
        root.addView(bar);

        View line = new View(context);
        // The divider color goes only to this one line under the title bar, while in the library
        // it colors the lines framing the selected row of each wheel.
        line.setBackgroundColor(b.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            // NumberPicker has setTextColor and setTextSize only from Android 10 (API 29), so on
            // older versions the Builder's center text color and content text size are ignored
            // here, whereas the library's own wheel applies them on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(b.textColorCenter);
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            columns[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh(false);
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh(false);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values set from code fire no change event, so the columns are brought up to date
                // first, keeping the chosen indexes where they still fit.
                refresh(true);
                dialog.dismiss();
                if (b.listener != null) {
                    b.listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), v);
                }
            }
        });
    }

    /** Level one items; level two per level-one index; level three per level-one and level-two index. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(columns[0], items1, false);
        filledFor1 = filledFor2 = -1;
        refresh(false);
    }

    public void show() {
        dialog.show();
    }

    // Refills the second column for the first column's choice and the third for the second's.
    private void refresh(boolean keep) {
        int i1 = columns[0].getValue();
        if (i1 != filledFor1) {
            fill(columns[1], items2 != null && i1 < items2.size() ? items2.get(i1) : null, keep);
            filledFor1 = i1;
            filledFor2 = -1;
        }
        int i2 = columns[1].getValue();
        if (i2 != filledFor2) {
            List<?> third = null;
            if (items3 != null && i1 < items3.size()) {
                List<? extends List<?>> areas = items3.get(i1);
                if (areas != null && i2 < areas.size()) third = areas.get(i2);
            }
            fill(columns[2], third, keep);
            filledFor2 = i2;
        }
    }

    private static void fill(NumberPicker picker, List<?> items, boolean keep) {
        int old = picker.getValue();
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(n, 1)];
        labels[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(keep ? Math.min(old, labels.length - 1) : 0);
        picker.setVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
