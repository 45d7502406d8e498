/*
 * Holds one notice parsed from JSON; only looktype can change afterwards, when a read is
 * confirmed.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统通知
 */
public class Notice extends XtomObject {
	private String id;
	private String keytype; // 通知类型
	private String keyid; // 关联对象id
	private String content;
	private String looktype; // "1"未读 "2"已读
	/**
	 * Raw server time string; the notice list formats it as "yyyy-MM-dd HH:mm".
	 */
	private String regdate;

	/**
	 * A null object leaves every field null; NoticeAdapter then treats the notice as unread, since
	 * a null looktype is not "2".
	 */
	public Notice(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				keytype = get(object, "keytype");
				keyid = get(object, "keyid");
				content = get(object, "content");
				looktype = get(object, "looktype");
				regdate = get(object, "regdate");
			} catch (JSONException e) {
				// Any field error fails the whole notice, so the caller gets no partly parsed
				// object.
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

	public String getKeyid() {
		return keyid;
	}

	public String getContent() {
		return content;
	}

	public String getLooktype() {
		return looktype;
	}

	/**
	 * Changed locally once the server confirms a read ("2").
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

	public String getRegdate() {
		return regdate;
	}
}
