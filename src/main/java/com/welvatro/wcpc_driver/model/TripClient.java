/*
 * Carries one passenger order in the driver's current trip: names, addresses, remarks and start
 * and end coordinates. It is parsed once from JSON in the constructor and only read afterwards
 * through getters.
 */
package com.welvatro.wcpc_driver.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 当前行程中的乘客订单(current_client_trip_list 的元素)
 */
public class TripClient extends XtomObject implements Serializable {
	private String id; // 乘客订单id, 与Trip.id同一id空间
	private String avatar;
	private String nickname;
	private String sex;
	private String is_luggage_carry;
	private String remarks;
	private String startaddress;
	private String endaddress;
	/**
	 * Coordinates stay strings; callers parse them with Double.valueOf.
	 */
	private String lat_start;
	private String lng_start;
	private String lat_end;
	private String lng_end;

	/**
	 * A null object leaves all twelve fields null, so callers that parse the coordinates must
	 * allow for null. A JSONException from any key stops the parse as a DataParseException, with
	 * no partial object returned.
	 */
	public TripClient(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				avatar = get(object, "avatar");
				nickname = get(object, "nickname");
				sex = get(object, "sex");
				is_luggage_carry = get(object, "is_luggage_carry");
				remarks = get(object, "remarks");
				startaddress = get(object, "startaddress");
				endaddress = get(object, "endaddress");
				// Coordinates are copied as raw strings with no range or format check, so a
				// non-numeric value only fails later, where a caller runs Double.valueOf on it.
				lat_start = get(object, "lat_start");
				lng_start = get(object, "lng_start");
				lat_end = get(object, "lat_end");
				lng_end = get(object, "lng_end");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getIs_luggage_carry() {
		return is_luggage_carry;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public String getLat_start() {
		return lat_start;
	}

	public String getLng_start() {
		return lng_start;
	}

	public String getLat_end() {
		return lat_end;
	}

	public String getLng_end() {
		return lng_end;
	}
}
