/*
 * Row holder for list adapters. It is created together with its inflated row view and stored as
 * that view's tag, so a recycled row returns the same holder. Lookups by id are cached in a
 * SparseArray, so findViewById runs once per id per row.
 */
package cn.calvito.base.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ViewHolder class
 * 主要是帮助解决ListAdapter的优化问题，不用再每次重复设置，控件的引用需要复用
 * just to help solve the listadapter's optimum,more comfortble
 */
public class ViewHolder {

    private SparseArray<View> views;
    private int position;
    private View convertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {
        // A new row is inflated only when the list offers no view to recycle. Otherwise the holder
        // is read back from the tag and its position updated, so any recycled view must come from
        // this class.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // Already created a ConvertView, so just take the Tag
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    // The Convertview to display.
    public View getConvertView() {
        return convertView;
    }

    /**
     * get the item view by id,if don't get it,add in views
     *
     * @param viewId the view's id
     * @param <T>    the view to get
     * @return the type view
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, so the search repeats on every call for that id.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (TextView) view;
    }

    public ImageView getImageView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (ImageView) view;
    }
}
