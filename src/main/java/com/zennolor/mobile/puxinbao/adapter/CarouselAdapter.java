/*
 * Shows a list of News items as swipeable full-size image pages and opens a matching detail screen
 * when a page is tapped. The pager asks instantiateItem for each page; it builds an image view
 * showing the item's first list image, adds it to the container, and returns that same view as the
 * page key. isViewFromObject compares the key by identity, and destroyItem later removes the view.
 * Taps choose a target screen from the item's content type id.
 */
package com.zennolor.mobile.puxinbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.zennolor.mobile.puxinbao.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.VideoActivity;
import com.zennolor.mobile.puxinbao.model.News;

import java.util.List;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.view.TopCropImageView;

public class CarouselAdapter extends PagerAdapter {
    /**
     * Used to build page views, start activities and show toasts; startActivity is called without
     * FLAG_ACTIVITY_NEW_TASK, so this should be an Activity context.
     */
    private Context mContext;
    /**
     * Page count and every tap read this list directly, so it must be non-null; the pager only
     * sees changes to it after notifyDataSetChanged.
     */
    private List<News> mData;

    public CarouselAdapter(Context mContext, List<News> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is made for every page rather than reused, because destroyItem takes it out
        // of the container again.
        TopCropImageView imageView = new TopCropImageView(mContext);
        // The listener keeps only the page position and looks the item up again when tapped, so it
        // acts on whatever the list holds at that index at that moment.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Videos open without a static page; everything else needs one
                if (!TextUtils.isEmpty(mData.get(position).getContentStaticPage()) || mData.get(position).getContentTypeId() == 1300) {
                    // Example: type 1101 with an empty static page shows the toast below; type
                    // 1300 with an empty page still opens VideoActivity; any unlisted id that has
                    // a page falls to default and nothing happens.
                    switch (mData.get(position).getContentTypeId()) {
                        case 1100://文本
                        case 1101://图文
                        case 1103://三图
                            // Text, picture and three-picture items all pass the whole News object
                            // under the "news" extra to the same web detail screen.
                            Intent intent = new Intent(mContext, NewsWebActivity.class);
                            intent.putExtra("news", mData.get(position));
                            mContext.startActivity(intent);
                            break;
                        case 1300://视频
                            Intent intent1 = new Intent(mContext, VideoActivity.class);
                            intent1.putExtra("news", mData.get(position));
                            mContext.startActivity(intent1);
                            break;
                        case 1200://图集
                            Intent intent2 = new Intent(mContext, ImgsWebActivity.class);
                            intent2.putExtra("news", mData.get(position));
                            mContext.startActivity(intent2);
                            break;
                        case 1104://公告
                            // Announcements go instead to the generic web view, which gets only
                            // the static page url and the title, not the News object.
                            Intent intent3 = new Intent(mContext, WebViewActivity.class);
                            intent3.putExtra("url", mData.get(position).getContentStaticPage());
                            intent3.putExtra("title", mData.get(position).getContentTitle());
                            mContext.startActivity(intent3);
                            break;
                        default:
                    }
                } else {
                    Toast.makeText(mContext, "服务器没有生成链接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only the first image is shown; with a null or empty list the page stays blank but can
        // still be tapped.
        if (mData.get(position).getContentListImg() != null && mData.get(position).getContentListImg().size() > 0)
            ImageLoadUtil.displayImage(mContext, mData.get(position).getContentListImg().get(0), imageView);
        // MATCH_PARENT in both directions makes the image fill the whole page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
