/*
 * Toggles its ItemOfHelpPager: a click expands a collapsed item and collapses an expanded one.
 */
package cn.calvito.jmwifi.view;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    private final ItemOfHelpPager pager;

    public TitleClickListener(ItemOfHelpPager pager) {
        this.pager = pager;
    }

    public void onClick(View v) {
        pager.setExpanded(pager.collapsed);
    }
}
