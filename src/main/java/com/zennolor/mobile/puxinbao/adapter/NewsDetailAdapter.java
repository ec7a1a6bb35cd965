/*
 * Binds a list of News items to one shared card layout whatever their type, and offers load-more
 * paging through LoadMoreModule. The base adapter picks each row's layout from the item's type
 * using the addItemType table, and convert then fills the card's image, play badge, title, source
 * and time. Type 100 maps to the error_empty layout and is left unbound, because convert has no
 * case for it.
 */
package com.zennolor.mobile.puxinbao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.model.News;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.view.TopCropImageView;

public class NewsDetailAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> implements LoadMoreModule {

    /**
     * Used only to load images into the card.
     */
    private Context mContext;

    public NewsDetailAdapter(Context context, List<News> data) {
        super(data);
        mContext = context;
        // Every type registered here except 100 uses the same item_news_detail layout, so all of
        // them are bound by the one shared branch in convert.
        addItemType(2100, R.layout.item_news_detail);
        addItemType(1100, R.layout.item_news_detail);//文本
        addItemType(1104, R.layout.item_news_detail);//公告
        addItemType(1101, R.layout.item_news_detail);//单图片
        addItemType(1103, R.layout.item_news_detail);//三图片
        addItemType(3, R.layout.item_news_detail);
        addItemType(1200, R.layout.item_news_detail);//图集
        addItemType(1300, R.layout.item_news_detail);//视频
        addItemType(12, R.layout.item_news_detail);//专题
        addItemType(100, R.layout.error_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        switch (item.getItemType()) {
            case 3://大图片
            case 12://专题
            case 1200://图集
            case 1300://视频
            case 2100://广告
            case 1100://文本
            case 1104://公告
            case 1101://单图
            case 1103://三图
                // Each view below gets its visibility set in both branches, because recycled
                // holders would otherwise keep the state of the item they showed before.
                ImageView img_play = helper.getView(R.id.img_play);
                // The badge depends on the content type id, not on the item type used by the
                // switch; ids 1300 and 10 show it.
                if (item.getContentTypeId() == 1300 || item.getContentTypeId() == 10) {
                    img_play.setVisibility(View.VISIBLE);
                } else {
                    img_play.setVisibility(View.GONE);
                }
                RelativeLayout ll_img = helper.getView(R.id.ll_img);
                // The image area is hidden when there are no images; otherwise only the first
                // image is loaded.
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ll_img.setVisibility(View.VISIBLE);
                    TopCropImageView imageView = helper.getView(R.id.iv_news_ico);
                    ImageLoadUtil.displayImage(mContext, item.getContentListImg().get(0), imageView);
                } else {
                    ll_img.setVisibility(View.GONE);
                }
                // A non-null builder value takes precedence over the plain content title.
                if (item.getBuilder() != null) {
                    helper.setText(R.id.tv_new_title, item.getBuilder());//标题
                } else {
                    helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                }
                TextView tv_news_type = helper.getView(R.id.tv_news_type);
                // A null or empty source hides the source label instead of showing blank text.
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type.setVisibility(View.GONE);
                } else {
                    tv_news_type.setVisibility(View.VISIBLE);
                    tv_news_type.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                break;
            default:
                break;
        }
    }
}
