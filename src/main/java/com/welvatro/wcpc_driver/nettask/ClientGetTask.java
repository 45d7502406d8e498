/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<User>.
 * Result's parse turns each JSONObject it receives into a User through the JSON constructor, which
 * also hands the object to HemaUser.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.User;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class ClientGetTask extends BaseNetTask{

	public ClientGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}
	
	private class Result extends HemaArrayResult<User>{

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public User parse(JSONObject jobject) throws DataParseException {
			// A DataParseException from User propagates without being caught here.
			return new User(jobject);
		}
	}
}
