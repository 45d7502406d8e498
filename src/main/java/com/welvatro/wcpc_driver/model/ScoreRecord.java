/*
 * Holds one score entry with id, amount, content and regdate, each read as a string from a JSON
 * object through the inherited get helper. A null object yields null fields, and a JSONException
 * is rethrown as DataParseException.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ScoreRecord extends XtomObject {
	private String id;
	private String amount;
	private String content;
	private String regdate;

	public ScoreRecord(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				amount = get(object, "amount");
				content = get(object, "content");
				regdate = get(object, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

}
