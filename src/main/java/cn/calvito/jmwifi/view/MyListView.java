package cn.calvito.jmwifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The device list of the home screen, a plain ListView inside the pull-to-refresh layout.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
