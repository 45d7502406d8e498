/*
 * A network task whose reply is wrapped in a private Result based on HemaPageArrayResult rather
 * than HemaArrayResult. Result's parse builds one Reply per JSONObject it receives. Callers cast
 * the Object returned by parse to HemaPageArrayResult<Reply>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.Reply;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class ReplyListTask extends BaseNetTask {
	public ReplyListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaPageArrayResult<Reply> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public Reply parse(JSONObject jobject) throws DataParseException {
			// Exceptions from Reply reach the caller without being caught here.
			return new Reply(jobject);
		}
	}
}
