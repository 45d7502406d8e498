/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<Star>, unlike
 * ReplyListTask, which uses a paged result of Reply. Result's parse builds a Star from each
 * JSONObject passed to it.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.Star;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class ReplyListTaskV111 extends BaseNetTask{

	public ReplyListTaskV111(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<Star> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public Star parse(JSONObject jobject) throws DataParseException {
			// Exceptions from Star pass straight through to the caller.
			return new Star(jobject);
		}
	}
}
