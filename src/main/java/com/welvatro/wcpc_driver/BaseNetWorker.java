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

	public void init() {
		HashMap<String, String> params = new HashMap<String, String>();
		activity.getDataFromServer(new InitTask(BaseHttpInformation.INIT, params));
	}

	public void login(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		activity.getDataFromServer(new ClientGetTask(BaseHttpInformation.CLIENT_LOGIN, params));
	}

	public void logout(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CLIENT_LOGOUT, params));
	}

	public void clientGet(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		activity.getDataFromServer(new ClientGetTask(BaseHttpInformation.CLIENT_GET, params));
	}

	public void clientVerify(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CLIENT_VERIFY, params));
	}

	public void sliderCodeGet(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		activity.getDataFromServer(new SliderCodeGetTask(BaseHttpInformation.SLIDER_CODE_GET, params));
	}

	public void codeGet(String username, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CODE_GET, params));
	}

	public void codeVerify(String username, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		activity.getDataFromServer(new CodeVerifyTask(BaseHttpInformation.CODE_VERIFY, params));
	}

	public void passwordReset(String temp_token, String keytype, String new_password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("keytype", keytype);
		params.put("new_password", new_password);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.PASSWORD_RESET, params));
	}

	public void passwordChange(String token, String keytype, String old_password, String new_password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.PASSWORD_CHANGE, params));
	}

	public void statusGet(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		activity.getDataFromServer(new CurrentStatusTask(BaseHttpInformation.STATUS_GET, params));
	}

	public void tripList(String token, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", page);
		activity.getDataFromServer(new TripListTask(BaseHttpInformation.TRIP_LIST, params));
	}

	public void tripOperate(String token, String keytype, String id, String fee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("id", id);
		params.put("fee", fee);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.TRIP_OPERATE, params));
	}

	public void positionSave(String token, String lng, String lat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("lng", lng);
		params.put("lat", lat);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.POSITION_SAVE, params));
	}

	public void turnAddressSave(String token, String lng, String lat, String address) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("address", address);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.TURN_ADDRESS_SAVE, params));
	}

	public void virtualMobileGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		activity.getDataFromServer(new VirtualMobileTask(BaseHttpInformation.VIRTUAL_MOBILE_GET, params));
	}

	public void carStatusSave(String token, String loginflag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("loginflag", loginflag);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CAR_STATUS_SAVE, params));
	}

	public void chargingSave(String token, String ischarge) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ischarge", ischarge);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CHARGING_SAVE, params));
	}

	public void deviceSave(String token, String deviceid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("deviceid", deviceid);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.DEVICE_SAVE, params));
	}

	public void carList(String token, String id, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("page", page);
		activity.getDataFromServer(new CarListTask(BaseHttpInformation.CAR_LIST, params));
	}

	public void carSave(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.CAR_SAVE, params));
	}

	public void noticeList(String token, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", page);
		activity.getDataFromServer(new NoticeListTask(BaseHttpInformation.NOTICE_LIST, params));
	}

	public void noticeOperate(String token, String id, String operatetype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("operatetype", operatetype);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.NOTICE_OPERATE, params));
	}

	public void noticeUnread(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		activity.getDataFromServer(new NoticeUnreadTask(BaseHttpInformation.NOTICE_UNREAD, params));
	}

	public void dataList(String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		activity.getDataFromServer(new DataTask(BaseHttpInformation.DATA_LIST, params));
	}

	public void explainList() {
		HashMap<String, String> params = new HashMap<String, String>();
		activity.getDataFromServer(new DataTask(BaseHttpInformation.EXPLAIN_LIST, params));
	}

	public void complainAdd(String token, String trip_id, String client_id, String complainids, String complainnames, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("trip_id", trip_id);
		params.put("client_id", client_id);
		params.put("complainids", complainids);
		params.put("complainnames", complainnames);
		params.put("content", content);
		activity.getDataFromServer(new ComplainTask(BaseHttpInformation.COMPLAIN_ADD, params));
	}

	public void adviceAdd(String token, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("content", content);
		activity.getDataFromServer(new AdviceTask(BaseHttpInformation.ADVICE_ADD, params));
	}

	public void fileUpload(String token, String keytype, String keyid, String duration, String orderby, String content, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.FILE_UPLOAD, params, files));
	}

	public void replyAdd(String token, String keytype, String keyid, String type, String type_str, String point, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("type", type);
		params.put("type_str", type_str);
		params.put("point", point);
		params.put("content", content);
		activity.getDataFromServer(new SimpleTask(BaseHttpInformation.REPLY_ADD, params));
	}

	public void replyList(String keytype, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("id", id);
		activity.getDataFromServer(new ReplyListTaskV111(BaseHttpInformation.REPLY_LIST, params));
	}

	public void replyList(String keytype, String id, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("id", id);
		params.put("page", page);
		activity.getDataFromServer(new ReplyListTask(BaseHttpInformation.REPLY_LIST, params));
	}

	public void scoreRecordList(String token, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		activity.getDataFromServer(new ScoreRecordTask(BaseHttpInformation.SCORE_RECORD_LIST, params));
	}

	public void tradeList(String token, String keytype, String begindate, String enddate, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("begindate", begindate);
		params.put("enddate", enddate);
		params.put("page", page);
		activity.getDataFromServer(new TradeTask(BaseHttpInformation.TRADE_LIST, params));
	}

	public void aliPay(String token, String trip_id, String total_fee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("trip_id", trip_id);
		params.put("total_fee", total_fee);
		activity.getDataFromServer(new AliPayTask(BaseHttpInformation.ALI_PAY, params));
	}

	public void wxPay(String token, String trip_id, String total_fee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("trip_id", trip_id);
		params.put("total_fee", total_fee);
		activity.getDataFromServer(new WxPayTask(BaseHttpInformation.WX_PAY, params));
	}

	public void unionPay(String token, String trip_id, String total_fee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("trip_id", trip_id);
		params.put("total_fee", total_fee);
		activity.getDataFromServer(new UnionPayTask(BaseHttpInformation.UNION_PAY, params));
	}
}
