/*
 * Holds the seven signed WeChat Pay order fields returned by the server. The constructor parses
 * them once, and getters read them back unchanged.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 微信支付下单参数, 原样交给PayReq
 */
public class WxPayTrade extends XtomObject {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packageValue; // JSON key "package"
	private String noncestr;
	private String timestamp;
	private String sign;

	/**
	 * A null object leaves every field null. A JSONException from any key is rethrown as a
	 * DataParseException.
	 */
	public WxPayTrade(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				appid = get(object, "appid");
				partnerid = get(object, "partnerid");
				prepayid = get(object, "prepayid");
				// "package" is a Java keyword and cannot be a field name, so its value is stored
				// in packageValue.
				packageValue = get(object, "package");
				noncestr = get(object, "noncestr");
				timestamp = get(object, "timestamp");
				sign = get(object, "sign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
