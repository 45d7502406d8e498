/*
 * Wraps the alipaysign string read from a JSON object; a null object leaves it null, and JSON
 * errors surface as DataParseException.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AliPayTrade extends XtomObject {
	private String alipaysign;
	
	public AliPayTrade(JSONObject object) throws DataParseException {
		if (null!=object) {
			try {
				alipaysign = get(object, "alipaysign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
