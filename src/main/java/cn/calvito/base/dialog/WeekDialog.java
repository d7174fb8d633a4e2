/*
 * Weekday picker with seven check boxes that reports a bit mask to the listener whenever the
 * dialog is dismissed, not only through the confirm button. Box i in weekBoxes maps to bit i, and
 * the check listener keeps at least one box checked. setWeekMask must follow initView, since it
 * indexes weekBoxes.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;

import java.util.ArrayList;

public class WeekDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private int weekMask = 0b10000000;
    private WeekSelectListener listener;


    private ArrayList<CheckBox> weekBoxes;
    private CheckBox weekDay0;
    private CheckBox weekDay1;
    private CheckBox weekDay2;
    private CheckBox weekDay3;
    private CheckBox weekDay4;
    private CheckBox weekDay5;
    private CheckBox weekDay6;

    public WeekDialog(Context context, int theme) {
        super(context, theme);
    }

    // keeps at least one day checked
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Counts after the change, so a count of 0 means the box just cleared was the last;
        // re-checking it calls this method again, this time with a count of 1.
        int count = 0;
        for (CheckBox cb : weekBoxes) {
            if (cb.isChecked()) {
                count++;
            }
        }
        if (count == 0) {
            buttonView.setChecked(true);
        }
    }

    public void setListener(WeekSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_week;
    }

    @Override
    public void initView(View view) {
        weekDay0 = (CheckBox) view.findViewById(IdRes.cb_week_day0);
        weekDay1 = (CheckBox) view.findViewById(IdRes.cb_week_day1);
        weekDay2 = (CheckBox) view.findViewById(IdRes.cb_week_day2);
        weekDay3 = (CheckBox) view.findViewById(IdRes.cb_week_day3);
        weekDay4 = (CheckBox) view.findViewById(IdRes.cb_week_day4);
        weekDay5 = (CheckBox) view.findViewById(IdRes.cb_week_day5);
        weekDay6 = (CheckBox) view.findViewById(IdRes.cb_week_day6);

        weekBoxes = new ArrayList<>();
        weekBoxes.add(weekDay0);
        weekBoxes.add(weekDay1);
        weekBoxes.add(weekDay2);
        weekBoxes.add(weekDay3);
        weekBoxes.add(weekDay4);
        weekBoxes.add(weekDay5);
        weekBoxes.add(weekDay6);
        view.findViewById(IdRes.btn_week_confirm).setOnClickListener(this);
        for (CheckBox cb : weekBoxes) {
            cb.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Only checks boxes, never clears them, and reads bits 0 to 6 only: 0b10000101 checks boxes 0
     * and 2 and ignores bit 7.
     */
    public void setWeekMask(int weekMask) {
        for (int i = 0; i < 7; i++) {
            // need is 1, 2, 4 and so on up to 64.
            int need = (int) Math.pow(2, i);
            if ((weekMask & need) == need) {
                weekBoxes.get(i).setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm just dismisses; the mask is built and reported in dismiss.
        if (v.getId() == IdRes.btn_week_confirm) {
            dismiss();
        }
    }

    // bit i is set for each checked box, bit 7 is always set
    @Override
    public void dismiss() {
        // For example, boxes 0 and 2 checked give 1 + 4 = 5, and adding bit 7 makes 133.
        int tempWeekMask = 0b00000000;
        for (int i = 0; i < weekBoxes.size(); i++) {
            if (weekBoxes.get(i).isChecked()) {
                // Math.pow returns a double; the compound += narrows the sum back to int.
                tempWeekMask += Math.pow(2, i);
            }
        }

        tempWeekMask += 0b10000000;

        if (listener != null) {
            listener.onWeekSelected(tempWeekMask);
        }
        super.dismiss();
    }
}
