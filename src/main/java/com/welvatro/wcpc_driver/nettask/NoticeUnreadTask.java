/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<String>.
 * Result's parse returns the count value of one JSONObject as text. Callers must convert it to a
 * number themselves.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class NoticeUnreadTask extends BaseNetTask {

	public NoticeUnreadTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<String> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public String parse(JSONObject jobject) throws DataParseException {
			// A failed lookup is rethrown as DataParseException, so callers handle a single
			// exception type.
			try {
				return get(jobject,"count");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
}
