/*
 * Shows one channel's paged news list with a banner header, inserted ads and inline video players.
 * The channel comes from the arguments. onResume loads page 1 while the list is empty, pull-down
 * reloads page 1 and pull-up fetches the next page, always 8 per page. A full page of 8 first goes
 * through getAd, which appends ad items, and handleData then replaces the list and banner on a
 * reload or appends on paging. currentPlayPosition and isNotify, set by the adapter's start
 * listener, the RecyclerView attach and detach listener and notifyDataSetChanged, decide when a
 * video whose row leaves the screen is released.
 */
package com.zennolor.mobile.puxinbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.activity.detail.VideoActivity;
import com.zennolor.mobile.puxinbao.adapter.NewsListAdapter;
import com.zennolor.mobile.puxinbao.base.CarouselPtrFragment;
import com.zennolor.mobile.puxinbao.listener.VideoInitListener;
import com.zennolor.mobile.puxinbao.listener.VideoStartListener;
import com.zennolor.mobile.puxinbao.model.AdInfo;
import com.zennolor.mobile.puxinbao.model.Channel;
import com.zennolor.mobile.puxinbao.model.News;
import com.zennolor.mobile.puxinbao.model.NewsList;
import com.zennolor.mobile.puxinbao.network.RequestCenter;
import com.zennolor.mobile.puxinbao.view.CarouselView;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * @Description: 新闻列表
 */
public class NewsFragment extends CarouselPtrFragment {
    /**
     * Shared with the adapter, so changing it and then calling notify updates the rows.
     */
    private List<News> list;
    private NewsListAdapter adapter;
    /**
     * Page number the server last reported; pull-up requests this plus one.
     */
    private int pageIndex = 1;
    private Channel channel;

