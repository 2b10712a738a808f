package com.renritor.yuzu.clubsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubNearbyActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MapModeMoveMentListActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.activity.NearbyActivity;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import backend.BackendServer;

/** Clubs nearby, from tab 1's nearby button and from my clubs' "+". */
public class ClubsNearbyTest extends ClubSignUpTest {

    /** A new install: no city chosen, none located (the app keeps them in static fields and its records). */
    @Before
    @After
    public void noCity() {
        CityUtil.curCity = null;
        CityUtil.acurCity = null;
        CityUtil.nearList.clear();
        System.clearProperty("yuzu.location");
        BDLocationManger.getInstance().stopLocation();
        Constants.curGeoPoint = null;
        Constants.lastGeoPoint = null;
        Constants.curaddressObject = null;
        Constants.addressObject = null;
        SqlBaseHelper.saveSQLData(new BasicBSONObject(), "location");
        SqlBaseHelper.saveSQLData(new BasicBSONObject(), "city");
    }

    /** The activities tab's right title button: the nearby page. */
    static NearbyActivity openNearby(MainActivity main) {
        click(main, R.id.main_tab_movement);
        assertTrue(clickShown(main.getWindow().getDecorView(), R.id.ivTitleBtnRigh));
        idle();
        return next(NearbyActivity.class);
    }

    /** Without a location the clubs page asks for a city; the clubs of the city picked are listed. */
    @Test
    public void nearbyClubsOfThePickedCity() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        NearbyActivity nearby = openNearby(main);
        View picker = nearby.findViewById(R.id.citySelectview);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertTrue(screen(nearby).contains("当前：自动定位失败"));
        // the picker offers the cities that have competitions
        waitUntil("the cities", () -> exactly(picker, "Shanghai") != null);
        exactly(picker, "Shanghai").performClick();
        idle();
        ListView clubs = nearby.findViewById(R.id.listview);
        waitUntil("Shanghai's clubs", () -> indexOf(clubs, "Riverside Club") >= 0);
        assertEquals(-1, indexOf(clubs, "North Club"));
        assertEquals("Shanghai", CityUtil.getCurLoactionCity());
        tapListRow(clubs, "Riverside Club");
        assertEquals("6553f1000000000000000c01", next(ClubMainPageActivity.class).getIntent().getStringExtra("club_id"));
    }

    /**
     * The venues page's map button: the map of the located city's venues; a tap on a venue tells how many clubs play
     * there and its activities of the days the activity lists have shown, a day opening its list.
     */
    @Test
    public void venuesMapTellsTheClubsOfAVenue() {
        System.setProperty("yuzu.location", "31.2,121.5,Shanghai");
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        answered();
        ListView lv = main.findViewById(R.id.listview);
        main.findViewById(R.id.rank_button1).performClick();
        waitUntil("tomorrow's", () -> indexOf(lv, "Saturday doubles") >= 0);
        main.findViewById(R.id.rank_button2).performClick();
        waitUntil("the next day's", () -> indexOf(lv, "Sunday training") >= 0);
        NearbyActivity nearby = openNearby(main);
        waitUntil("the located city", () -> screen(nearby).contains("当前：Shanghai"));
        click(nearby, R.id.right_rb);
        click(nearby, R.id.zyl_gotoMap);
        MapActivity map = next(MapActivity.class);
        com.baidu.mapapi.map.MapView view = map.findViewById(R.id.bmapsView);
        // the map is centred on the first venue: a tap in the middle is a tap on it
        waitUntil("the venues", () -> {
            view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            return screen(map).contains("个俱乐部在此球馆定期进行活动");
        });
        assertTrue(screen(map).contains("Riverside Hall"));
        assertTrue(screen(map).contains("共有" + BackendServer.store().findAll("clubs", "gym_id", "1").size() + "个俱乐部"));
        assertEquals("0 今天", ((TextView) map.findViewById(R.id.today)).getText().toString().replace('\n', ' '));
        assertEquals("1 明天", ((TextView) map.findViewById(R.id.tomrrow)).getText().toString().replace('\n', ' '));
        assertEquals("1 后天", ((TextView) map.findViewById(R.id.twoday)).getText().toString().replace('\n', ' '));
        click(map, R.id.tomrrow);
        MapModeMoveMentListActivity day = next(MapModeMoveMentListActivity.class);
        ListView rows = day.findViewById(R.id.listView);
        waitUntil("the day's activities", () -> rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(screen(day), screen(day).contains(Constants.getNowDayAfterOrBeforeDay(1) + " 明天") && screen(day).contains("19:00"));
    }

    /** With the location allowed, the located city (setting yuzu.location) is offered; "+" lists every city's clubs, with search. */
    @Test
    public void allClubsFromMyClubsWithSearch() {
        System.setProperty("yuzu.location", "39.9,116.4,Beijing");
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof BasicBSONObject && "club".equals(((BasicBSONObject) item).getString("key"))) {
                rows.performItemClick(null, i, i);
            }
        }
        idle();
        ClubAccountsActivity mine = next(ClubAccountsActivity.class);
        click(mine, R.id.ivTitleBtnRigh);
        ClubNearbyActivity all = next(ClubNearbyActivity.class);
        View picker = all.findViewById(R.id.citySelectview);
        waitUntil("the located city", () -> exactly(picker, "当前：Beijing") != null);
        exactly(picker, "当前：Beijing").performClick();
        idle();
        ListView clubs = all.findViewById(R.id.listview);
        waitUntil("the clubs", () -> indexOf(clubs, "North Club") >= 0 && indexOf(clubs, "Riverside Club") >= 0);
        assertTrue(screen(all).contains("附近俱乐部-(Beijing)"));
        // North Club plays at North Hall, the located point, on two days of the coming week
        View north = clubs.getAdapter().getView(indexOf(clubs, "North Club"), null, clubs);
        assertEquals("0.0km", ((android.widget.TextView) north.findViewById(R.id.distance)).getText().toString());
        android.view.ViewGroup days = north.findViewById(R.id.week_content);
        int marked = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            marked += days.getChildAt(i).isSelected() ? 1 : 0;
        }
        assertEquals(2, marked);

        click(all, R.id.ivTitleBtnRigh);
        EditText key = all.findViewById(R.id.searchText);
        key.setText("North");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        ListView found = all.findViewById(R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        tapListRow(found, "North Club");
        assertEquals("6553f1640000000000000c02", next(ClubMainPageActivity.class).getIntent().getStringExtra("club_id"));
        // the city is kept: the page opens again on its list, the picker hidden
        click(mine, R.id.ivTitleBtnRigh);
        assertFalse(next(ClubNearbyActivity.class).findViewById(R.id.citySelectview).isShown());
    }
}
