/*
 * Feeds a pull-to-refresh list of micro-video news for one channel, in pages of 8, with ad rows
 * and an optional carousel header. getMainList and getPullupData fetch a page: a full page of 8
 * goes through getAd, which appends ad rows before handleData copies everything into the list
 * shared with the adapter, while a shorter page goes to handleData directly. Playback state is
 * shared between the adapter callbacks and the RecyclerView attach listener: currentPlayPosition
 * records the playing row, and isNotify marks a data refresh in progress. When the playing row
 * scrolls out of view it is released, unless it is fullscreen or a refresh caused the detach.
 */
package com.zennolor.mobile.puxinbao.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.activity.detail.NewsWebActivity;
import com.zennolor.mobile.puxinbao.adapter.NewsListAdapter;
import com.zennolor.mobile.puxinbao.base.CarouselPtrFragment;
import com.zennolor.mobile.puxinbao.listener.VideoInitListener;
import com.zennolor.mobile.puxinbao.listener.VideoStartListener;
import com.zennolor.mobile.puxinbao.model.AdInfo;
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

public class MircoVideosFragment extends CarouselPtrFragment {

    private List<News> list;
    private NewsListAdapter adapter;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_title_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter keeps this same list instance, so changing it and then notifying the adapter
        // updates what is on screen.
        list = new ArrayList<News>();

        adapter = new NewsListAdapter(getActivity(), list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);

