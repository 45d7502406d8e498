/*
 * Holds a snapshot of the driver's current state: trip id, flags, final address, score, and
 * today's count and fee as strings. It also holds the entries of current_client_trip_list built as
 * TripClient objects in array order.
 */
package com.welvatro.wcpc_driver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class CurrentStatus extends XtomObject {
	private String current_driver_trip_id;
	private String allgetflag;
	private String finalworkflag;
	private String final_address;
	private String servicescore;
	private String todayservicecount;
	private String todayservicefee;
	/**
	 * The list is created eagerly, so getClients never returns null; it stays empty when the list
	 * key is absent or JSON null.
	 */
	private ArrayList<TripClient> clients = new ArrayList<TripClient>();

	public CurrentStatus(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				current_driver_trip_id = get(object, "current_driver_trip_id");
				allgetflag = get(object, "allgetflag");
				finalworkflag = get(object, "finalworkflag");
				final_address = get(object, "final_address");
				servicescore = get(object, "servicescore");
				todayservicecount = get(object, "todayservicecount");
				todayservicefee = get(object, "todayservicefee");
				// object.isNull is checked first because getString throws on a missing key; the
				// inherited isNull then tests the value's string form.
				if (!object.isNull("current_client_trip_list") && !isNull(object.getString("current_client_trip_list"))) {
					JSONArray array = object.getJSONArray("current_client_trip_list");
					// An element that is not a JSON object makes getJSONObject throw, failing the
					// whole parse as DataParseException.
					for (int i = 0; i < array.length(); i++)
						clients.add(new TripClient(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}

	}

	public String getCurrent_driver_trip_id() {
		return current_driver_trip_id;
	}

	public String getAllgetflag() {
		return allgetflag;
	}

	public String getFinalworkflag() {
		return finalworkflag;
	}

	public String getFinal_address() {
		return final_address;
	}

	public String getServicescore() {
		return servicescore;
	}

	public String getTodayservicecount() {
		return todayservicecount;
	}

	public String getTodayservicefee() {
		return todayservicefee;
	}

	/**
	 * Returns the internal list itself, so caller edits change this object.
	 */
	public ArrayList<TripClient> getClients() {
		return clients;
	}
}
