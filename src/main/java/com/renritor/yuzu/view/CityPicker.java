/*
 * Shows three linked scroll wheels for province, city and county and fills them level by level
 * from records that PlASQLBaseHelper.getSQLData returns for a parent id. getData(0) loads the top
 * level, and each set*Data method then reloads the next level for its default entry, so one call
 * fills all three wheels. Ending a scroll on the province or city wheel reloads the levels below
 * it. Each wheel that ends on a new entry posts a message, and the handler passes that message on
 * to the OnSelectingListener. The getters read the current text from the wheels.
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
import com.renritor.yuzu.request.PlASQLBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CityPicker extends LinearLayout {

	private Context context;
	Button confirm_city;

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;

	private String city_string;// 返回的省市区信息
	private String city_code_string;// 返回的区域编号

	/**
	 * Last id accepted by each wheel's endSelect. Despite the names they hold ids, not indexes,
	 * and they start at -1 so that a first selection with any other id counts as a change.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	private static final int REFRESH_VIEW = 1;

	private List<CityBean> province_list = new ArrayList<CityBean>();
	private List<CityBean> city_list = new ArrayList<CityBean>();
	private List<CityBean> couny_list = new ArrayList<CityBean>();

	/**
	 * Names to preselect on each wheel, matched loosely by getDefault; an empty name selects the
	 * first entry.
	 */
	String province_defa = "";
	String city_defa = "";
	String couny_defa = "";

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * Null defaults become empty strings. onFinishInflate is called directly because no XML
	 * inflation triggers it for this constructor, and it is what builds the wheels and loads the
	 * data.
	 */
	public CityPicker(Context context, String provin, String city, String couny) {
		super(context);
		this.context = context;
		this.province_defa = provin == null ? "" : provin;
		this.city_defa = city == null ? "" : city;
		this.couny_defa = couny == null ? "" : couny;

		getaddressinfo();
		onFinishInflate();
	}

	public CityPicker(Context context) {
		super(context);

		this.context = context;
		getaddressinfo();
		onFinishInflate();
	}

	private void getData(int parentId) {
		String fileName=""+parentId;
		// The id, turned into a string, is the key for the record; the record's "level" field says
		// which wheel its "list" fills.
		BasicBSONObject obj= PlASQLBaseHelper.getSQLData(fileName);
		// When "ok" is not positive, no wheel is changed.
		if (obj.getInt("ok")> 0) {
			BasicBSONList jsonArr = (BasicBSONList) obj.get("list");
			int level = obj.getInt("level");
			if (level == 1) {
				setProvinceData(jsonArr);
			} else if (level == 2) {

				setCityData(jsonArr);
			} else if (level == 3) {

				// Level 3 and any unknown level both fill the county wheel.
				setCounyData(jsonArr);
			} else {
				setCounyData(jsonArr);
			}
		}
	}

	/**
	 * 设置所有省级数据
	 * 
	 * @param provinces
	 */
	private void setProvinceData(BasicBSONList provinces) {
		// Rebuilds the list from scratch so entries from an earlier load do not stay behind.
		province_list.clear();
		for (Object object : provinces) {
			BasicBSONObject provinceObj = (BasicBSONObject) object;
			CityBean cb = new CityBean();
			cb.setCity_name(provinceObj.getString("name"));
			cb.setId(provinceObj.getInt("id"));
			province_list.add(cb);
		}
		provincePicker.setData(province_list);
		// For example, with province_defa "Hubei" and names ["Anhui", "Hubei Province"],
		// getDefault returns 1 and the second entry is preselected.
		provincePicker.setDefault(getDefault(province_defa, province_list));

		// An empty list stops the cascade, and the city and county wheels keep their old data.
		if (province_list.size() > 0) {
			int areaId = province_list.get(
					getDefault(province_defa, province_list)).getId();
			// Loads the cities of the preselected province, and setCityData in turn loads that
			// city's counties.
			getData(areaId);
		}

	}

	/**
	 * 设置所有市级数据
	 * 
	 * @param businessCircle
	 */
	private void setCityData(BasicBSONList businessCircle) {
		city_list.clear();
		for (Object object : businessCircle) {
			BasicBSONObject countryJson = (BasicBSONObject) object;
			CityBean cb = new CityBean();
			cb.setCity_name(countryJson.getString("name"));
			cb.setId(countryJson.getInt("id"));
			city_list.add(cb);
		}
		cityPicker.setData(city_list);
		cityPicker.setDefault(getDefault(city_defa, city_list));

		if (city_list.size() > 0) {
			int areaId = city_list.get(getDefault(city_defa, city_list)).getId();
			getData(areaId);
		}

	}

	/**
	 * 设置所有区级数据
	 * 
	 * @param businessCircle
	 */
	private void setCounyData(BasicBSONList businessCircle) {
		couny_list.clear();
		for (Object object : businessCircle) {
			BasicBSONObject countryJson = (BasicBSONObject) object;
			CityBean cb = new CityBean();
			cb.setCity_name(countryJson.getString("name"));
			cb.setId(countryJson.getInt("id"));
			couny_list.add(cb);
		}
		// The county level ends the cascade, so no further getData call follows.
		counyPicker.setData(couny_list);
		counyPicker.setDefault(getDefault(couny_defa, couny_list));

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Attaching with this as the root makes the layout's views children of the picker, which
		// the findViewById calls below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.yuzu_city_picker,
				this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {
						 

					}

					@Override
					public void endSelect(int id, String text, int seclectIndex) {

						System.out.println("id-->" + id + "text----->" + text);
						// An empty selection returns before the stored id or the listener is
						// touched.
						if (text == null || text.equals(""))
							return;
						// Only a province id different from the last one reloads cities and, by
						// cascade, counties.
						if (tempProvinceIndex != id) {
							System.out.println("endselect");
							getData(id);

							int proCount = Integer.valueOf(provincePicker
									.getListSize());
							// Moves the wheel to its last entry when the reported index is greater
							// than the entry count.
							if (seclectIndex > proCount)
								provincePicker.setDefault(proCount - 1);

						}
						tempProvinceIndex = id;

						// Sending the message defers the listener call until this handler's looper
						// processes it, after endSelect has returned.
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
					public void endSelect(int id, String text, int seclectIndex) {
						if (text == null || text.equals(""))
							return;
						if (temCityIndex != id) {
							getData(id);
							int proCount = Integer.valueOf(cityPicker
									.getListSize());
							if (seclectIndex > proCount)
								cityPicker.setDefault(proCount - 1);
						}
						temCityIndex = id;

					
						Message msg = new Message();
						msg.what = REFRESH_VIEW;

						handler.sendMessage(msg);

					}
				});

		counyPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text, int seclectIndex) {
						if (text == null || text.equals(""))
							return;
						// The county wheel has no level below it, so a change here loads nothing.
						if (tempCounyIndex != id) {

							int proCount = Integer.valueOf(counyPicker
									.getListSize());
							if (seclectIndex > proCount)
								counyPicker.setDefault(proCount - 1);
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
				if (confirmCity != null) {
					confirmCity.confirm();
				}
			}
		});

		// Root id 0 starts the province, city and county cascade.
		getData(0);

	}

	/**
	 * Returns the last index whose name contains text or is contained in it, or 0 when text is
	 * empty or nothing matches. With text "Ann" and names ["Ann", "Annex"], both match and the
	 * result is 1.
	 */
	private int getDefault(String text, List<CityBean> data) {
		int default_toreturn = 0;
		for (int x = 0; x < data.size(); x++) {
			if (!TextUtils.isEmpty(text)) {
				if (data.get(x).getCity_name().contains(text)
						|| text.contains(data.get(x).getCity_name()))
					default_toreturn = x;
			}
		}

		return default_toreturn;
	}

	OnConfirmCity confirmCity;

	public OnConfirmCity getConfirmCity() {
		return confirmCity;
	}

	public void setConfirmCity(OnConfirmCity confirmCity) {
		this.confirmCity = confirmCity;
	}

	public interface OnConfirmCity {
		public void confirm();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW: {
				if (onSelectingListener != null) {
					onSelectingListener.selected(true);
				}
			}
				break;
			}
		};
	};
	private OnSelectingListener onSelectingListener;

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public String getProvince() {
		return provincePicker.getSelectedText();
	}

	/**
	 * 获取城市
	 * 
	 * @return
	 */
	public String getCity() {
		return cityPicker.getSelectedText();
	}

	/**
	 * 获取区县
	 * 
	 * @return
	 */
	public String getCouny() {
		return counyPicker.getSelectedText();
	}

	/**
	 * Also stores the joined text in city_string, with two spaces between the parts, for example
	 * "A  B  C".
	 */
	public String getCity_string() {
		city_string = provincePicker.getSelectedText() + "  "
				+ cityPicker.getSelectedText() + "  "
				+ counyPicker.getSelectedText();
		return city_string;
	}

	private void getaddressinfo() {
	}

}
