/*
 * Fetches virtual phone number data. parse wraps the JSON reply in a HemaArrayResult subclass
 * whose parse override builds each element as a VirtualMobile.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.VirtualMobile;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class VirtualMobileTask extends BaseNetTask {

	public VirtualMobileTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		// Callers cast to HemaArrayResult<VirtualMobile>, because Result is private and the declared
		// return type is Object.
		return new Result(jobject);
	}

	/**
	 * Fixes the element type of the array result: each element object given to parse becomes a
	 * VirtualMobile. A DataParseException from its constructor propagates out through the task's
	 * parse.
	 */
	private class Result extends HemaArrayResult<VirtualMobile>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public VirtualMobile parse(JSONObject jobject) throws DataParseException {
			return new VirtualMobile(jobject);
		}
		
	}
}
