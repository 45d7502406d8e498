/*
 * Holds one account record with id, keytype, name, amount and regdate copied as strings from a
 * JSON object. amount stays a string, so any arithmetic must parse it first. A null object leaves
 * every field null, and a JSONException becomes DataParseException.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Trade extends XtomObject {
	private String id; //记录Id
	private String keytype; // 记录类型
	private String name; // 按类型显示的名称
	private String amount; // 金额
	private String regdate; // 操作时间

	public Trade(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				keytype = get(object, "keytype");
				name = get(object, "name");
				amount = get(object, "amount");
				regdate = get(object, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}

	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getRegdate() {
		return regdate;
	}
}
