/*
 * A network task for replies that need no per-item parsing: parse wraps the response in a plain
 * HemaBaseResult. One constructor also passes a files map to BaseNetTask, and the other sends only
 * params.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class SimpleTask extends BaseNetTask {

	public SimpleTask(BaseHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}

	public SimpleTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new HemaBaseResult(jobject);
	}
	
}
