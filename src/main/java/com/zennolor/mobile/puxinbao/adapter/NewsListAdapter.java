/*
 * Binds a feed of News items to row layouts chosen by item type, with load-more paging through
 * LoadMoreModule. The base adapter looks up each row's layout in the addItemType table, and
 * convert fills that layout by the holder's view type: ad, text, single-image, three-image or
 * big-image, gallery and video rows. Video rows embed a SpaPlayer and send poster taps to the base
 * item click listener, first play to the VideoInitListener and preparation to the
 * VideoStartListener, each with the position lowered by one when a header is present. Both of
 * those listeners are optional fields set through their setters.
 */
package com.zennolor.mobile.puxinbao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.listener.VideoInitListener;
import com.zennolor.mobile.puxinbao.listener.VideoStartListener;
import com.zennolor.mobile.puxinbao.model.News;

import java.util.List;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_videoplayer.listener.FirstPlayListener;
import spa.lyh.cn.ft_videoplayer.listener.VideoStatusListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.view.TopCropImageView;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> implements LoadMoreModule {

    /**
     * Used only to load images into row views.
     */
    private Context context;

    public NewsListAdapter(Context context, List<News> data) {
        super(data);
        this.context = context;
        // Each type gets its own row layout except 1100 and 1104, which share item_rc_news_1; 100
        // maps to error_empty, which convert never binds because no case matches it.
        addItemType(2100, R.layout.item_rc_news_0);
        addItemType(1100, R.layout.item_rc_news_1);//文本
        addItemType(1104, R.layout.item_rc_news_1);//公告
        addItemType(1101, R.layout.item_rc_news_2);//单图片
        addItemType(1103, R.layout.item_rc_news_3);//三图片
        addItemType(3, R.layout.item_rc_news_4);//大图片
        addItemType(1200, R.layout.item_rc_news_5);//图集
        addItemType(1300, R.layout.item_rc_news_6);//视频
        addItemType(100, R.layout.error_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        // The holder's view type is the type its layout was created for, so each case reads only
        // view ids that exist in that layout.
        switch (helper.getItemViewType()) {
            case 2100:
                // Ad rows call getAdInfo() and its type without checks, so a 2100 item must carry
                // ad info with a non-null type; only type "2" shows the big image, and any other
                // type hides it.
                ImageView img_big0 = helper.getView(R.id.img_big);
                if (item.getAdInfo().getType().equals("2")) {
                    img_big0.setVisibility(View.VISIBLE);
                    ImageLoadUtil.displayImage(context, item.getAdInfo().getImg(), img_big0);
                } else {
                    img_big0.setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_new_title, item.getAdInfo().getTitle());//标题
                break;
            case 1100://文本
            case 1104://公告
                helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                // The source label is hidden for a null or empty source and shown otherwise, so a
                // recycled row never keeps a stale source; the same pattern repeats in every
                // content case below.
                TextView tv_news_type1 = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type1.setVisibility(View.GONE);
                } else {
                    tv_news_type1.setVisibility(View.VISIBLE);
                    tv_news_type1.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                break;
            case 1101://图文
                // Only the first image is loaded; with no images nothing is loaded.
                TopCropImageView img_small0 = helper.getView(R.id.iv_news_ico);
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), img_small0);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                TextView tv_news_type0 = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type0.setVisibility(View.GONE);
                } else {
                    tv_news_type0.setVisibility(View.VISIBLE);
                    tv_news_type0.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                break;
            case 1103://三图
            case 3://大图
                // Three-image and big-image rows share the view ids img_big, img_small1 and
                // img_small2 in their layouts.
                TopCropImageView img_big1 = helper.getView(R.id.img_big);
                TopCropImageView img_small1 = helper.getView(R.id.img_small1);
                TopCropImageView img_small2 = helper.getView(R.id.img_small2);
                // Images load only when at least three exist. Example: a list of two images loads
                // none, while a list of five loads indices 0, 1 and 2 into the big view and the
                // two small views.
                if (item.getContentListImg() != null && item.getContentListImg().size() > 2) {
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), img_big1);
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(1), img_small1);
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(2), img_small2);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                TextView tv_news_type2 = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type2.setVisibility(View.GONE);
                } else {
                    tv_news_type2.setVisibility(View.VISIBLE);
                    tv_news_type2.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                break;
            case 1200:
                // Gallery rows show only the first image, as their cover.
                TopCropImageView img_big3 = helper.getView(R.id.img_big);
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), img_big3);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                TextView tv_news_type4 = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type4.setVisibility(View.GONE);
                } else {
                    tv_news_type4.setVisibility(View.VISIBLE);
                    tv_news_type4.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                break;
            case 1300:
                String path = item.getMediaUrl();
                SpaPlayer spaplayer = helper.getView(R.id.spaplayer);
                // Only reset the player when it is not already holding this url
                if (spaplayer.jzDataSource != null) {
                    if (!spaplayer.jzDataSource.containsTheUrl(path)) {
                        spaplayer.setUp(path, "");
                    }
                } else {
                    spaplayer.setUp(path, "");
                }
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    // The first content image becomes the player's poster.
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), spaplayer.posterImageView);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());//标题
                TextView tv_news_type5 = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type5.setVisibility(View.GONE);
                } else {
                    tv_news_type5.setVisibility(View.VISIBLE);
                    tv_news_type5.setText(item.getContentSource());//来源
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(item.getContentReleaseTime()));
                // Poster taps go to the base adapter's item click listener, so callers handle them
                // in the same callback as taps on other rows.
                spaplayer.posterImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getOnItemClickListener() != null) {
                            // Layout positions count header rows, so one is subtracted whenever a
                            // header layout is present. Example: with a header, the row at layout
                            // position 4 is reported as data position 3.
                            if (getHeaderLayoutCount() > 0) {
                                getOnItemClickListener().onItemClick(NewsListAdapter.this, view,
                                        helper.getLayoutPosition() - 1);
                            } else {
                                getOnItemClickListener().onItemClick(NewsListAdapter.this, view,
                                        helper.getLayoutPosition());
                            }
                        }
                    }
                });
                // Like the poster tap, these player callbacks work out the position when they
                // fire, not when the row is bound, and do nothing when no listener has been set.
                spaplayer.setFirstPlayListener(new FirstPlayListener() {
                    @Override
                    public void init() {
                        if (initListener != null) {
                            if (getHeaderLayoutCount() > 0) {
                                initListener.init(helper.getLayoutPosition() - 1);
                            } else {
                                initListener.init(helper.getLayoutPosition());
                            }
                        }
                    }
                });
                // Only the preparing state is forwarded, to startListener; the playing, pause,
                // complete, error and normal callbacks are left empty.
                spaplayer.setOnStatusListener(new VideoStatusListener() {

                    @Override
                    public void onStatePreparing() {
                        if (startListener != null) {
                            if (getHeaderLayoutCount() > 0) {
                                startListener.onStart(helper.getLayoutPosition() - 1);
                            } else {
                                startListener.onStart(helper.getLayoutPosition());
                            }
                        }
                    }

                    @Override
                    public void onStatePlaying() {

                    }

                    @Override
                    public void onStatePause() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStateError() {

                    }

                    @Override
                    public void onStateNormal() {

                    }
                });
                break;
        }
    }

    /**
     * Null until setFirstPlayListener is called; the player callback checks for null before using
     * it.
     */
    private VideoInitListener initListener;

    /**
     * The listener also applies to video rows bound earlier, because their callbacks read this
     * field only when they fire.
     */
    public void setFirstPlayListener(VideoInitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * Set through setVideoStartListener and consulted each time a bound player starts preparing.
     */
    private VideoStartListener startListener;

    public void setVideoStartListener(VideoStartListener startListener) {
        this.startListener = startListener;
    }
}