        View emptyView = View.inflate(getActivity(), R.layout.error_zwt, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rows whose item type is 100 do nothing when tapped.
                if (list.get(position).getItemType() != 100) {
                    //跳转
                    if (list.get(position).getContentTypeId() == 2100) {
                        // An ad row opens the ad URL in a WebView and reports the click with the
                        // current location and ad id, but only when the URL is non-empty.
                        if (!TextUtils.isEmpty(list.get(position).getAdInfo().getUrl())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", list.get(position).getAdInfo().getUrl());
                            startActivity(intent);

                            //统计广告点击数量
                            RequestCenter.countAD(getActivity(), MapUtil.getLocation(getActivity()), list.get(position).getAdInfo().getId());
                        }
                    } else {
                        // Any other row opens NewsWebActivity with the whole News as the "news"
                        // extra.
                        Intent intent = new Intent(getActivity(), NewsWebActivity.class);
                        intent.putExtra("news", list.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
        // On a row's first playback, both view counters are reported with that row's content id.
        adapter.setFirstPlayListener(new VideoInitListener() {
            @Override
            public void init(int position) {
                //统计视频阅读数量
                RequestCenter.countNo(getActivity(), list.get(position).getContentId());
                RequestCenter.countNo2(getActivity(), list.get(position).getContentId());
            }
        });
        adapter.setVideoStartListener(new VideoStartListener() {
            @Override
            public void onStart(int position) {
                // Holds a list index, which the attach and detach listeners compare against
                // adapter-adjusted positions.
                currentPlayPosition = position;
            }
        });
        item_recy.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                RecyclerView.ViewHolder viewHolder = item_recy.getChildViewHolder(view);
                // With a carousel header, layout positions are one ahead of list indexes: layout
                // position 3 is list item 2. handleData adds at most one header, so subtracting 1
                // is enough.
                int position = adapter.getHeaderLayoutCount() > 0 ? viewHolder.getLayoutPosition() - 1 : viewHolder.getLayoutPosition();
                // The playing row has come back into view, so the refresh guard is cleared and a
                // later detach can release it again.
                if (position == currentPlayPosition) {
                    isNotify = false;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                RecyclerView.ViewHolder viewHolder = item_recy.getChildViewHolder(view);
                int position = adapter.getHeaderLayoutCount() > 0 ? viewHolder.getLayoutPosition() - 1 : viewHolder.getLayoutPosition();
                Jzvd jzvd = view.findViewById(R.id.spaplayer);
                // Acts only when the detached row's player holds the URL of the global current
                // player, meaning this row is the one playing.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())
                        && jzvd.mediaInterface != null) {
                    JZMediaSystem mediaSystem = (JZMediaSystem) jzvd.mediaInterface;
                    if (mediaSystem.mediaPlayer != null) {
                        // A row still playing in fullscreen is kept. A paused row, or one without
                        // a media player, is released. releaseVideo also checks the position and
                        // the refresh guard.
                        if (mediaSystem.isPlaying()) {
                            //全屏播放时不释放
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
        });
        // Initial load, which also serves as the first pull-down.
        getMainList();
    }

    private void getMainList() {
        // Any playing video is released before the list is replaced, and currentPlayPosition goes
        // back to -1.
        closePlayer();
        // Requests page 1 with 8 items. The channel id is parsed from a string resource, so that
        // resource must hold a number.
        RequestCenter.getNewsList(getActivity(), 1, 8, Long.parseLong(getString(R.string.micro_channel_id)), 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // On a non-200 code the list is replaced by a single News with content type 100.
                if (jsonFromServer.code != 200) {
                    //后台出错,显示缺省页
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(100);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    NewsList newsList = (NewsList) jsonFromServer.info;
                    // The server's page number is stored, so the next pull-up asks for that page
                    // plus one.
                    pageIndex = newsList.getArticleList().getPageNum();
                    // Exactly 8 items means a full page, so ads are fetched and merged; a shorter
                    // page skips the ad request.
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
                //后台出错,显示缺省页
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


    /**
     * isClear is passed to handleData. isPulldown picks the adapter's own notify with
     * pullDownComplete, or the fragment's guarded notify with pullUpComplete. Every path still
     * calls handleData, so a failed ad request still shows the articles.
     */
    private void getAd(NewsList newsList, boolean isClear, int position, boolean isPulldown) {
        LocateInfo location = MapUtil.getLocation(getActivity());
        RequestCenter.getAD(getActivity(), location, 2, position, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code != 200) {
                    handleData(newsList, isClear);
                    if (isPulldown) {
                        adapter.notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    // Each ad is wrapped in a News with content type 2100 and appended after the
                    // page's articles, which is the type the click handler treats as an ad.
                    List<AdInfo> adInfoList = (List<AdInfo>) jsonFromServer.info;
                    for (AdInfo info : adInfoList) {
                        News news = new News();
                        news.setAdInfo(info);
                        news.setContentTypeId(2100);
                        newsList.getArticleList().getList().add(news);
                    }
                    handleData(newsList, isClear);
                    if (isPulldown) {
                        adapter.notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
                if (isPulldown) {
                    pullDownComplete();
                } else {
                    pullUpComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                handleData(newsList, isClear);
                if (isPulldown) {
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    notifyDataSetChanged();
                    pullUpComplete();
                }
            }
        });
    }

    /**
     * When isClear is true, the list is emptied and the header rebuilt: the old header is always
     * removed, and a new carousel is added only if banners exist and the fragment is attached. The
     * articles are then appended. Callers must notify the adapter afterwards.
     */
    public void handleData(NewsList newsList, boolean isClear) {
        if (isClear) {
            //清理数据
            list.clear();
            //加载轮播
            if (newsList.getBannerList() != null && newsList.getBannerList().size() > 0) {
                hideHeaderView();
                if (getActivity() != null) {
                    carouselView = new CarouselView(getActivity(), newsList.getBannerList());
                    adapter.addHeaderView(carouselView);
                }
            } else {
                hideHeaderView();
            }

        }

        List<News> moreList = newsList.getArticleList().getList();
        list.addAll(moreList);


    }

    private void hideHeaderView() {
        // Removing every header keeps the count at zero or one, which the position adjustment in
        // the attach listeners relies on.
        adapter.removeAllHeaderView();
        carouselView = null;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    /**
     * Load-more is offered only when the list has at least 8 rows, ads included. A short first
     * page, or the single placeholder row, disables it.
     */
    @Override
    public boolean CanDoLoadMore() {
        if (list.size() >= 8) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void getPullupData() {
        // Requests the page after the last one the server reported.
        int index = pageIndex + 1;
        RequestCenter.getNewsList(getActivity(), index, 8, Long.parseLong(getString(R.string.micro_channel_id)), 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // Code 200 appends a page, 201 means there is no more data, and any other code
                // counts as a failure.
                switch (jsonFromServer.code) {
                    case 200:
                        NewsList newsList = (NewsList) jsonFromServer.info;
                        pageIndex = newsList.getArticleList().getPageNum();
                        // Same full-page rule as a refresh, but isClear is false, so rows are
                        // appended and the carousel is left alone.
                        if (newsList.getArticleList().getList().size() == 8) {
                            getAd(newsList, false, 1, false);
                        } else {
                            handleData(newsList, false);
                            // The guarded notify keeps the rebinding it causes from releasing the
                            // playing video.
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

    /**
     * -1 means no row is playing.
     */
    private int currentPlayPosition = -1;
    private int pageIndex = 1;
    /**
     * Set while a refresh is rebinding rows with a video playing; cleared when the playing row
     * reattaches.
     */
    private boolean isNotify;

    public void pausePlayer() {
        if (Jzvd.CURRENT_JZVD != null) {
            // A player still preparing is released rather than paused.
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PREPARING) {
                closePlayer();
            } else {
                // Acts on the global current player, which may sit in any row.
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    public void closePlayer() {
        // Releases every Jzvd player in the process and resets the position, so later detach
        // events match no row.
        Jzvd.releaseAllVideos();
        currentPlayPosition = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    private void releaseVideo(int position) {
        // Only the playing row releases playback, and not while a refresh is pending. For example,
        // with currentPlayPosition 2 and isNotify false, a detach at position 2 closes the player.
        if (position == currentPlayPosition && !isNotify) {
            closePlayer();
        }
    }

    private void notifyDataSetChanged() {
        // The guard is set only when a video is playing; otherwise this is a plain adapter
        // refresh.
        if (currentPlayPosition >= 0) {
            isNotify = true;
        }
        adapter.notifyDataSetChanged();
    }


}
