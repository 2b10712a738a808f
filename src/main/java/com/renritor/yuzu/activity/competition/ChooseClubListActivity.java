/*
 * Shows a single-choice list of clubs and returns the chosen club's id and name to the caller as
 * an OK result. onCreate reads the preselected club_id, a name and a viewType from the intent,
 * then initView wires the list and starts getData. getData fetches the clubs on a worker thread,
 * keeps those with a permission of at least 1, marks the one matching club_id and may append an
 * extra entry with id "1". It then swaps the shared list on the UI thread, and MAdapter draws each
 * entry's name and a check icon taken from its "checked" flag.
 */
package com.renritor.yuzu.activity.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ChooseClubListActivity extends ListBaseActivity {

    MAdapter adapter;
    /**
     * Backing data shared by the adapter and the click handler; it is only replaced on the UI
     * thread, so the adapter never sees a half-built list.
     */
    ArrayList<BasicBSONObject> list = new ArrayList<>();
    /**
     * Overwritten in onCreate by getStringExtra, which gives null when the extra is absent; then
     * no entry is prechecked, because equals(null) is false.
     */
    String club_id = "";
    /**
     * 0 appends the extra non-club entry at the end of the list; any other value leaves it out.
     */
    int viewType = 0;

    private String name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        club_id = getIntent().getStringExtra("club_id");
        name = getIntent().getStringExtra("name");
        viewType = getIntent().getIntExtra("viewType", 0);

        initView();
    }


    @Override
    public void initView() {

        ivTitleName.setText("选择俱乐部");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));


        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position can index list directly because the adapter was built on this same list
                // object.
                BasicBSONObject current = list.get(position);
                // Sets the flag on the tapped row and clears it on every other row, so only one
                // check icon shows before the activity closes.
                for (BasicBSONObject cte : list) {
                    if (list.indexOf(cte) == position) {
                        cte.put("checked", true);
                    } else {
                        cte.put("checked", false);
                    }
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("club_id", current.getString("club_id"));
                intent.putExtra("club_name", current.getString("club_name"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        adapter = new MAdapter(this, R.layout.zyl_choose_club_item, list);
        getListView().setAdapter(adapter);
        getData();
    }


    private void getData() {

        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {

                BasicBSONObject ret = DataBaseHelper.getMyAddJoinClubList();

                hiddenProgressBar();
                // An ok value above 0 means success; otherwise the list keeps its previous
                // contents and only the progress bar is hidden.
                if (ret.getInt("ok") > 0) {

                    BasicBSONObject data = (BasicBSONObject) ret.get("list");
                    BasicBSONList clubs = (BasicBSONList) data.get("clubs");

                    final ArrayList<BasicBSONObject> templist = new ArrayList<>();

                    for (Object ob : clubs) {

                        BasicBSONObject mix = (BasicBSONObject) ob;
                        if (mix.getInt("permission") < 1) {
                            continue;
                        }
                        templist.add(mix);

                        // Each kept club gets an explicit false flag, turned to true only when its
                        // club_id equals the preselected id.
                        mix.put("checked", false);
                        if (mix.getString("club_id").equals(club_id)) {
                            mix.put("checked", true);
                        }

                    }


                    if (viewType == 0) {
                        //只添加一个“非俱乐部”选项
                        BasicBSONObject quit = new BasicBSONObject();
                        // The fixed id "1" lets a caller preselect this entry by passing club_id
                        // "1".
                        quit.put("club_id", "1");

                        // The label is a fixed prefix plus the name extra, or a fixed default
                        // label when no name was passed.
                        if (name != null) {
                            quit.put("club_name", "非俱乐部" + name);
                        } else {
                            quit.put("club_name", "非俱乐部八人转");
                        }

                        if (quit.getString("club_id").equals(club_id)) {
                            quit.put("checked", true);
                        }
                        templist.add(quit);
                    }


                    // Built in templist off the UI thread and copied in here, because adapter data
                    // must change on the UI thread right before notifyDataSetChanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            list.clear();
                            list.addAll(templist);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }

            }
        });
    }


    class MAdapter extends XAdapter<BasicBSONObject> {

        public MAdapter(Context mContext, int mLayoutId, List<BasicBSONObject> mData) {
            super(mContext, mLayoutId, mData);
        }

        @Override
        public void convert(XViewHolder holder, int position, BasicBSONObject item) {

            holder.setText(R.id.name, item.getString("club_name"));
            if (item.getBoolean("checked", false)) {
                holder.setImage(R.id.check_im, R.drawable.address_checked_only);
            } else {
                holder.setImage(R.id.check_im, R.drawable.address_check_only);
            }

            // Only the first row shows the spacer view above its content.
            if (holder.getPosition() == 0) {
                holder.getView(R.id.space).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.space).setVisibility(View.GONE);
            }

            View line = holder.getView(R.id.lineView);
            // The last row hides its divider, provided the layout has one.
            if (position == this.getCount() - 1 && line != null) {
                line.setVisibility(View.GONE);
            }

        }
    }
}
