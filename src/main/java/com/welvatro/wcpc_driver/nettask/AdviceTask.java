/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<String>.
 * Result's parse takes one JSONObject and returns its advice_id. Because Result is private,
 * callers receive an Object from parse and can use it only as HemaArrayResult<String>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class AdviceTask extends BaseNetTask {

	public AdviceTask(BaseHttpInformation information,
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
			// A failed lookup is rethrown as DataParseException, matching the declared signature.
			try {
				return get(jobject,"advice_id");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
		
	}
}
