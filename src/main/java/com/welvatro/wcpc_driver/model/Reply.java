/*
 * Holds one passenger's review of the driver. It is filled once from a JSON object in the
 * constructor and then only read through getters; there are no setters, so the fields stay as
 * parsed.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 乘客对司机的评价
 */
public class Reply extends XtomObject {
	private String id;
	private String client_id; // 评价的乘客
	private String nickname;
	private String avatar;
	private String point; // 星级 "1".."5"
	private String content;
	private String type_str; // 评价标签, 逗号分隔
	private String regdate;

	/**
	 * A null object leaves every field null. Otherwise each of the eight keys is read with the
	 * inherited get, and a JSONException from any key stops the whole parse as a
	 * DataParseException.
	 */
	public Reply(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				client_id = get(object, "client_id");
				nickname = get(object, "nickname");
				avatar = get(object, "avatar");
				point = get(object, "point");
				content = get(object, "content");
				type_str = get(object, "type_str");
				regdate = get(object, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}

	public String getType_str() {
		return type_str;
	}

	public String getRegdate() {
		return regdate;
	}
}
