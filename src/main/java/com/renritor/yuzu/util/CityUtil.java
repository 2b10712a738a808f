package com.renritor.yuzu.util;

import com.renritor.yuzu.request.SqlBaseHelper;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.util.ArrayList;
import java.util.List;

/**
 * The city the lists are filtered by (saved in the "city" record with the recently chosen
 * cities), the located city, and the city tables of the city picker.
 */
public class CityUtil {

    /** The city found by the last location fix; null when locating failed. */
    public static String acurCity;
    /** The city chosen by the user (saved). */
    public static String curCity;
    public static boolean IsSaveCity = true;
    /** Labels of the picker's fixed sections: location, recent, hot. */
    public static String[] select_str = {"定位", "最近", "热门"};
    /** Recently chosen cities, newest last. */
    public static List<String> nearList = new ArrayList<>();
    public static String[] nearCity = new String[0];
    public static String[] hort_city = {"北京", "上海", "广州", "深圳", "杭州", "成都", "武汉", "南京", "重庆", "西安"};

    public static String[] a_city = {"安庆", "鞍山", "安阳"};
    public static String[] b_city = {"北京", "保定", "包头", "蚌埠", "宝鸡"};
    public static String[] c_city = {"成都", "重庆", "长沙", "长春", "常州", "沧州"};
    public static String[] d_city = {"大连", "东莞", "大庆", "德州"};
    public static String[] e_city = {"鄂尔多斯", "恩施"};
    public static String[] f_city = {"福州", "佛山", "阜阳"};
    public static String[] g_city = {"广州", "贵阳", "桂林", "赣州"};
    public static String[] h_city = {"杭州", "合肥", "哈尔滨", "海口", "惠州", "邯郸"};
    public static String[] j_city = {"济南", "嘉兴", "金华", "江门", "吉林"};
    public static String[] k_city = {"昆明", "开封"};
    public static String[] l_city = {"兰州", "洛阳", "临沂", "柳州", "廊坊"};
    public static String[] m_city = {"绵阳", "马鞍山"};
    public static String[] n_city = {"南京", "宁波", "南昌", "南宁", "南通"};
    public static String[] p_city = {"莆田", "平顶山"};
    public static String[] q_city = {"青岛", "泉州", "秦皇岛"};
    public static String[] r_city = {"日照"};
    public static String[] s_city = {"上海", "深圳", "苏州", "沈阳", "石家庄", "绍兴", "汕头"};
    public static String[] t_city = {"天津", "太原", "台州", "唐山"};
    public static String[] w_city = {"武汉", "无锡", "温州", "潍坊", "芜湖"};
    public static String[] x_city = {"西安", "厦门", "徐州", "西宁", "襄阳"};
    public static String[] y_city = {"扬州", "烟台", "宜昌", "银川", "盐城"};
    public static String[] z_city = {"郑州", "珠海", "中山", "株洲", "淄博", "湛江"};

    private static final int MAX_NEAR = 6;

    /** The chosen (saved) city, else "". */
    public static String getCurLoactionCity() {
        if (curCity == null) {
            load();
        }
        return curCity == null ? "" : curCity;
    }

    /** Makes city the chosen one and the newest recent city, and saves both. */
    public static void saveCurCity(String city) {
        if (city == null || city.trim().length() == 0) {
            return;
        }
        load();
        curCity = city.trim();
        nearList.remove(curCity);
        nearList.add(curCity);
        while (nearList.size() > MAX_NEAR) {
            nearList.remove(0);
        }
        BasicBSONObject record = new BasicBSONObject();
        record.put("city", curCity);
        BasicBSONList near = new BasicBSONList();
        near.addAll(nearList);
        record.put("near", near);
        SqlBaseHelper.saveSQLData(record, "city");
    }

    /** Fills nearCity from the saved recent cities. */
    public static void getNearCity() {
        load();
        getNearCity(nearList);
    }

    public static void getNearCity(List<String> list) {
        nearCity = list == null ? new String[0] : list.toArray(new String[0]);
    }

    private static boolean loaded = false;

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        BasicBSONObject record = SqlBaseHelper.getSQLData("city");
        if (record != null) {
            if (curCity == null) {
                curCity = record.getString("city");
            }
            Object near = record.get("near");
            if (near instanceof List) {
                nearList.clear();
                for (Object o : (List<?>) near) {
                    nearList.add(String.valueOf(o));
                }
            }
        }
    }
}
