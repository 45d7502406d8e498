/*
 * Sends every request the pages make. Each public method picks a BaseHttpInformation interface,
 * builds the parameter map, chooses the task class that will parse the reply and passes the task
 * to the activity given at construction. The worker keeps no other state, and none of its methods
 * returns a result; BaseActivity creates one per page through getNetWorker.
 */
package com.welvatro.wcpc_driver;

import com.welvatro.wcpc_driver.nettask.AdviceTask;
import com.welvatro.wcpc_driver.nettask.AliPayTask;
import com.welvatro.wcpc_driver.nettask.CarListTask;
import com.welvatro.wcpc_driver.nettask.ClientGetTask;
import com.welvatro.wcpc_driver.nettask.CodeVerifyTask;
import com.welvatro.wcpc_driver.nettask.ComplainTask;
import com.welvatro.wcpc_driver.nettask.CurrentStatusTask;
import com.welvatro.wcpc_driver.nettask.DataTask;
import com.welvatro.wcpc_driver.nettask.InitTask;
import com.welvatro.wcpc_driver.nettask.NoticeListTask;
import com.welvatro.wcpc_driver.nettask.NoticeUnreadTask;
import com.welvatro.wcpc_driver.nettask.ReplyListTask;
import com.welvatro.wcpc_driver.nettask.ReplyListTaskV111;
import com.welvatro.wcpc_driver.nettask.ScoreRecordTask;
import com.welvatro.wcpc_driver.nettask.SimpleTask;
import com.welvatro.wcpc_driver.nettask.SliderCodeGetTask;
import com.welvatro.wcpc_driver.nettask.TradeTask;
import com.welvatro.wcpc_driver.nettask.TripListTask;
import com.welvatro.wcpc_driver.nettask.UnionPayTask;
import com.welvatro.wcpc_driver.nettask.VirtualMobileTask;
import com.welvatro.wcpc_driver.nettask.WxPayTask;

import java.util.HashMap;

import xtom.frame.XtomFragmentActivity;

/**
 * 网络请求: one method per server interface. Each builds its parameters (the names the server
 * reads) and hands the task to the activity, whose callbacks receive the outcome.
 */
public class BaseNetWorker {
	private final XtomFragmentActivity activity;

