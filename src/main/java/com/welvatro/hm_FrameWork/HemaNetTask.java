/*
 * Builds a network task from an interface description, taking its id and URL once at construction
 * and keeping the description so callbacks can tell which interface replied.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import xtom.frame.net.XtomNetTask;

public abstract class HemaNetTask extends XtomNetTask {
	private final HemaHttpInformation information;

	public HemaNetTask(HemaHttpInformation information, HashMap<String, String> params,
			HashMap<String, String> files) {
		super(information.getId(), information.getUrlPath(), params, files);
		this.information = information;
	}

	public HemaHttpInformation getHttpInformation() {
		return information;
	}
}
