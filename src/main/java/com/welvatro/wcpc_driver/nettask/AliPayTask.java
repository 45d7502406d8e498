/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<AliPayTrade>.
 * Result's parse turns one JSONObject into an AliPayTrade, and callers can use the value returned
 * by parse only as HemaArrayResult<AliPayTrade>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.AliPayTrade;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class AliPayTask extends BaseNetTask{

	public AliPayTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<AliPayTrade>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public AliPayTrade parse(JSONObject jobject) throws DataParseException {
			// Nothing is caught here, so an exception from AliPayTrade passes straight to the
			// caller.
			return new AliPayTrade(jobject);
		}
		
	}
}
