/*
 * Fetches one page of trips. parse wraps the JSON reply in a HemaPageArrayResult subclass whose
 * parse override builds each element as a Trip.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.Trip;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class TripListTask extends BaseNetTask {

	public TripListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		// Callers cast to HemaPageArrayResult<Trip>, because Result is private and the declared
		// return type is Object.
		return new Result(jobject);
	}

	/**
	 * Fixes the element type of the paged result: every element object given to parse becomes a
	 * Trip. A DataParseException from Trip propagates out through the task's parse.
	 */
	private class Result extends HemaPageArrayResult<Trip>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public Trip parse(JSONObject jobject) throws DataParseException {
			return new Trip(jobject);
		}
		
	}
}
