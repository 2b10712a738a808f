/*
 * Builds an iPhone-style bottom pick list as an overlay inside a caller's ViewGroup; the class is
 * not itself a View. The constructor inflates the overlay, adds it hidden and wires the dismiss
 * paths. Tapping the backdrop or cancel only hides it; tapping an item hides it and passes that
 * item's bean to the registered listener. setDataSource copies items into the list the adapter was
 * built on and attaches the adapter, so it must run before the list is shown with content.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.IphoneBottomAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;

import java.util.ArrayList;

public class IphoneBottomlist {
    private View showView = null;
    private TextView exp_text_view;
    private IphoneBottomAdapter adapter = null;
    /**
     * The adapter wraps this list object, so it is changed in place rather than replaced, keeping
     * the adapter in step.
     */
    private ArrayList<BottomPopWindowBean> items = new ArrayList<BottomPopWindowBean>();
    private ListView listView;
    final RelativeLayout choose_list;
    public IphoneBottomlist(Activity act, ViewGroup layout){
        choose_list = (RelativeLayout) act.getLayoutInflater().inflate(R.layout.yuzu_iphone_bottom_list, null);
        layout.addView(choose_list);
        choose_list.setVisibility(View.GONE);
        // A tap on the backdrop outside the list hides the overlay.
        choose_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_list.setVisibility(View.GONE);
            }
        });
        listView = (ListView)choose_list.findViewById(R.id.listView);

        TextView cancel=(TextView) choose_list.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_list.setVisibility(View.GONE);
            }
        });

        adapter = new IphoneBottomAdapter(act,items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose_list.setVisibility(View.GONE);
                // The bean is taken from the adapter at the tapped position, so it matches what
                // was displayed.
                BottomPopWindowBean str = (BottomPopWindowBean) adapter.getItem(position);
                if(iphoneBottomListener!=null){
                    iphoneBottomListener.setOnItemClickListener(str);
                }
            }
        });

    }

    /**
     * A null argument leaves the current items. An empty list clears them.
     */
    public void setDataSource(Activity act,ArrayList<BottomPopWindowBean> citysdata){
        if(citysdata!=null){
            items.clear();
            items.addAll(citysdata);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires the list's parent to be a LinearLayout. The height is written into the existing
     * params object and applies when the list is next laid out.
     */
    public void setHeight(int height){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
        params.height = height;
    }

    public void setVisibility(boolean visible){
        if(choose_list!=null){
            if(visible){
                choose_list.setVisibility(View.VISIBLE);
            }else{
                choose_list.setVisibility(View.GONE);
            }
        }
    }

    public View getShowView(){
        return choose_list;
    }

    /**
     * Posts the refresh to the UI thread, so it can be called from a worker thread.
     */
    public void notifyDataChange(Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * While no listener is set, an item tap only hides the overlay.
     */
    private IphoneBottomListener iphoneBottomListener=null;

    public interface IphoneBottomListener{
        /**
         * 单项点击事件
         * @param str 被点击的项
         */
        void setOnItemClickListener(BottomPopWindowBean str);
    }

    public void setIphoneBottomListener(IphoneBottomListener listener){
        iphoneBottomListener = listener;
    }

}
