/*
 * Shows a list of ClubMyPrizeBean rows: onCreateView inflates golden_egg_win_prize, then initView
 * binds its ListView to a GoldenPrizeListAdapter built over an empty list.
 */
package com.renritor.yuzu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenPrizeListAdapter;
import com.renritor.yuzu.bean.ClubMyPrizeBean;

import java.util.ArrayList;

/**
 * The won-prize list of the golden egg screen, in the same layout as GoldenEggPrizeFragment.
 */
public class GoldenEggWinPrizeListFragment extends BaseFragment {
    ListView listView;
    GoldenPrizeListAdapter goldenPrizeListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.golden_egg_win_prize, container, false);
        // initView must run after inflation, because it looks up the ListView inside the inflated
        // view.
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        listView = (ListView) view.findViewById(R.id.golden_egg_prize_list);
        // OVER_SCROLL_NEVER turns off the edge glow and overscroll effect at the ends of the list.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        goldenPrizeListAdapter = new GoldenPrizeListAdapter(getActivity(), new ArrayList<ClubMyPrizeBean>());
        listView.setAdapter(goldenPrizeListAdapter);
    }
}
