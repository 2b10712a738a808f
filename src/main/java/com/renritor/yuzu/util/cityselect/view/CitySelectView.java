/*
 * Builds the picker in code: a top row with the current city and a relocate label, then a
 * scrolling column that bindData refills with section headers and city rows. Clicks on the current
 * city, a grid cell or a row all go through select, which forwards non-null cities to the
 * OnCitySelectListener. The relocate label only calls the OnLocationListener. bindData may be
 * called from any thread and does its work on the UI thread; reBindCurrentCity changes the top row
 * alone.
 */
package com.renritor.yuzu.util.cityselect.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.util.cityselect.adapter.HotRecyclerViewAdapter;
import com.renritor.yuzu.util.cityselect.callback.OnCitySelectListener;
import com.renritor.yuzu.util.cityselect.callback.OnItemClickListener;
import com.renritor.yuzu.util.cityselect.callback.OnLocationListener;
import com.renritor.yuzu.util.cityselect.model.CityInfoModel;
import com.renritor.yuzu.util.cityselect.model.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker: the current (located) city with a "relocate" action, the recent cities, the hot
 * cities in a grid, then all cities. Choosing one reports it to the OnCitySelectListener.
 */
public class CitySelectView extends LinearLayout {

    private final TextView currentView;
    private final LinearLayout content;
    private OnCitySelectListener citySelectListener;
    private OnLocationListener locationListener;
    /**
     * The city behind the top row; while it is null, a click on that row reports nothing.
     */
    private CityModel currentCity;

    public CitySelectView(Context context) {
        this(context, null);
    }

    public CitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout currentRow = new LinearLayout(context);
        currentRow.setOrientation(HORIZONTAL);
        currentView = row(context, "");
        // Width 0 with weight 1 lets the current city take all the room the relocate label leaves.
        currentView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        currentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentCity is read at click time, so a later reBindCurrentCity changes what
                // this click reports.
                select(currentCity);
            }
        });
        TextView relocate = row(context, "重新定位");
        relocate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationListener != null) {
                    locationListener.onLocation();
                }
            }
        });
        currentRow.addView(currentView);
        currentRow.addView(relocate);
        addView(currentRow);
        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        scroll.addView(content);
        // The scroll view fills the space below the top row, so only the city sections scroll.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.citySelectListener = listener;
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.locationListener = listener;
    }

    public void bindData(List<CityModel> allCitys, List<CityModel> hotCitys, List<CityModel> nearCitys, CityModel current) {
        // Views may only be changed on the main looper's thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A caller off the UI thread hands the lists on; the rows change on the UI thread
            final List<CityModel> all = allCitys == null ? null : new ArrayList<CityModel>(allCitys),
                    hot = hotCitys == null ? null : new ArrayList<CityModel>(hotCitys),
                    near = nearCitys == null ? null : new ArrayList<CityModel>(nearCitys);
            // Because the lists were copied above, changes the caller makes to its own lists after
            // this call do not reach the rows; the repeated call then takes the main-thread
            // branch.
            post(() -> bindData(all, hot, near, current));
            return;
        }
        reBindCurrentCity(current);
        // Each bind starts from an empty column, so calling bindData again replaces the sections
        // instead of adding to them.
        content.removeAllViews();
        // Sections appear in the order recent, hot, all; a null or empty list also leaves out its
        // header.
        if (nearCitys != null && !nearCitys.isEmpty()) {
            content.addView(header(getContext(), "最近访问的城市"));
            for (CityModel city : nearCitys) {
                content.addView(cityRow(city));
            }
        }
        if (hotCitys != null && !hotCitys.isEmpty()) {
            content.addView(header(getContext(), "热门城市"));
            RecyclerView grid = new RecyclerView(getContext());
            // Three hot cities per grid row.
            grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            HotRecyclerViewAdapter adapter = new HotRecyclerViewAdapter(getContext(), new ArrayList<CityInfoModel>(hotCitys));
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(CityInfoModel city) {
                    // The cast relies on the adapter handing back entries of the list it was
                    // given, all of which are CityModel.
                    select((CityModel) city);
                }
            });
            grid.setAdapter(adapter);
            content.addView(grid);
        }
        if (allCitys != null && !allCitys.isEmpty()) {
            content.addView(header(getContext(), "全部城市"));
            for (CityModel city : allCitys) {
                content.addView(cityRow(city));
            }
        }
    }

    public void reBindCurrentCity(CityModel current) {
        this.currentCity = current;
        // A null city clears the text instead of showing the prefix alone.
        currentView.setText(current == null ? "" : "当前：" + current.getCityName());
    }

    private void select(CityModel city) {
        if (city != null && citySelectListener != null) {
            citySelectListener.onCitySelect(city);
        }
    }

    private TextView cityRow(final CityModel city) {
        TextView view = row(getContext(), city.getCityName());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(city);
            }
        });
        return view;
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.DKGRAY);
        // Converts 12 dp to pixels, e.g. density 3 gives 36 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static TextView header(Context context, String text) {
        // A header is an ordinary row restyled with grey text and a background colour.
        TextView view = row(context, text);
        view.setTextColor(Color.GRAY);
        view.setBackgroundColor(0xFFF2F2F2);
        return view;
    }
}
