package com.welvatro.hm_FrameWork;

/**
 * 接口信息: what the net worker needs to know of one server interface.
 */
public interface HemaHttpInformation {
	int getId();

	/**
	 * 完整的请求地址
	 */
	String getUrlPath();
}
