/*
 * Restricts HemaNetTask to this app's BaseHttpInformation interfaces; the two-argument constructor
 * sends no files by passing null for them.
 */
package com.welvatro.wcpc_driver;

import com.welvatro.hm_FrameWork.HemaNetTask;

import java.util.HashMap;

public abstract class BaseNetTask extends HemaNetTask {

	public BaseNetTask(BaseHttpInformation information, HashMap<String, String> params) {
		this(information, params, null);
	}

	public BaseNetTask(BaseHttpInformation information, HashMap<String, String> params,
			HashMap<String, String> files) {
		super(information, params, files);
	}
}
