/*
 * Reads the success flag and message common to every server reply; subclasses call this
 * constructor first and then read their payload.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务器返回的公共部分: {"success":true|false, "msg":"..."}
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;

	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		try {
			// A missing or non-boolean success throws here and surfaces as DataParseException.
			success = jsonObject.getBoolean("success");
			msg = get(jsonObject, "msg");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
