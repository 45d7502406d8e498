/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<String>.
 * Result's parse returns the complain_id value of one JSONObject. Callers see only an Object from
 * parse and cast it to HemaArrayResult<String>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class ComplainTask extends BaseNetTask {

	public ComplainTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}
	
	private class Result extends HemaArrayResult<String>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public String parse(JSONObject jobject) throws DataParseException {
			// A JSONException from the lookup is rethrown as DataParseException, matching parse's
			// declared exception.
			try {
				return get(jobject, "complain_id");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
		
	}
}