    /**
     * List index of the video last started; -1 means none, and closePlayer resets to it.
     */
    private int currentPlayPosition = -1;
    /**
     * Set by notifyDataSetChanged while a video plays, so rows detached by that rebind do not
     * release the player. Cleared when the playing row attaches again.
     */
    private boolean isNotify;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the creator supplied a Channel under "channel", as MainFragment does; the
        // channelId is read on every list request.
        channel = (Channel) getArguments().getSerializable("channel");
        list = new ArrayList<>();
        adapter = new NewsListAdapter(getActivity(), list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.error_zwt, null);
        adapter.setEmptyView(emptyView);
        //点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Rows whose item type is 100 ignore clicks.
                if (list.get(position).getItemType() != 100) {
                    // Routing by content type: 2100 items (built by getAd) open the ad URL and
                    // report the click, and 1104 opens the static page with its title in
                    // WebViewActivity. Otherwise a missing static page is an error except for
                    // video (1300). 1100, 1101 and 1103 go to NewsWebActivity, 1200 to
                    // ImgsWebActivity and 1300 to VideoActivity, and other types with a page do
                    // nothing.
                    if (list.get(position).getContentTypeId() == 2100) {
                        if (!TextUtils.isEmpty(list.get(position).getAdInfo().getUrl())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", list.get(position).getAdInfo().getUrl());
                            startActivity(intent);
                            // The click is reported, with the current location, only when the ad
                            // had a URL to open.
                            RequestCenter.countAD(getActivity(), MapUtil.getLocation(getActivity()), list.get(position).getAdInfo().getId());
                        }
                    } else if (list.get(position).getContentTypeId() == 1104) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", list.get(position).getContentStaticPage());
                        intent.putExtra("title", list.get(position).getContentTitle());
                        startActivity(intent);
                    } else if (TextUtils.isEmpty(list.get(position).getContentStaticPage()) && list.get(position).getContentTypeId() != 1300) {
                        showToast("服务器没有生成链接");
                    } else {
                        switch (list.get(position).getContentTypeId()) {
                            case 1100:
                            case 1101:
                            case 1103:
                                Intent i = new Intent(getActivity(), NewsWebActivity.class);
                                i.putExtra("news", list.get(position));
                                startActivity(i);
                                break;
                            case 1200://图集
                                Intent intent = new Intent(getActivity(), ImgsWebActivity.class);
                                intent.putExtra("news", list.get(position));
                                startActivity(intent);
                                break;
                            case 1300://视频
                                Intent intent2 = new Intent(getActivity(), VideoActivity.class);
                                intent2.putExtra("news", list.get(position));
                                startActivity(intent2);
                                break;
                        }
                    }
                }
            }
        });
        // The first play of an item sends two count requests with its content id.
        adapter.setFirstPlayListener(new VideoInitListener() {
            @Override
            public void init(int position) {
                RequestCenter.countNo(getActivity(), list.get(position).getContentId());
                RequestCenter.countNo2(getActivity(), list.get(position).getContentId());
            }
        });
        adapter.setVideoStartListener(new VideoStartListener() {
            @Override
            public void onStart(int position) {
                // Stored as a list index; the attach and detach listeners compare it after
                // removing the header offset.
                currentPlayPosition = position;
            }
        });
        item_recy.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int position = 0;
                // Layout positions count the banner header as row 0, so 1 is subtracted. For
                // example, layout position 3 with a banner is list index 2. This relies on at most
                // one header, which handleData ensures.
                if (adapter.getHeaderLayoutCount() > 0) {
                    position = item_recy.getChildViewHolder(view).getLayoutPosition() - 1;
                } else {
                    position = item_recy.getChildViewHolder(view).getLayoutPosition();
                }
                // The playing row came back after a rebind, so the notify guard is lifted and a
                // later real scroll-off can release the player.
                if (position == currentPlayPosition) {
                    isNotify = false;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                int position = 0;
                if (adapter.getHeaderLayoutCount() > 0) {
                    position = item_recy.getChildViewHolder(view).getLayoutPosition() - 1;
                } else {
                    position = item_recy.getChildViewHolder(view).getLayoutPosition();
                }
                Jzvd jzvd = view.findViewById(R.id.spaplayer);
                // Acts only when the detached row holds the player whose data source contains the
                // global current player's URL.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (jzvd.mediaInterface != null) {
                        if (((JZMediaSystem) jzvd.mediaInterface).mediaPlayer != null) {
                            // A playing video is kept in fullscreen and released otherwise. A
                            // paused or not-yet-created player is released too. releaseVideo still
                            // checks the position and the notify guard.
                            if (((JZMediaSystem) jzvd.mediaInterface).isPlaying()) {
                                // 全屏播放时不释放
                                if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                                    releaseVideo(position);
                                }
                            } else {
                                releaseVideo(position);
                            }
                        } else {
                            releaseVideo(position);
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load more is offered only once the list holds at least 8 items; for example, 5 items
        // disable it. Ad items count toward the 8.
        if (list.size() >= 8) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error placeholder counts as an item, so after an error onResume does not retry;
        // pull-down does.
        if (list.size() < 1) {
            getMainList();
        }
    }

    //获取首页列表
    private void getMainList() {
        // The running video is released before reloading because the rows it belongs to are about
        // to be replaced.
        closePlayer();
        RequestCenter.getNewsList(getActivity(), 1, 8, channel.channelId, 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Object response) {
                JsonFromServer json = (JsonFromServer) response;
                // A non-200 code replaces the list with a single placeholder item of content type
                // 100.
                if (json.code != 200) {
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(100);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    NewsList newsList = (NewsList) json.info;
                    pageIndex = newsList.getArticleList().getPageNum();
                    // Exactly 8 articles means a full page, so ads are fetched before showing.
                    // Fewer are shown at once with isSet true, which replaces the list.
                    if (newsList.getArticleList().getList().size() == 8) {
                        getAd(newsList, true, 1, true);
                    } else {
                        handleData(newsList, true);
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the placeholder is added only to an empty list, so content already
                // shown stays.
                if (list.size() == 0) {
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(100);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                }
                pullDownFailure();
            }
        });
    }

    //获取广告
    private void getAd(NewsList newsList, boolean isSet, int index, boolean isPullDown) {
        // The location and the fixed arguments 2 and index go to the ad request unchanged.
        LocateInfo info = MapUtil.getLocation(getActivity());
        RequestCenter.getAD(getActivity(), info, 2, index, new DisposeDataListener() {
            @Override
            public void onSuccess(Object response) {
                JsonFromServer json = (JsonFromServer) response;
                if (json.code != 200) {
                    handleData(newsList, isSet);
                    // Pull-down follows closePlayer, so nothing is playing and the plain adapter
                    // notify is enough. Paging uses the local notifyDataSetChanged to guard a
                    // playing video.
                    if (isPullDown) {
                        adapter.notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    // Ads are appended after the page's articles, each wrapped as a News of
                    // content type 2100. For example, 8 articles and 2 ads add 10 items. This
                    // local list shadows the field.
                    List<AdInfo> list = (List<AdInfo>) json.info;
                    for (AdInfo info : list) {
                        News news = new News();
                        news.setAdInfo(info);
                        news.setContentTypeId(2100);
                        newsList.getArticleList().getList().add(news);
                    }
                    handleData(newsList, isSet);
                    if (isPullDown) {
                        adapter.notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
                // Either branch ends the matching refresh or load-more state after the list is
                // updated.
                if (isPullDown) {
                    pullDownComplete();
                } else {
                    pullUpComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // When the ad request fails, the page is still shown, just without ads.
                handleData(newsList, isSet);
                if (isPullDown) {
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    notifyDataSetChanged();
                    pullUpComplete();
                }
            }
        });
    }

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void getPulldownData() {
        // Reloads after 200 ms, using the handler from the base class.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取主列表
                getMainList();
            }
        }, 200);
    }

    @Override
    public void getPullupData() {
        // The next page is pageIndex plus one, and pageIndex is then replaced by the page number
        // the server reports.
        int index = pageIndex + 1;
        RequestCenter.getNewsList(getActivity(), index, 8, channel.channelId, 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Object response) {
                JsonFromServer json = (JsonFromServer) response;
                // 200 carries data, 201 ends paging with no more pages, and any other code is a
                // load-more failure.
                switch (json.code) {
                    case 200:
                        NewsList newsList = (NewsList) json.info;
                        pageIndex = newsList.getArticleList().getPageNum();
                        if (newsList.getArticleList().getList().size() == 8) {
                            getAd(newsList, false, 1, false);
                        } else {
                            handleData(newsList, false);
                            notifyDataSetChanged();
                            pullUpComplete();
                        }
                        break;
                    case 201:
                        pullUpEnd();
                        break;
                    default:
                        pullUpFailure();
                        break;
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                pullUpFailure();
            }
        });
    }


    public void handleData(NewsList newsList, boolean isSet) {
        // On a reload the list is cleared and the header is removed before any new banner is
        // added, so there is never more than one header. This keeps the minus-one offset in the
        // attach listeners correct. Without an activity the banner is skipped.
        if (isSet) {
            //清除数据
            list.clear();
            //处理轮播图
            if (newsList.getBannerList() != null && newsList.getBannerList().size() > 0) {
                //隐藏之前添加的头
                hideHeaderView();
                //显示头部轮播view
                if (getActivity() != null) {
                    carouselView = new CarouselView(getActivity(), newsList.getBannerList());
                    adapter.addHeaderView(carouselView);
                }
            } else {
                //隐藏之前添加的头
                hideHeaderView();
            }
        }
        //填充数据
        List<News> mainList = newsList.getArticleList().getList();
        // Articles, and any ads getAd appended, go to the end of the shared list in order.
        list.addAll(mainList);
    }

    private void hideHeaderView() {
        //隐藏轮播图
        adapter.removeAllHeaderView();
        // carouselView is the base class's field; it is cleared so no removed banner is
        // referenced.
        carouselView = null;
    }

    /**
     * 暂停视频播放
     */
    public void pausePlayer() {
        if (Jzvd.CURRENT_JZVD != null) {
            // A player still preparing is closed outright instead of being paused and resumed.
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PREPARING) {
                closePlayer();
            } else {
                // Any other state pauses through goOnPlayOnPause, which the library can resume
                // later.
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    /**
     * 关闭视频播放
     */
    public void closePlayer() {
        Jzvd.releaseAllVideos();
        // After the reset, releaseVideo matches no row until another video starts.
        currentPlayPosition = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePlayer();
    }

    private void releaseVideo(int position) {
        // Releases only when the detached row is the playing one and the detach did not come from
        // a notify rebind.
        if (position == currentPlayPosition) {
            if (!isNotify) {
                closePlayer();
            }
        }
    }

    private void notifyDataSetChanged() {
        // The guard is raised only when a video is playing, since a rebind may detach and reattach
        // its row.
        if (currentPlayPosition >= 0) {
            isNotify = true;
        }
        adapter.notifyDataSetChanged();
    }
}
