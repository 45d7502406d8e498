/*
 * A network task whose reply is wrapped in a private Result based on
 * HemaArrayResult<CurrentStatus>. Result's parse builds a CurrentStatus from each JSONObject
 * passed to it. Callers use the value returned by parse only through
 * HemaArrayResult<CurrentStatus>, since Result is private.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.CurrentStatus;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class CurrentStatusTask extends BaseNetTask {

	public CurrentStatusTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<CurrentStatus> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public CurrentStatus parse(JSONObject jobject) throws DataParseException {
			// Exceptions from CurrentStatus are not caught and reach the caller unchanged.
			return new CurrentStatus(jobject);
		}

	}
}
