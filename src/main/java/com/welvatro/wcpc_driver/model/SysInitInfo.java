/*
 * Holds server-supplied system configuration, built either from a JSON object or from thirteen
 * explicit values. Every value except sys_pagesize is a string. No field has a setter, so an
 * instance is fixed once built.
 */
package com.welvatro.wcpc_driver.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统配置信息
 */
public class SysInitInfo extends XtomObject {
	private String sys_web_service; // 网络调用地址
	private String sys_plugins;
	private String start_img; // 启动图
	private String android_must_update; // 是否强制安卓客户端更新
	private String android_last_version; // 安卓客户端最新版本
	private String sys_chat_ip; // 聊天服务器IP
	private String sys_chat_port; // 聊天服务器端口
	/**
	 * Stays 0 when sys_pagesize is absent or JSON null, so callers must not assume a positive page
	 * size.
	 */
	private int sys_pagesize; // 每页信息显示条数
	private String sys_service_phone; // 客服联系电话
	private String android_update_url; // 安卓最新客户端下载地址
	private String msg_invite;
	private String sharetitle;
	private String sharecontent;


	public SysInitInfo(JSONObject object) throws DataParseException {
		if (null != object) {
			try {
				sys_web_service = get(object, "sys_web_service");
				sys_plugins = get(object, "sys_plugins");
				start_img = get(object, "start_img");
				// The JSON keys for the three Android update fields carry a driver_ prefix, and
				// the version key has an extra _mer suffix, so field names and keys do not match
				// one to one.
				android_must_update = get(object, "driver_android_must_update");
				android_last_version = get(object, "driver_android_last_version_mer");
				sys_chat_ip = get(object, "sys_chat_ip");
				sys_chat_port = get(object, "sys_chat_port");
				// getInt accepts a number or a numeric string such as "20", but throws for text
				// like "abc", which ends the whole parse with DataParseException.
				if (!object.isNull("sys_pagesize"))
					sys_pagesize = object.getInt("sys_pagesize");
				sys_service_phone = get(object, "sys_service_phone");
				android_update_url = get(object, "driver_android_update_url");
				msg_invite = get(object, "msg_invite");
				sharetitle = get(object, "sharetitle");
				sharecontent = get(object, "sharecontent");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}

	}

	/**
	 * Stores each argument as given with no checks, so nulls are kept. Parameters follow field
	 * declaration order, and because most are strings, a swapped pair still compiles.
	 */
	public SysInitInfo(String sys_web_service, String sys_plugins,
			String start_img, String android_must_update,
			String android_last_version, String sys_chat_ip,
			String sys_chat_port, int sys_pagesize, String sys_service_phone,
			String android_update_url, String msg_invite, String sharetitle,
			String sharecontent) {
		super();
		this.sys_web_service = sys_web_service;
		this.sys_plugins = sys_plugins;
		this.start_img = start_img;
		this.android_must_update = android_must_update;
		this.android_last_version = android_last_version;
		this.sys_chat_ip = sys_chat_ip;
		this.sys_chat_port = sys_chat_port;
		this.sys_pagesize = sys_pagesize;
		this.sys_service_phone = sys_service_phone;
		this.android_update_url = android_update_url;
		this.msg_invite = msg_invite;
		this.sharetitle = sharetitle;
		this.sharecontent = sharecontent;
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getStart_img() {
		return start_img;
	}

	public String getAndroid_must_update() {
		return android_must_update;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public String getSharecontent() {
		return sharecontent;
	}
}
