/*
 * Fetches UnionPay trade data. parse wraps the JSON reply in a HemaArrayResult subclass whose
 * parse override builds each element as a UnionPayTrade.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.UnionPayTrade;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class UnionPayTask extends BaseNetTask {

	public UnionPayTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		// Callers cast to HemaArrayResult<UnionPayTrade>, because Result is private and the declared
		// return type is Object.
		return new Result(jobject);
	}

	/**
	 * Fixes the element type of the array result: each element object given to parse becomes a
	 * UnionPayTrade. A DataParseException from its constructor propagates out through the task's
	 * parse.
	 */
	private class Result extends HemaArrayResult<UnionPayTrade>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public UnionPayTrade parse(JSONObject jobject) throws DataParseException {
			return new UnionPayTrade(jobject);
		}
		
	}
}
