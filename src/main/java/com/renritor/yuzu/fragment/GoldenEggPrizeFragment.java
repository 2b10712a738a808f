/*
 * Shows a golden egg prize result. It inflates golden_egg_win_prize and sets a fixed visibility
 * state: the small-prize view, egg header and share area appear, while the prize list and
 * big-prize views stay hidden. The list view gets an adapter over a new empty list, so it starts
 * with no rows.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenPrizeListAdapter;
import com.renritor.yuzu.bean.ClubMyPrizeBean;

import java.util.ArrayList;

public class GoldenEggPrizeFragment extends BaseFragment {

    LinearLayout prizeLayout;
    ListView listView;
    GoldenPrizeListAdapter goldenPrizeListAdapter;
    ImageView prizeListHead;
    ImageView eggHeadView;
    FrameLayout eggHeadViewBigPrize;
    LinearLayout smallPrize;
    LinearLayout bigPrize;
    LinearLayout shareLayout;
    LinearLayout listLayout;

    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mActivity is already set when initView builds the
        // adapter.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.golden_egg_win_prize, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        prizeLayout = (LinearLayout) view.findViewById(R.id.prize_layout);
        bigPrize = (LinearLayout) view.findViewById(R.id.big_prize);
        smallPrize = (LinearLayout) view.findViewById(R.id.small_prize);
        prizeListHead = (ImageView) view.findViewById(R.id.prize_list_head);
        eggHeadView = (ImageView) view.findViewById(R.id.egg_head_view);
        eggHeadViewBigPrize = (FrameLayout) view.findViewById(R.id.egg_head_view_big_prize);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        //奖品列表视图
        listLayout.setVisibility(View.GONE);
        //奖品信息视图
        prizeLayout.setVisibility(View.VISIBLE);
        //小奖跳转样式
        bigPrize.setVisibility(View.GONE);
        smallPrize.setVisibility(View.VISIBLE);
        //抽奖页时是彩蛋 奖品列表时为奖品列表
        prizeListHead.setVisibility(View.GONE);
        eggHeadView.setVisibility(View.VISIBLE);
        //大奖
        eggHeadViewBigPrize.setVisibility(View.GONE);
        //分享视图
        shareLayout.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.golden_egg_prize_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter starts with a new empty list, and this class adds no rows to it.
        goldenPrizeListAdapter = new GoldenPrizeListAdapter(mActivity, new ArrayList<ClubMyPrizeBean>());
        listView.setAdapter(goldenPrizeListAdapter);
    }
}
