/*
 * A network task whose reply is wrapped in a private Result based on HemaPageArrayResult rather
 * than HemaArrayResult. Result's parse builds a Notice from each JSONObject passed to it. Callers
 * cast the Object returned by parse to HemaPageArrayResult<Notice>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.Notice;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class NoticeListTask extends BaseNetTask {

	public NoticeListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaPageArrayResult<Notice>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public Notice parse(JSONObject jobject) throws DataParseException {
			// Exceptions from Notice propagate unchanged.
			return new Notice(jobject);
		}
	}
}
