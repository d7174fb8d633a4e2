/*
 * Banner page holder that draws each ColorDrawable in a stretched, full-size ImageView. createView
 * builds and keeps the view, and UpdateUI then passes each page's drawable to setImage. createView
 * must therefore run first, or imageView is still null.
 */
package cn.calvito.jmwifi.activity.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

class ImageHolder implements Holder<ColorDrawable> {

    private ImageView imageView;

    @Override
    public void UpdateUI(Context context, int position, ColorDrawable data) {
        setImage(context, position, data);
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }


    public void setImage(Context context, int position, ColorDrawable colorDrawable) {
        imageView.setImageDrawable(colorDrawable);
    }
}
