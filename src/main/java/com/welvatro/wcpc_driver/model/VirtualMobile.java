/*
 * Reads the single client_mobile value from a JSON object. A null object leaves it null, and a
 * JSONException is rethrown as DataParseException so callers deal with one error type.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class VirtualMobile extends XtomObject {
	private String client_mobile;

	public VirtualMobile(JSONObject jobject) throws DataParseException {
		if(jobject!=null){
			try {
				client_mobile = get(jobject, "client_mobile");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getClient_mobile() {
		return client_mobile;
	}
}
