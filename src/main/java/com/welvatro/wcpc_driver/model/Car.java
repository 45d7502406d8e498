/*
 * Holds the vehicle bound to the driver, copied field by field as strings from one JSON object
 * through the inherited get helper. A null object leaves every field null. Values such as
 * maxnumbers and ischarge stay raw strings, so callers parse or compare them themselves.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 司机所绑定的的车辆
 */
public class Car extends XtomObject{
	private String id; //主键
	private String drivinglicense; // 车主 or 公司名称
	private String carbrand; // 车辆品牌
	private String carnumber; // 车辆得车牌号
	private String maxnumbers; // 可容纳得乘员数量
	private String carlevel; // 车辆等级
	private String ischarge; // 是否自主收费
	private String isnewtram; // 是否新车

	public Car(JSONObject object) throws DataParseException{
		if (null!=object) {
			try {
				id = get(object, "id");
				drivinglicense = get(object, "drivinglicense");
				carbrand = get(object, "carbrand");
				carnumber = get(object, "carnumber");
				maxnumbers = get(object, "maxnumbers");
				carlevel = get(object, "carlevel");
				ischarge = get(object, "ischarge");
				isnewtram = get(object, "isnewtram");

			} catch (JSONException e) {
				// A JSONException on any key aborts construction, and the partly filled object is
				// never returned.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getDrivinglicense() {
		return drivinglicense;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public String getMaxnumbers() {
		return maxnumbers;
	}

	public String getCarlevel() {
		return carlevel;
	}

	public String getIscharge() {
		return ischarge;
	}

	public String getIsnewtram() {
		return isnewtram;
	}

}
