/*
 * Banner page holder that shows a drawable resource id in a stretched ImageView. createView must
 * run before UpdateUI, which passes the Integer to setImageResource; a null id would fail on
 * unboxing.
 */
package cn.calvito.jmwifi.activity.home.devicelist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

class IconHolder implements Holder<Integer> {

    private ImageView imageView;

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }


}
