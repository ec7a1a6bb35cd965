/*
 * Runs the refresh and paging handshakes for subclasses. A pull-down, or the automatic one when
 * CanDoAutoRefresh holds, calls getPulldownData, which must end in pullDownComplete or
 * pullDownFailure to close the header. A load-more calls getPullupData, which must end in one of
 * the pullUp methods. setBaseAdapter has to be called before pullDownComplete or any pullUp
 * method, since they use the load-more module it stores.
 */
package com.zennolor.mobile.puxinbao.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.view.CarouselView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A list under a banner carousel with pull-down refresh and pull-up paging. Subclasses give the
 * layout (a ptr_frame around item_recy) and the data.
 */
public abstract class CarouselPtrFragment extends BaseFragment {
    protected RecyclerView item_recy;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected CarouselView carouselView;
    private PtrFrameLayout ptrFrame;
    private BaseLoadMoreModule loadMoreModule;

    /**
     * The layout must hold views with ids ptr_frame and item_recy, which onViewCreated looks up.
     */
    public abstract int LayoutResId();

    public abstract boolean CanDoRefresh();

    public abstract boolean CanDoLoadMore();

    public abstract boolean CanDoAutoRefresh();

    public abstract void getPulldownData();

    public abstract void getPullupData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item_recy = view.findViewById(R.id.item_recy);
        item_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrFrame = view.findViewById(R.id.ptr_frame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list, not the frame's content view, is checked, so a pull refreshes only
                // when item_recy is scrolled to its top.
                return CanDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, item_recy, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getPulldownData();
            }
        });
        if (CanDoAutoRefresh()) {
            // Posted so the refresh starts after the frame is laid out; it runs onRefreshBegin, so
            // the first load takes the same path as a pull.
            ptrFrame.post(ptrFrame::autoRefresh);
        }
    }

    /**
     * Wires the adapter's load-more to getPullupData while CanDoLoadMore holds.
     */
    public void setBaseAdapter(BaseQuickAdapter<?, ?> adapter) {
        loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setOnLoadMoreListener(() -> {
            if (CanDoLoadMore()) {
                getPullupData();
            } else {
                // Shows the end state at once instead of asking the subclass for a page.
                loadMoreModule.loadMoreEnd();
            }
        });
    }

    public void pullDownComplete() {
        ptrFrame.refreshComplete();
        // A new first page may be paged again
        loadMoreModule.loadMoreComplete();
    }

    public void pullDownFailure() {
        // The paging state is left as it was when a refresh fails.
        ptrFrame.refreshComplete();
    }

    public void pullUpComplete() {
        loadMoreModule.loadMoreComplete();
    }

    public void pullUpEnd() {
        loadMoreModule.loadMoreEnd();
    }

    public void pullUpFailure() {
        loadMoreModule.loadMoreFail();
    }
}
