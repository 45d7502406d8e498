/*
 * Parses a paged reply: the items sit in infor.listItems, and each becomes a T through the
 * subclass's parse, kept in server order.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 返回分页数组: "infor" is {"totalCount":n, "listItems":[...]}, each item turned into a T by parse.
 */
public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
	private final ArrayList<T> objects = new ArrayList<T>();

	public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		// Nothing is parsed for a failed reply; a null or missing infor or listItems leaves an
		// empty list rather than an error.
		if (!isSuccess() || jsonObject.isNull("infor"))
			return;
		try {
			JSONObject infor = jsonObject.getJSONObject("infor");
			if (infor.isNull("listItems"))
				return;
			JSONArray array = infor.getJSONArray("listItems");
			for (int i = 0; i < array.length(); i++)
				objects.add(parse(array.getJSONObject(i)));
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Runs inside this constructor, before subclass fields are initialised.
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
