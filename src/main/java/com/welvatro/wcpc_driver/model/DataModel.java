/*
 * Parses a dictionary entry's id and name from JSON and holds a checked flag that only UI code
 * changes through setChecked.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 字典项(评价标签, 投诉原因, 使用说明)
 */
public class DataModel extends XtomObject {
	private String id;
	private String name;
	/**
	 * Selection state of the chip; never read from JSON, starts false.
	 */
	private boolean checked;

	/**
	 * A null object leaves id and name null, and a JSONException is rethrown wrapped as
	 * DataParseException.
	 */
	public DataModel(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				id = get(object, "id");
				name = get(object, "name");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
