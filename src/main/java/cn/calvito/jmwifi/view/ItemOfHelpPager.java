/*
 * A vertical help entry that inflates view_help_item into itself, fills its title button and two
 * text views from the ItemOfHelpPager attributes, and lets the title button toggle the texts.
 * Clicks go through TitleClickListener to setExpanded, which is the only place collapsed changes.
 * Until the first click, the visibility and arrow come from the layout.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.StyleableIds;

public class ItemOfHelpPager extends LinearLayout

{

    private Button titleButton;
    private TextView descriptionView;
    private TextView detailView;

    boolean collapsed = true;

    public ItemOfHelpPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // 获取自定义的属性值
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ItemOfHelpPager);

        // 相当于动态加载了一个View
        // 因为一个自定的ViewGroup是由多个View组成的
        LayoutInflater.from(context).inflate(R.layout.view_help_item, this, true);

        titleButton = findViewById(R.id.btn_item_help);
        descriptionView = findViewById(R.id.tv_item_help_1);
        detailView = findViewById(R.id.tv_item_help_2);

        // 将自定义属性值赋给控件
        titleButton.setText(typedArray.getString(R.styleable.ItemOfHelpPager_help_a_title));
        descriptionView.setText(typedArray.getString(R.styleable.ItemOfHelpPager_help_b_text1));
        detailView.setText(typedArray.getString(R.styleable.ItemOfHelpPager_help_c_text2));

        titleButton.setOnClickListener(new TitleClickListener(this));
    }

    public void setExpanded(boolean show)
    {
        // Kept as the inverse of show so that TitleClickListener can pass it straight back to
        // toggle the item.
        collapsed = !show;
        final Resources resources = getResources();

        // 使用自己准备的两个剪头图片
        final Drawable right = resources.getDrawable(R.drawable.arrow);
        final Drawable down = resources.getDrawable(R.drawable.arrow_down);

        if (show)
        {
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first.
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            titleButton.setCompoundDrawables(null, null, down, null);
            descriptionView.setVisibility(VISIBLE);
            // The detail line stays hidden when its text equals the empty string, so an entry
            // without it shows only the description.
            if (!detailView.getText().equals(""))
                detailView.setVisibility(VISIBLE);
        }
        else
        {
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            titleButton.setCompoundDrawables(null, null, right, null);
            descriptionView.setVisibility(GONE);
            detailView.setVisibility(GONE);
        }
    }
}
