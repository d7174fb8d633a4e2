/*
 * Shows three solid-colour pages in a non-looping ConvenientBanner and fades in a button that
 * closes the activity once the user reaches the last page. onCreate builds the page list and binds
 * each page to an ImageHolder view. The banner reports scrolling back to this activity, and
 * onPageScrolled and onPageSelected use pageItems.size() to set the button's alpha. The button
 * starts fully transparent.
 */
package cn.calvito.jmwifi.activity.guide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cn.calvito.jmwifi.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Button startButton;
    private ConvenientBanner banner;

    private List<ColorDrawable> pageItems;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        banner = (ConvenientBanner) findViewById(R.id.vp_guide);
        startButton = (Button) findViewById(R.id.btn_guide);
        startButton.setAlpha(0);
        startButton.setOnClickListener(this);
        // After setOnClickListener, which makes the view clickable again.
        startButton.setClickable(false);

        pageItems = new ArrayList<>();
        pageItems.add(new ColorDrawable(Color.parseColor("#ff0000")));
        pageItems.add(new ColorDrawable(Color.parseColor("#00ff00")));
        pageItems.add(new ColorDrawable(Color.parseColor("#0000ff")));
        banner.setPages(new CBViewHolderCreator<ImageHolder>() {
                            @Override
                            public ImageHolder createHolder() {
                                return new ImageHolder();
                            }
                        }, pageItems)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Looping is off, so swiping stops at the last page, which is where the button ends up
        // fully shown.
        banner.setCanLoop(false);
        banner.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags between the second-to-last and last page, positionOffset grows from
        // 0 to 1, so the alpha follows the swipe: with three pages, position 1 at offset 0.5 gives
        // alpha 0.5, and dragging back lowers it again.
        if (position == pageItems.size() - 2) {
            startButton.setAlpha(positionOffset);
        } else if (position == pageItems.size() - 1) {
            // On the last page an offset of 0 is skipped, so the full alpha set by onPageSelected
            // is not reset to 0 while the page rests.
            if (positionOffset != 0) {
                startButton.setAlpha(positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Setting alpha to 1 on selection shows the button fully even if the scroll callbacks
        // stopped short of offset 1.
        if (position == pageItems.size() - 1) {
            startButton.setAlpha(1);
        }
        startButton.setClickable(position == pageItems.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
