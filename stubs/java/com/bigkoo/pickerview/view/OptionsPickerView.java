// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): a bottom dialog with one wheel
// for the first-level options and one for the second level of the chosen first option, a title, and cancel and
// confirm buttons; confirm reports the chosen indexes. Own code, only the members this project calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * The third index is always 0 because this stub has no third wheel, while the real picker supports
 * three levels.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder config;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(OptionsPickerBuilder config) {
        this.config = config;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        Dialog dialog = new Dialog(config.context);
        LinearLayout root = new LinearLayout(config.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(config.context);
        bar.setBackgroundColor(config.dividerColor);
        TextView cancel = button("取消", config.cancelColor);
        TextView title = button(config.titleText, config.textColorCenter);
        TextView submit = button("确定", config.submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(config.context);
        NumberPicker first = new NumberPicker(config.context);
        NumberPicker second = new NumberPicker(config.context);
        wheels.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        fill(first, options1Items);
        fill(second, options2Items == null || options2Items.isEmpty() ? null : options2Items.get(0));
        first.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(second, options2Items == null || newVal >= options2Items.size() ? null : options2Items.get(newVal)));
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // Confirm always passes 0 as the third index.
            if (config.listener != null) config.listener.onOptionsSelect(first.getValue(), second.getValue(), 0, v);
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(config.context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleSize);
        int pad = (int) (12 * config.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static <E> void fill(NumberPicker picker, List<E> items) {
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        if (items == null || items.isEmpty()) {
            names[0] = "";
        } else {
            for (int i = 0; i < items.size(); i++) {
                E item = items.get(i);
                names[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
