/*
 * Parses point and count strings plus the items array, where each element becomes a Tag with its
 * own choice_con and count. Tags keep array order, and the list stays empty rather than null when
 * items is absent, JSON null, or rejected by the inherited isNull check.
 */
package com.welvatro.wcpc_driver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Star extends XtomObject {
	private String point;
	private String count;
	private ArrayList<Tag> tags = new ArrayList<Tag>();

	public Star(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				point = get(object, "point");
				count = get(object, "count"); 
				if (!object.isNull("items") && !isNull(object.getString("items"))) {
					JSONArray array = object.getJSONArray("items");
					// A non-object element makes getJSONObject throw, so one bad item fails the
					// whole Star.
					for (int i = 0; i < array.length(); i++)
						tags.add(new Tag(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getPoint() {
		return point;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}



	/**
	 * Tag is a non-static inner class, so each instance holds a reference to its enclosing Star
	 * and is created through one, as the loop above does.
	 */
	public class Tag extends XtomObject {
		private String choice_con;
		private String count;

		public Tag(JSONObject object) throws DataParseException {
			if (null != object) {
				try {
					choice_con = get(object, "choice_con");
					count = get(object, "count");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		}

		public String getChoice_con() {
			return choice_con;
		}

		public String getCount() {
			return count;
		}
	}


}
