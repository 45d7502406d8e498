/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<SysInitInfo>.
 * Result's parse turns one JSONObject into a SysInitInfo. Callers can use the value returned by
 * parse only as HemaArrayResult<SysInitInfo>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.SysInitInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class InitTask extends BaseNetTask {

	public InitTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<SysInitInfo>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public SysInitInfo parse(JSONObject jobject) throws DataParseException {
			// Nothing is caught here, so SysInitInfo's exceptions reach the caller.
			return new SysInitInfo(jobject);
		}
		
	}
}
