/*
 * Base for data models filled from JSON, offering a string lookup that gives null instead of
 * failing.
 */
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.util.XtomBaseUtil;

/**
 * 所有数据模型的基类
 */
public class XtomObject {

	/**
	 * 取出key对应的字符串; key不存在或为JSON null时返回null
	 */
	protected String get(JSONObject jsonObject, String key) throws JSONException {
		// A null object, a missing key or a JSON null all give null, so only getString itself can
		// throw.
		if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key))
			return null;
		return jsonObject.getString(key);
	}

	protected boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}
}
