/*
 * A network task whose reply is wrapped in a private Result based on HemaArrayResult<ScoreRecord>.
 * Result's parse turns one JSONObject into a ScoreRecord. Because Result is private, callers use
 * the value returned by parse only as HemaArrayResult<ScoreRecord>.
 */
package com.welvatro.wcpc_driver.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.BaseNetTask;
import com.welvatro.wcpc_driver.model.ScoreRecord;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class ScoreRecordTask extends BaseNetTask {

	public ScoreRecordTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jobject) throws DataParseException {
		return new Result(jobject);
	}

	private class Result extends HemaArrayResult<ScoreRecord> {

		public Result(JSONObject json) throws DataParseException {
			super(json);
		}

		@Override
		public ScoreRecord parse(JSONObject jobject) throws DataParseException {
			// Nothing is caught here, so ScoreRecord's exceptions reach the caller.
			return new ScoreRecord(jobject);
		}

	}

}
