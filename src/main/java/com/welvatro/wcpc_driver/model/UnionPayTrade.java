/*
 * Carries respCode, respMsg, tn and reqReserved copied as strings from a JSON object. No check is
 * made on respCode, so callers decide success themselves. A null object leaves all four null, and
 * a JSONException becomes DataParseException.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class UnionPayTrade extends XtomObject {
	private String respCode; // 返回码
	private String respMsg; // 返回信息
	private String tn; // 交易流水号
	private String reqReserved;// 订单保留字段
	
	public UnionPayTrade(JSONObject object) throws DataParseException {
		if (null!=object) {
			try {
				respCode = get(object, "respCode");
				respMsg = get(object, "respMsg");
				tn = get(object, "tn");
				reqReserved = get(object, "reqReserved");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public String getTn() {
		return tn;
	}

	public String getReqReserved() {
		return reqReserved;
	}
}
