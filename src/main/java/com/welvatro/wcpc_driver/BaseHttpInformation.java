/*
 * Lists the server interfaces, each with a request id and a path. getUrlPath joins the path to a
 * base chosen at call time, so a task picks up whatever sys_web_service is stored when it is
 * built. Ids run from 0 to 35 in declaration order, and each is used once.
 */
package com.welvatro.wcpc_driver;

import com.welvatro.hm_FrameWork.HemaHttpInformation;

/**
 * 网络接口: INIT goes to the server address set in res/values/config.xml (sys_root_path); every
 * other interface goes to the sys_web_service that INIT returns.
 */
public enum BaseHttpInformation implements HemaHttpInformation {
	INIT(0, "init", true),
	CLIENT_LOGIN(1, "client_login"),
	CLIENT_LOGOUT(2, "client_logout"),
	CLIENT_GET(3, "client_get"),
	CLIENT_VERIFY(4, "client_verify"),
	SLIDER_CODE_GET(5, "slider_code_get"),
	CODE_GET(6, "code_get"),
	CODE_VERIFY(7, "code_verify"),
	PASSWORD_RESET(8, "password_reset"),
	PASSWORD_CHANGE(9, "password_change"),
	STATUS_GET(10, "status_get"),
	TRIP_LIST(11, "trip_list"),
	TRIP_OPERATE(12, "trip_operate"),
	POSITION_SAVE(13, "position_save"),
	TURN_ADDRESS_SAVE(14, "turn_address_save"),
	VIRTUAL_MOBILE_GET(15, "virtual_mobile_get"),
	CAR_STATUS_SAVE(16, "car_status_save"),
	CHARGING_SAVE(17, "charging_save"),
	DEVICE_SAVE(18, "device_save"),
	CAR_LIST(19, "car_list"),
	CAR_SAVE(20, "car_save"),
	NOTICE_LIST(21, "notice_list"),
	NOTICE_OPERATE(22, "notice_operate"),
	NOTICE_UNREAD(23, "notice_unread"),
	DATA_LIST(24, "data_list"),
	EXPLAIN_LIST(25, "explain_list"),
	FILE_UPLOAD(26, "file_upload"),
	COMPLAIN_ADD(27, "complain_add"),
	ADVICE_ADD(28, "advice_add"),
	REPLY_ADD(29, "reply_add"),
	REPLY_LIST(30, "reply_list"),
	SCORE_RECORD_LIST(31, "score_record_list"),
	TRADE_LIST(32, "trade_list"),
	ALI_PAY(33, "ali_pay"),
	WX_PAY(34, "wx_pay"),
	UNION_PAY(35, "union_pay");

	private final int id;
	private final String path;
	private final boolean root;

	/**
	 * Every interface but INIT uses this form, so root is false.
	 */
	BaseHttpInformation(int id, String path) {
		this(id, path, false);
	}

	BaseHttpInformation(int id, String path, boolean root) {
		this.id = id;
		this.path = path;
		this.root = root;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getUrlPath() {
		DriverApplication application = DriverApplication.getInstance();
		// For CLIENT_LOGIN the result is the stored sys_web_service followed by client_login,
		// while INIT uses the sys_root_path string resource instead. Non-root paths need
		// getSysInitInfo to return a value.
		String base = root ? application.getString(R.string.sys_root_path)
				: application.getSysInitInfo().getSys_web_service();
		return base + path;
	}
}
