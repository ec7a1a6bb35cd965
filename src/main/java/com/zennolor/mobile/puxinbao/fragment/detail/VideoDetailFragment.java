/*
 * Shows one news video passed in the hosting activity's intent as the "news" extra: it fills the
 * title, time, editor and source labels, starts playback, and wires the back, share and "more"
 * buttons. onViewCreated binds the buttons, then initData reads the News and builds the header and
 * both dialogs, then countNo reports the view, so the News must be loaded before countNo or any
 * click handler runs. The player's show and hide callbacks toggle the status bar, and onPause and
 * onDestroy pause or release playback through Jzvd's static methods.
 */
package com.zennolor.mobile.puxinbao.fragment.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jzvd.Jzvd;

import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.base.BaseFragment;
import com.zennolor.mobile.puxinbao.dialog.MoreDialog;
import com.zennolor.mobile.puxinbao.listener.OnViewClickListener;
import com.zennolor.mobile.puxinbao.model.News;
import com.zennolor.mobile.puxinbao.network.RequestCenter;
import com.zennolor.mobile.puxinbao.util.ShareUtil;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_videoplayer.listener.UIStateListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener {

    private News news;
    private SpaPlayer videoplayer;
    RelativeLayout rlBack, rlShare, rlMore;
    ImageView imgZwt;
    /**
     * Opaque handle returned by ShareUtil.initShareDialog; it is only ever passed back into
     * ShareUtil calls.
     */
    private Object shareDialog;
    private MoreDialog moreDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    public void initView(View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlBack = view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        rlShare = view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);

        // The share button's visibility is decided once, when the view is created.
        if (ShareUtil.isActivited()) {
            rlShare.setVisibility(View.VISIBLE);
        } else {
            rlShare.setVisibility(View.GONE);
        }
        rlMore = view.findViewById(R.id.rl_more);
        rlMore.setOnClickListener(this);
        imgZwt = view.findViewById(R.id.img_zwt);
        initView(view);
        initData();
        countNo();
        // The status bar starts hidden; after this the player's UI listener shows and hides it.
        BarUtils.hideStatusBar(getActivity().getWindow());
    }

    public void initData() {
        // The extra must be present, because the header, the dialogs and countNo all read from
        // this News right away.
        news = (News) getActivity().getIntent().getSerializableExtra("news");
        // Runs before the dialogs are built, so the player is set up and started first.
        getHeaderView();

        // The share dialog is prepared once with the title, static page URL and image list, so
        // later taps only show it.
        shareDialog = ShareUtil.initShareDialog(getActivity());
        ShareUtil.initWebPageShare(shareDialog, news.getContentTitle(), news.getContentStaticPage(), news.getContentListImg());
        ShareUtil.registerResultListener(getActivity(), shareDialog);


        moreDialog = new MoreDialog(getActivity());
        moreDialog.setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only the ll_link view is handled; it copies the static page URL, the same URL
                // the share dialog uses.
                if (view.getId() == R.id.ll_link) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", news.getContentStaticPage());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    showToast("链接已经复制到剪切板");
                }
            }
        });
    }

    private void countNo() {
        // Both counting requests send the same content id.
        RequestCenter.countNo(getActivity(), news.getContentId());
        RequestCenter.countNo2(getActivity(), news.getContentId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.rl_more:
                showMoreDialog();
                break;
            case R.id.rl_share:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        // An empty static page URL means there is nothing to share, so a toast is shown instead of
        // the dialog.
        if (!TextUtils.isEmpty(news.getContentStaticPage())) {
            ShareUtil.showDialog(shareDialog);

        } else {
            showToast("服务器没有生成链接");
        }
    }

    private void showMoreDialog() {
        moreDialog.show();
    }

    private void getHeaderView() {

        // These views are looked up in the activity's window, not in the fragment's own view.
        videoplayer = getActivity().findViewById(R.id.videoplayer);

        TextView tvContent = getActivity().findViewById(R.id.tv_content);
        TextView tvPlayNum = getActivity().findViewById(R.id.tv_play_num);
        TextView tvTime = getActivity().findViewById(R.id.tv_time);
        TextView tvDesc = getActivity().findViewById(R.id.tv_desc);
        TextView tvAuthor = getActivity().findViewById(R.id.tv_author);
        TextView tvSource = getActivity().findViewById(R.id.tv_source);

        tvContent.setText(news.getContentTitle());
        tvTime.setText(TimeUtils.getShowTime(news.getContentReleaseTime()));

        // INVISIBLE rather than GONE keeps the label's space in the layout when the author or
        // source is empty.
        if (!TextUtils.isEmpty(news.getContentAuthor())) {
            tvAuthor.setText("责任编辑: " + news.getContentAuthor());
        } else {
            tvAuthor.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(news.getContentSource())) {
            tvSource.setText("来源: " + news.getContentSource());
        } else {
            tvSource.setVisibility(View.INVISIBLE);
        }

        // The player gets the media URL and an empty title.
        videoplayer.setUp(news.getMediaUrl(), "");
        // The first image in the list becomes the poster; with a null or empty list the poster is
        // left unset.
        if (news.getContentListImg() != null && news.getContentListImg().size() > 0)
            ImageLoadUtil.displayImage(getActivity(), news.getContentListImg().get(0), videoplayer.posterImageView);

        videoplayer.setUIChangeListener(new UIStateListener() {
            @Override
            public void uiShow() {
                BarUtils.showStatusBar(getActivity().getWindow());
            }

            @Override
            public void uiHide() {
                BarUtils.hideStatusBar(getActivity().getWindow());
            }
        });
        // Playback starts as soon as the header is filled.
        videoplayer.startVideo();
    }


    public void pausePlayer() {
        if (videoplayer != null) {
            // goOnPlayOnPause is static and acts on whichever Jzvd player is current; the null
            // check only confirms getHeaderView has run.
            Jzvd.goOnPlayOnPause();
        }
    }

    public void closePlayer() {
        if (videoplayer != null) {
            // Releases every Jzvd player in the process, not only this fragment's.
            Jzvd.releaseAllVideos();
        }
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
}
