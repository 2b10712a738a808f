/*
 * Keeps one shared instance that turns lists of CityBean into display lists for three levels: each
 * level has a name list and a code list filled in step, so index i of one matches index i of the
 * other. Every fill method clears both lists of its level and refills them from getCity_name and
 * getId, with the id turned to a string. The same list objects are reused and returned on every
 * call, so a list a caller got earlier changes when that level is filled again. The map overloads
 * first pick the bean list by a code key.
 */
package com.renritor.yuzu.util;

import android.content.Context;

import com.renritor.yuzu.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表工具类
 */
public class CitycodeUtil {

	public static CitycodeUtil model;

	private Context context;

	private ArrayList<String> province_list;
	private ArrayList<String> city_list;
	private ArrayList<String> couny_list;

	public ArrayList<String> province_list_code;
	public ArrayList<String> city_list_code;
	public ArrayList<String> couny_list_code;


	private CitycodeUtil() {
		province_list = new ArrayList<String>();
		city_list = new ArrayList<String>();
		couny_list = new ArrayList<String>();
		province_list_code=new ArrayList<String>();
		city_list_code=new ArrayList<String>();
		couny_list_code=new ArrayList<String>();
	}



	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}


	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}


	public void setCity_list_code(ArrayList<String> city_list_code) {
		this.city_list_code = city_list_code;
	}


	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}


	public void setCouny_list_code(ArrayList<String> couny_list_code) {
		this.couny_list_code = couny_list_code;
	}


	public void setProvince_list_code(ArrayList<String> province_list_code) {
		this.province_list_code = province_list_code;
	}


	/**
	 * The first call creates the instance and later calls return that same object, so all callers
	 * share the six lists.
	 */
	public static CitycodeUtil getSingleton() {
		if (model == null) {
			model = new CitycodeUtil();
		}
		return model;
	}


	/**
	 * For beans with ids 11 and 12, the result is their two names and province_list_code becomes
	 * ["11","12"]. An empty input leaves both lists empty.
	 */
	public ArrayList<String> getProvince(List<CityBean> lists){
		if(province_list_code.size()>0){
			province_list_code.clear();
		}
		if(province_list.size()>0){
			province_list.clear();
		}
		for (int i=0;i<lists.size();i++){
			province_list.add(lists.get(i).getCity_name());
			province_list_code.add(""+lists.get(i).getId());
		}
		return province_list;
	}

	public ArrayList<String> getCouny(List<CityBean> lists){
		if(couny_list_code.size()>0){
			couny_list_code.clear();
		}
		if(couny_list.size()>0){
			couny_list.clear();
		}
		for (int i=0;i<lists.size();i++){
			couny_list.add(lists.get(i).getCity_name());
			couny_list_code.add(""+lists.get(i).getId());
		}
		return couny_list;
	}

	public ArrayList<String> getCity(List<CityBean> lists){
		if(city_list_code.size()>0){
			city_list_code.clear();
		}
		if(city_list.size()>0){
			city_list.clear();
		}
		for (int i=0;i<lists.size();i++){
			city_list.add(lists.get(i).getCity_name());
			city_list_code.add(""+lists.get(i).getId());
		}
		return city_list;
	}

	/**
	 * Both lists are cleared before the lookup. If citycode is not a key, list.get returns null
	 * and the toString call throws NullPointerException, leaving the city lists empty.
	 */
	public ArrayList<String> getCity(HashMap<String,List<CityBean>> list,String citycode){
		if(city_list_code.size()>0){
			city_list_code.clear();
		}
		if(city_list.size()>0){
			city_list.clear();
		}
		List<CityBean> city_list_beans=new ArrayList<CityBean>();
		city_list_beans=list.get(citycode);
		System.out.println("city--->"+city_list_beans.toString());
		for (int i=0;i<city_list_beans.size();i++){
			city_list.add(city_list_beans.get(i).getCity_name());
			city_list_code.add(""+city_list_beans.get(i).getId());
		}
		return city_list;
	}

	/**
	 * Works like the map overload of getCity, but fills the couny pair. A missing key throws
	 * NullPointerException after both lists have already been cleared.
	 */
	public ArrayList<String> getCouny(HashMap<String,List<CityBean>> list,String citycode){
		System.out.println("citycode"+citycode);
		if(couny_list_code.size()>0){
			couny_list_code.clear();
		}
		if(couny_list.size()>0){
			couny_list.clear();
		}
		List<CityBean> couny_list_beans=new ArrayList<CityBean>();
		couny_list_beans=list.get(citycode);
		System.out.println("couny--->"+couny_list_beans.toString());
		for (int i=0;i<couny_list_beans.size();i++){
			couny_list.add(couny_list_beans.get(i).getCity_name());
			couny_list_code.add(""+couny_list_beans.get(i).getId());
		}
		return couny_list;
	}
}
