/*
 * Fetches WeChat Pay order parameters. parse wraps the JSON reply in a HemaArrayResult subclass
 * whose parse override builds each element as a WxPayTrade.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.WxPayTrade;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class WxPayTask extends BaseNetTask {

	public WxPayTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		// Callers cast to HemaArrayResult<WxPayTrade>, because Result is private and the declared
		// return type is Object.
		return new Result(jobject);
	}

	/**
	 * Fixes the element type of the array result: each element object given to parse becomes a
	 * WxPayTrade. A parse failure in WxPayTrade propagates out through the task's parse.
	 */
	private class Result extends HemaArrayResult<WxPayTrade>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public WxPayTrade parse(JSONObject jobject) throws DataParseException {
			return new WxPayTrade(jobject);
		}
		
	}
}
