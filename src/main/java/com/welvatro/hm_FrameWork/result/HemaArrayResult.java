/*
 * Parses a server reply whose payload is an array, turning each element into a T through the
 * subclass's parse and keeping them in server order.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 返回数组: "infor" is a list of objects, each turned into a T by parse.
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private final ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		// A failed reply, or a missing or null infor, leaves the list empty.
		if (!isSuccess() || jsonObject.isNull("infor"))
			return;
		try {
			JSONArray array = jsonObject.getJSONArray("infor");
			for (int i = 0; i < array.length(); i++)
				objects.add(parse(array.getJSONObject(i)));
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Called from within this constructor, before the subclass's own field initialisers have run.
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
