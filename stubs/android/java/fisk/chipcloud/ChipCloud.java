// Stand-in (stubs/) for ChipCloud of the ChipCloud library (fisk.chipcloud), which no registry serves here.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for ChipCloud of the ChipCloud library (not served by any registry here), written from
 * ViewDetailsProductActivity: one clickable chip per label, added to the given ViewGroup and drawn
 * with the config's colours and typeface. Only the mandatory mode is used: exactly one chip is
 * checked; a tap on another chip checks it, unchecks the previous one and reports both.
 */
public class ChipCloud {
    public enum SelectMode { mandatory }

    public interface ChipListener {
        void chipCheckedChange(int index, boolean checked, boolean userClick);
    }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;
    private final ArrayList<TextView> chips = new ArrayList<>();
    private int checked = -1;
    private ChipListener listener;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void addChips(String[] labels) {
        for (String label : labels) {
            TextView chip = new TextView(context);
            int index = chips.size();
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) ((config.useInsetPadding ? 12 : 8) * dp), gap = (int) (4 * dp);
            chip.setText(label);
            if (config.typeface != null)
                chip.setTypeface(config.typeface);
            chip.setPadding(pad, gap, pad, gap);
            chip.setClickable(true);
            chip.setOnClickListener(v -> check(index, true));
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, gap, gap, gap);
            chips.add(chip);
            paint(index);
            layout.addView(chip, params);
        }
    }

    public void setChecked(int index) {
        check(index, false);
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    private void check(int index, boolean userClick) {
        if (index == checked)
            return;
        int previous = checked;
        checked = index;
        if (previous >= 0)
            paint(previous);
        paint(index);
        if (listener != null) {
            if (previous >= 0)
                listener.chipCheckedChange(previous, false, userClick);
            listener.chipCheckedChange(index, true, userClick);
        }
    }

    private void paint(int index) {
        boolean on = index == checked;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        background.setColor(on ? config.checkedChipColor : config.uncheckedChipColor);
        chips.get(index).setBackground(background);
        chips.get(index).setTextColor(on ? config.checkedTextColor : config.uncheckedTextColor);
    }
}
