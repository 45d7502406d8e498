package com.welvatro.hm_FrameWork;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 登录用户: the token every authenticated request carries.
 */
public class HemaUser extends XtomObject {
	private String token;

	/**
	 * A null jobject leaves the token null.
	 */
	public HemaUser(JSONObject jobject) throws DataParseException {
		try {
			token = get(jobject, "token");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public HemaUser(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
