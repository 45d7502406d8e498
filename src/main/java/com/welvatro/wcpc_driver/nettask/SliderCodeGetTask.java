/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<String>.
 * Result's parse returns the init_code value of one JSONObject. Callers cast the Object returned
 * by parse to HemaArrayResult<String>, since Result is private.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class SliderCodeGetTask extends BaseNetTask {

	public SliderCodeGetTask(BaseHttpInformation information,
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
				return get(jobject,"init_code");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
		
	}
}