	public BaseNetWorker(XtomFragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * The request's parameters from name, value pairs.
	 */
	private static HashMap<String, String> params(String... pairs) {
		// Reads the arguments in order as name, value pairs; for params("page", "1") the map is
		// {page=1}. An odd count throws ArrayIndexOutOfBoundsException at the last name, a
		// repeated name keeps its later value, and null values are stored as given.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], pairs[i + 1]);
		return params;
	}

	public void init() {
		// INIT is the only interface on the root address, and it sends no parameters.
		activity.getDataFromServer(new InitTask(BaseHttpInformation.INIT, params()));
	}

	public void login(String username, String password) {
		// Login and clientGet both use ClientGetTask, so their replies are parsed the same way.
		activity.getDataFromServer(new ClientGetTask(BaseHttpInformation.CLIENT_LOGIN,
				params("username", username, "password", password)));
	}

	public void logout(String token) {
		// The token is the only parameter. SimpleTask parses the reply here and for fourteen other
		// methods in this class.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CLIENT_LOGOUT,
				params("token", token)));
	}

	public void clientGet(String id) {
		activity.getDataFromServer(new ClientGetTask(BaseHttpInformation.CLIENT_GET,
				params("id", id)));
	}

	public void clientVerify(String username) {
		// Sends only the username, with no token.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CLIENT_VERIFY,
				params("username", username)));
	}

	public void sliderCodeGet(String username) {
		// The slider code is requested by username alone and parsed by its own task class.
		activity.getDataFromServer(new SliderCodeGetTask(BaseHttpInformation.SLIDER_CODE_GET,
				params("username", username)));
	}

	public void codeGet(String username, String code) {
		// codeGet and codeVerify send the same two fields; only codeVerify's reply gets its own
		// task class.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CODE_GET,
				params("username", username, "code", code)));
	}

	public void codeVerify(String username, String code) {
		activity.getDataFromServer(new CodeVerifyTask(BaseHttpInformation.CODE_VERIFY,
				params("username", username, "code", code)));
	}

	public void passwordReset(String temp_token, String keytype, String new_password) {
		// Sends temp_token, not token, along with keytype and the new password.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.PASSWORD_RESET,
				params("temp_token", temp_token, "keytype", keytype, "new_password", new_password)));
	}

	public void passwordChange(String token, String keytype, String old_password,
			String new_password) {
		// Carries both the old and the new password with the session token.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.PASSWORD_CHANGE,
				params("token", token, "keytype", keytype, "old_password", old_password,
						"new_password", new_password)));
	}

	public void statusGet(String token) {
		activity.getDataFromServer(new CurrentStatusTask(BaseHttpInformation.STATUS_GET,
				params("token", token)));
	}

	public void tripList(String token, String keytype, String page) {
		// page is passed as text, as every page argument in this class is.
		activity.getDataFromServer(new TripListTask(BaseHttpInformation.TRIP_LIST,
				params("token", token, "keytype", keytype, "page", page)));
	}

	public void tripOperate(String token, String keytype, String id, String fee) {
		// fee goes as a string in whatever form the caller formatted it.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.TRIP_OPERATE,
				params("token", token, "keytype", keytype, "id", id, "fee", fee)));
	}

	public void positionSave(String token, String lng, String lat) {
		// Coordinates go as strings under lng and lat; the HashMap does not keep the order written
		// here.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.POSITION_SAVE,
				params("token", token, "lng", lng, "lat", lat)));
	}

	public void turnAddressSave(String token, String lng, String lat, String address) {
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.TURN_ADDRESS_SAVE,
				params("token", token, "lng", lng, "lat", lat, "address", address)));
	}

	public void virtualMobileGet(String token, String id) {
		activity.getDataFromServer(new VirtualMobileTask(BaseHttpInformation.VIRTUAL_MOBILE_GET,
				params("token", token, "id", id)));
	}

	public void carStatusSave(String token, String loginflag) {
		// loginflag, ischarge and deviceid each go under their interface's single field name
		// alongside the token.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CAR_STATUS_SAVE,
				params("token", token, "loginflag", loginflag)));
	}

	public void chargingSave(String token, String ischarge) {
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CHARGING_SAVE,
				params("token", token, "ischarge", ischarge)));
	}

	public void deviceSave(String token, String deviceid) {
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.DEVICE_SAVE,
				params("token", token, "deviceid", deviceid)));
	}

	public void carList(String token, String id, String page) {
		// carList pages by page and filters by id; carSave sends the chosen id alone.
		activity.getDataFromServer(new CarListTask(BaseHttpInformation.CAR_LIST,
				params("token", token, "id", id, "page", page)));
	}

	public void carSave(String token, String id) {
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CAR_SAVE,
				params("token", token, "id", id)));
	}

	public void noticeList(String token, String keytype, String page) {
		// noticeList pages within a keytype, noticeOperate applies operatetype to one notice id,
		// and noticeUnread sends only the token.
		activity.getDataFromServer(new NoticeListTask(BaseHttpInformation.NOTICE_LIST,
				params("token", token, "keytype", keytype, "page", page)));
	}

	public void noticeOperate(String token, String id, String operatetype) {
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.NOTICE_OPERATE,
				params("token", token, "id", id, "operatetype", operatetype)));
	}

	public void noticeUnread(String token) {
		activity.getDataFromServer(new NoticeUnreadTask(BaseHttpInformation.NOTICE_UNREAD,
				params("token", token)));
	}

	public void dataList(String keytype) {
		// dataList and explainList send no token and share DataTask; explainList sends no
		// parameters at all.
		activity.getDataFromServer(new DataTask(BaseHttpInformation.DATA_LIST,
				params("keytype", keytype)));
	}

	public void explainList() {
		activity.getDataFromServer(new DataTask(BaseHttpInformation.EXPLAIN_LIST, params()));
	}

	public void complainAdd(String token, String trip_id, String client_id, String complainids,
			String complainnames, String content) {
		// complainids and complainnames are sent as two plain strings, exactly as the caller built
		// them.
		activity.getDataFromServer(new ComplainTask(BaseHttpInformation.COMPLAIN_ADD,
				params("token", token, "trip_id", trip_id, "client_id", client_id,
						"complainids", complainids, "complainnames", complainnames, "content", content)));
	}

	public void adviceAdd(String token, String content) {
		// Sends only the token and the text; AdviceActivity reads the new advice id from the
		// reply, which AdviceTask parses.
		activity.getDataFromServer(new AdviceTask(BaseHttpInformation.ADVICE_ADD,
				params("token", token, "content", content)));
	}

	public void fileUpload(String token, String keytype, String keyid, String duration,
			String orderby, String content, String temp_file) {
		// The only request that carries a file: temp_file maps to a local path in the files map,
		// while the six text fields go as ordinary parameters.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.FILE_UPLOAD,
				params("token", token, "keytype", keytype, "keyid", keyid, "duration", duration,
						"orderby", orderby, "content", content), files));
	}

	public void replyAdd(String token, String keytype, String keyid, String type,
			String type_str, String point, String content) {
		// type and type_str go together, with point and content, under keytype and keyid.
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.REPLY_ADD,
				params("token", token, "keytype", keytype, "keyid", keyid, "type", type,
						"type_str", type_str, "point", point, "content", content)));
	}

	public void replyList(String keytype, String id) {
		// Without a page this overload uses ReplyListTaskV111, and with one it uses ReplyListTask.
		// Both hit REPLY_LIST, so the overload called decides how the reply is parsed.
		activity.getDataFromServer(new ReplyListTaskV111(BaseHttpInformation.REPLY_LIST,
				params("keytype", keytype, "id", id)));
	}

	public void replyList(String keytype, String id, String page) {
		activity.getDataFromServer(new ReplyListTask(BaseHttpInformation.REPLY_LIST,
				params("keytype", keytype, "id", id, "page", page)));
	}

	public void scoreRecordList(String token, String keytype) {
		activity.getDataFromServer(new ScoreRecordTask(BaseHttpInformation.SCORE_RECORD_LIST,
				params("token", token, "keytype", keytype)));
	}

	public void tradeList(String token, String keytype, String begindate, String enddate,
			String page) {
		// Dates go as strings in whatever format the caller gives.
		activity.getDataFromServer(new TradeTask(BaseHttpInformation.TRADE_LIST,
				params("token", token, "keytype", keytype, "begindate", begindate, "enddate", enddate,
						"page", page)));
	}

	public void aliPay(String token, String trip_id, String total_fee) {
		// The three payment methods send identical fields and differ only in the interface and in
		// the task class that parses the reply.
		activity.getDataFromServer(new AliPayTask(BaseHttpInformation.ALI_PAY,
				params("token", token, "trip_id", trip_id, "total_fee", total_fee)));
	}

	public void wxPay(String token, String trip_id, String total_fee) {
		activity.getDataFromServer(new WxPayTask(BaseHttpInformation.WX_PAY,
				params("token", token, "trip_id", trip_id, "total_fee", total_fee)));
	}

	public void unionPay(String token, String trip_id, String total_fee) {
		activity.getDataFromServer(new UnionPayTask(BaseHttpInformation.UNION_PAY,
				params("token", token, "trip_id", trip_id, "total_fee", total_fee)));
	}
}
