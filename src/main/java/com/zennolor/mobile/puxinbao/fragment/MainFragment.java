/*
 * Builds the home screen's tabbed channel pager from a channel list fetched from the server.
 * onViewCreated binds the views, wires the retry and search buttons, creates an adapter over the
 * shared titles and fragments lists, and starts getListData. Each response rebuilds titles, then
 * setNewFragments rebuilds fragments to match them index for index, and the adapter is set on the
 * pager and tab strip again. On success an alliance channel is appended when the list is not
 * empty. On an error code or a failure both lists are emptied and the error panel is shown.
 */
package com.zennolor.mobile.puxinbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.activity.index.SearchActivity;
import com.zennolor.mobile.puxinbao.model.Channel;
import com.zennolor.mobile.puxinbao.network.RequestCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * @Description: 首页
 */
public class MainFragment extends Fragment {

    private SlidingTabLayout tab;
    private LinearLayout llSearch;
    private ViewPager viewPager;
    private TextView refresh;
    private RelativeLayout rl_error;//错误提示图片
    private RelativeLayout rl_channel;//频道
    /**
     * Handle of the last channel request, kept so getListData can cancel it before starting
     * another.
     */
    private Call tagCall;
    /**
     * titles and fragments run in parallel: getCount and getPageTitle read titles, and getItem
     * reads fragments at the same index, so both must have the same length when the adapter is
     * set. setNewFragments keeps this.
     */
    private List<Channel> titles;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab = view.findViewById(R.id.tab);
        llSearch = view.findViewById(R.id.ll_search);
        viewPager = view.findViewById(R.id.vp);
        refresh = view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides all three panels while the request runs, and the callback then shows
                // either the error panel or the channels.
                rl_error.setVisibility(View.GONE);
                rl_channel.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                getListData();
            }
        });
        // The retry listener reads these two fields only when clicked, so assigning them after it
        // was registered still works.
        rl_error = view.findViewById(R.id.rl_error);
        rl_channel = view.findViewById(R.id.rl_channel);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to resumed.
        // NewsFragment and ChineseAllianceFragment load their content in onResume, so each page
        // loads when it is first shown, not when the pager creates it.
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).channelName;
            }
        };
        getListData();
    }

    // 最后一个频道为华文联盟页面，其余为新闻列表
    private void setNewFragments() {
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            // The last index gets the alliance page. With 4 titles (3 from the server plus the
            // appended one), positions 0 to 2 get NewsFragment and position 3 gets
            // ChineseAllianceFragment. With no titles, no fragments are created.
            if (i == titles.size() - 1) {
                ChineseAllianceFragment fragment = new ChineseAllianceFragment();
                fragments.add(fragment);
            } else {
                NewsFragment fragment = new NewsFragment();
                Bundle bundle = new Bundle();
                // NewsFragment reads this argument back under the same "channel" key in its
                // onViewCreated.
                bundle.putSerializable("channel", titles.get(i));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    public void getListData() {
        if (tagCall != null) {
            // Cancelling the earlier call means a slower earlier response cannot overwrite the
            // result of a retry.
            tagCall.cancel();
        }
        tagCall = RequestCenter.getNewsChannel(getActivity(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JsonFromServer json = (JsonFromServer) responseObj;
                // Any code other than 200 is handled like a failure: empty lists and an empty
                // pager under the error panel.
                if (json.code != 200) {
                    rl_error.setVisibility(View.VISIBLE);
                    rl_channel.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    titles.clear();
                    setNewFragments();
                    // Setting the adapter again and rebinding the tab strip makes both pick up the
                    // rebuilt lists.
                    viewPager.setAdapter(fragmentPagerAdapter);
                    tab.setViewPager(viewPager);
                    // The offscreen limit equals the page count, so every page's fragment is kept
                    // once created.
                    viewPager.setOffscreenPageLimit(titles.size());
                    viewPager.setCurrentItem(0);
                } else {
                    rl_error.setVisibility(View.GONE);
                    rl_channel.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    // Unchecked cast; json.info is expected to hold the list of Channel for this
                    // request.
                    List<Channel> list = (List<Channel>) json.info;
                    titles.clear();
                    titles.addAll(list);
                    // The alliance channel is added only when the server returned at least one
                    // channel, so an empty list yields no tabs at all. Being last, it gets
                    // ChineseAllianceFragment, and its other fields stay unset.
                    if (titles.size() > 0) {
                        Channel channel = new Channel();
                        channel.channelName = "华文联盟";
                        titles.add(channel);
                    }
                    setNewFragments();
                    viewPager.setAdapter(fragmentPagerAdapter);
                    tab.setViewPager(viewPager);
                    viewPager.setOffscreenPageLimit(titles.size());
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                rl_error.setVisibility(View.VISIBLE);
                rl_channel.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                titles.clear();
                setNewFragments();
                viewPager.setAdapter(fragmentPagerAdapter);
                tab.setViewPager(viewPager);
                viewPager.setOffscreenPageLimit(titles.size());
                viewPager.setCurrentItem(0);
            }
        });
    }
}
