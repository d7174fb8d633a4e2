/*
 * Base ListView adapter over a list of items, with each row inflated from layoutId. getView
 * obtains a recycled or new ViewHolder, then calls convert and onConvert with the item, so
 * subclasses fill the row through the holder.
 */
package cn.calvito.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*
    ListView适配器的基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected int layoutId;
    public Context context;
    public List<T> data;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference itself and redraws. The adapter keeps and reads the caller's
     * list, not a copy.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int i) {
        // A position past the end gives null instead of throwing.
        if (i >= data.size())
            return null;
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = ViewHolder.get(context, view, viewGroup, layoutId, i);
        convert(viewHolder, getItem(i));
        onConvert(viewHolder, getItem(i), i);
        return viewHolder.getConvertView();
    }

    public void onConvert(ViewHolder viewHolder, T t, int pos) {

    }

    public abstract void convert(ViewHolder holder, T t);
}
