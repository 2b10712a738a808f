/*
 * Three cascaded scroll pickers let the user choose a province, city and district from a JSON
 * address tree passed in through setAddressObject. Filling the province list picks a default row,
 * records its id and cascades into setCityData, which cascades into setCounyData, so each level is
 * rebuilt from the one above it. The picker views are created in onFinishInflate, which must have
 * run before data arrives, because the set*Data methods write into them. When a selection ends,
 * the stored ids are updated, lower levels are refilled if the id changed, and a message notifies
 * the selecting listener. getAddressJson and the getters read the current picker texts and ids.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CityBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择器
 */
public class XCityPicker extends LinearLayout {

	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private static final int REFRESH_VIEW = 0x001;
	/**
	 * Last id reported by each picker's endSelect. A lower level is rebuilt only when the new id
	 * differs from this one, and -1 means nothing has been reported yet.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;
	private String city_string, city_code_string;
	private List<CityBean> province_list = new ArrayList<CityBean>();
	private List<CityBean> city_list = new ArrayList<CityBean>();
	private List<CityBean> couny_list = new ArrayList<CityBean>();
	/**
	 * Name fragments that getDefault matches to preselect rows; an empty fragment selects row 0.
	 */
	String province_defa = "", city_defa = "", couny_defa = "";
	/**
	 * Ids of the current selection, kept as strings because they are used as addressMap keys and
	 * compared with the JSON city id strings.
	 */
	private String provinceId = "", cityId = "", counyId = "";
	OnConfirmCity confirmCity;
	Button confirm_city;
	private JSONArray addressArray = null;
	/**
	 * Maps a province id string to that province's JSON object, so setCityData and setCounyData
	 * can reach the nested city and area arrays.
	 */
	private HashMap<String, JSONObject> addressMap = new HashMap<String, JSONObject>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_VIEW) {
				if (onSelectingListener != null) {
					onSelectingListener.selected(true);
				}
			}
		}
	};
	private OnSelectingListener onSelectingListener;

	public XCityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
		// A view built in code inflates its layout here by hand; the XML constructor instead
		// relies on the framework calling onFinishInflate after inflation.
		onFinishInflate();
	}

	public XCityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.getaddressinfo();
	}

	public XCityPicker(Context context, String province, String city,
			String couny) {
		super(context);
		this.context = context;
		// Null default names become empty strings, so getDefault falls back to row 0.
		if (province == null)
			province = "";
		if (city == null)
			city = "";
		if (couny == null)
			couny = "";
		this.province_defa = province;
		this.city_defa = city;
		this.couny_defa = couny;
		getaddressinfo();
		onFinishInflate();

	}

	public void setAddressObject(JSONArray addressArray) {
		// Only the first non-null array is kept, and later calls are ignored. A null argument
		// leaves the field null, so a later call can still load data.
		if (this.addressArray == null) {
			this.addressArray = addressArray;
			if (addressArray != null) {
				this.setProvinceData(addressArray);
			}
			this.postInvalidate();
		}
	}

	private void setProvinceData(JSONArray addressArray) {
		// Each top-level entry is registered in addressMap under its id string. A parse failure
		// ends the loop and keeps the entries read so far.
		province_list.clear();
		try {
			int provinceCount = addressArray.length();
			for (int i = 0; i < provinceCount; i++) {
				JSONObject dataObj = addressArray.getJSONObject(i);
				String dataId = dataObj.getString("id");
				this.addressMap.put(dataId, dataObj);
				CityBean pro = new CityBean();
				pro.setCity_name(dataObj.getString("name"));
				pro.setId(Constants.getRealInt(dataId));
				province_list.add(pro);
			}
		} catch (Exception e) {

		}
		provincePicker.setData(province_list);
		provincePicker
				.setDefault(getDefault(province_defa, province_list));
		if (province_list.size() > 0) {
			// provinceId must be set before setCityData, which looks the province up in addressMap
			// by this id.
			provinceId = ""
					+ province_list.get(
							getDefault(province_defa, province_list)).getId();
			setCityData();
		}

	}

	private void setCityData() {
		city_list.clear();
		try {
			JSONObject dataProvince = this.addressMap.get(this.provinceId);
			// A province missing from the map yields an empty city list, which still clears the
			// city picker.
			if (dataProvince != null) {
				JSONArray cityJarray = dataProvince.getJSONArray("city");
				int cityCount = cityJarray.length();
				for (int i = 0; i < cityCount; i++) {
					JSONObject dataObj = cityJarray.getJSONObject(i);
					String dataId = dataObj.getString("id");
					CityBean city = new CityBean();
					city.setCity_name(dataObj.getString("name"));
					city.setId(Constants.getRealInt(dataId));
					city_list.add(city);
				}
			}
		} catch (Exception e) {

		}
		cityPicker.setData(city_list);
		cityPicker.setDefault(getDefault(city_defa, city_list));

		if (city_list.size() > 0) {
			cityId = ""
					+ city_list.get(getDefault(city_defa, city_list)).getId();
			setCounyData();
		}
	}

	/**
	 * Finds the city whose id string equals cityId inside the current province, then lists that
	 * city's area entries, reading the ids with getInt. Any exception, including a province absent
	 * from addressMap, keeps whatever was added before it.
	 */
	private void setCounyData() {
		couny_list.clear();
		try {
			JSONObject dataProvince = this.addressMap.get(this.provinceId);
			JSONArray cityJarray = dataProvince.getJSONArray("city");
			int cityCount = cityJarray.length();
			JSONObject dataCity = null;
			for (int i = 0; i < cityCount; i++) {
				JSONObject dataObj = cityJarray.getJSONObject(i);
				String dataId = dataObj.getString("id");
				if (this.cityId.equals(dataId)) {
					dataCity = dataObj;
					break;
				}
			}
			if (dataCity != null) {
				JSONArray areaJarray = dataCity.getJSONArray("area");
				int areaCount = areaJarray.length();
				for (int i = 0; i < areaCount; i++) {
					JSONObject dataObj = areaJarray.getJSONObject(i);
					CityBean couty = new CityBean();
					couty.setCity_name(dataObj.getString("name"));
					couty.setId(dataObj.getInt("id"));
					couny_list.add(couty);
				}
			}
		} catch (Exception e) {

		}
		counyPicker.setData(couny_list);
		int countyPos = getDefault(couny_defa, couny_list);
		counyPicker.setDefault(countyPos);
		if (couny_list.size() > 0) {
			counyId = "" + couny_list.get(countyPos).getId();
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.yuzu_city_picker,
				this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text, int position) {
				System.out.println("id-->" + id + "text----->" + text);
				// Empty text is ignored, so neither the ids nor the listener are updated.
				if (TextUtils.isEmpty(text))
					return;
				// Only a changed id refills the city and district levels; the REFRESH_VIEW message
				// is sent either way.
				if (tempProvinceIndex != id) {
					provinceId = "" + province_list.get(position).getId();

					int count = Integer.valueOf(provincePicker.getListSize());
					if (position > count) {
						provincePicker.setDefault(count - 1);
					}

					setCityData();
				}
				tempProvinceIndex = id;
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text, int position) {
				if (TextUtils.isEmpty(text))
					return;
				if (temCityIndex != id) {

					int count = Integer.valueOf(cityPicker.getListSize());
					if (position > count) {
						cityPicker.setDefault(count - 1);
					}

					// cityId is set before setCounyData, which matches it against the city ids in
					// the province JSON.
					cityId = "" + city_list.get(position).getId();
					setCounyData();

				}
				temCityIndex = id;
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text, int position) {
				if (TextUtils.isEmpty(text))
					return;
				if (tempCounyIndex != id) {
					int count = Integer.valueOf(counyPicker.getListSize());
					if (position > count) {
						counyPicker.setDefault(count - 1);
					}

					counyId = "" + couny_list.get(position).getId();

				}
				tempCounyIndex = id;
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});
		confirm_city = (Button) findViewById(R.id.confirm_city);
		confirm_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirmCity != null)
					confirmCity.confirm();
			}
		});
	}

	/**
	 * Returns the first row whose name contains defaStr or is contained in it, else 0. Example:
	 * defaStr "Nanjing" against rows "Suzhou", "Nanjing City" gives 1, because "Nanjing City"
	 * contains "Nanjing". An empty defaStr or no match gives 0.
	 */
	private int getDefault(String defaStr, List<CityBean> list) {
		int xpos = 0;
		if (TextUtils.isEmpty(defaStr))
			return xpos;
		for (int i = 0; i < list.size(); i++) {
			String c = list.get(i).getCity_name();
			if (!TextUtils.isEmpty(defaStr)) {
				if (c.contains(defaStr) || defaStr.contains(c)) {
					xpos = i;
					break;
				}
			}
		}
		return xpos;
	}

	/**
	 * Combines the three picker texts with the stored ids. A JSONException from put is swallowed,
	 * which leaves only the fields added before it.
	 */
	public JSONObject getAddressJson() {
		JSONObject address = new JSONObject();
		try {
			address.put("city", cityPicker.getSelectedText());
			address.put("cityid", cityId);
			address.put("district", counyPicker.getSelectedText());
			address.put("districtid", counyId);
			address.put("province", provincePicker.getSelectedText());
			address.put("provinceid", provinceId);
		} catch (JSONException e) {

		}
		return address;
	}

	public OnConfirmCity getConfirmCity() {
		return confirmCity;
	}

	public void setConfirmCity(OnConfirmCity confirmCity) {
		this.confirmCity = confirmCity;
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnConfirmCity {
		public void confirm();
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	public String getProvince() {
		return provincePicker.getSelectedText();
	}

	public String getCity() {
		return cityPicker.getSelectedText();
	}

	public String getCouny() {
		return counyPicker.getSelectedText();
	}

	private void getaddressinfo() {
	}

	public String getCity_string() {
		// Joins the three picker texts with two spaces between them and caches the result in
		// city_string.
		city_string = provincePicker.getSelectedText() + "  "
				+ cityPicker.getSelectedText() + "  "
				+ counyPicker.getSelectedText();

		return city_string;
	}

}
