/*
 * Builds one vertical tab per item, an icon above a label, with equal widths. Each tap goes to a
 * FoorItemClickListener that holds the bar and the tab's index. refresh repaints the icons and
 * label colours from each item's isSelect, so what is shown follows the items' flags, not
 * currentIndex.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.bean.FoorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项卡: one tab per FoorItem, showing its pressed icon while selected and its normal icon
 * otherwise, with its text when isShowText.
 */
public class MyFoorBar extends LinearLayout {
    int currentIndex;
    List<FoorItem> items = new ArrayList<>();
    FoorItemSelectListener itemSelectListener;

    public MyFoorBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MyFoorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<FoorItem> items) {
        this.items = items;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            FoorItem item = items.get(i);
            if (item.isSelect()) {
                // If several items are selected, the last one wins; if none is, currentIndex keeps
                // its previous value, 0 at first.
                currentIndex = i;
            }
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // A tab with text gets a 26dp icon; without text the icon is as tall as the tab, for
            // example a height of 50dp at density 2 gives 100px.
            int iconSize = (int) (density * (item.isShowText() ? 26 : item.getHeightDp()));
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setText(item.getTabName());
            text.setVisibility(item.isShowText() ? View.VISIBLE : View.GONE);
            tab.addView(text);
            tab.setOnClickListener(new FoorItemClickListener(this, i));
            // Width 0 with weight 1 shares the bar's width evenly among the tabs.
            addView(tab, new LayoutParams(0, (int) (density * item.getHeightDp()), 1));
        }
        refresh();
    }

    public void setItemSelectListener(FoorItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void refresh() {
        // Stops at the shorter of the views and the items, so neither list is indexed past its
        // end.
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            FoorItem item = items.get(i);
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(item.isSelect() ? item.getPressId() : item.getNormalId());
            ((TextView) tab.getChildAt(1)).setTextColor(getResources().getColor(item.isSelect() ? R.color.colorPrimary : R.color.txt999));
        }
    }
}
