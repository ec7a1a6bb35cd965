/*
 * A header view holding a ViewPager over the banners through CarouselAdapter, with a placeholder
 * drawable behind the pages.
 */
package com.zennolor.mobile.puxinbao.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.adapter.CarouselAdapter;
import com.zennolor.mobile.puxinbao.model.News;

import java.util.List;

/**
 * The banner header of a news list: a pager over the banners.
 */
public class CarouselView extends FrameLayout {

    public CarouselView(Context context, List<News> banners) {
        super(context);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new CarouselAdapter(context, banners));
        pager.setBackgroundResource(R.drawable.zwt);
        // Height is 180 dp in pixels, truncated: at density 2.75 that is 495 px, at 1.5 it is 270.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * getResources().getDisplayMetrics().density)));
    }
}
