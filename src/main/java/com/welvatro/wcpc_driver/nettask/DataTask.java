/*
 * A network task whose reply is wrapped in a private Result based on HemaPageArrayResult rather
 * than HemaArrayResult. Result's parse builds one DataModel per JSONObject it receives. Callers
 * cast the Object returned by parse to HemaPageArrayResult<DataModel>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.DataModel;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class DataTask extends BaseNetTask {

	public DataTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaPageArrayResult<DataModel> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public DataModel parse(JSONObject jobject) throws DataParseException {
			// Exceptions from DataModel pass straight to the caller.
			return new DataModel(jobject);
		}

	}
}
