/*
 * Holds one user's profile as Strings, built either from a JSON object or from a token plus
 * explicit values, and in both cases the superclass HemaUser is constructed first. The JSON
 * constructor reads each field from a key spelled exactly like the field, so renaming a field
 * means changing its key string too. Only paypassword, loginflag and ischarge have setters, and no
 * other field is reassigned in this class after construction. Number-like values such as lng, lat,
 * totalpoint and servicescore stay as text, so callers must convert them before doing arithmetic.
 */
package com.welvatro.wcpc_driver.model;

import com.welvatro.hm_FrameWork.HemaUser;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class User extends HemaUser {
	private String id;
	private String username;
	private String realname;
	private String mobile;
	private String password;
	private String paypassword;
	private String sex;
	private String avatar;
	private String avatarbig;
	/**
	 * lng and lat are text, not numbers. They are null when the JSON constructor was given a null
	 * object.
	 */
	private String lng;
	private String lat;
	private String IDtype;
	private String IDnumber;
	private String loginflag;
	private String feeaccount;
	private String alipay_no;
	private String alipay_name;
	private String mylength;
	private String invitecode;
	private String totalpoint;
	private String replycount;// 未回复的评论数量
	private String filenumber;
	private String drivinglicense;
	private String carbrand;
	private String carnumber;
	private String totalworktime;
	private String todayworktime;
	private String carlevel;
	private String servicescore;
	private String todayservicecount;
	private String todayservicefee;
	private String ischarge;
	private String isnewtram;

	/**
	 * The whole object goes to HemaUser before any field here is read. Fields are filled only when
	 * jobject is non-null, so a null jobject leaves every field below null. A JSONException from
	 * any lookup stops the copying and is rethrown as DataParseException, so no partly filled User
	 * is returned.
	 */
	public User(JSONObject jobject) throws DataParseException {
		super(jobject);
		if (jobject != null) {
			try {
				id = get(jobject, "id");
				username = get(jobject, "username");
				realname = get(jobject, "realname");
				mobile = get(jobject, "mobile");
				password = get(jobject, "password");
				paypassword = get(jobject, "paypassword");
				sex = get(jobject, "sex");
				avatar = get(jobject, "avatar");
				avatarbig = get(jobject, "avatarbig");
				lng = get(jobject, "lng");
				lat = get(jobject, "lat");
				IDtype = get(jobject, "IDtype");
				IDnumber = get(jobject, "IDnumber");
				loginflag = get(jobject, "loginflag");
				feeaccount = get(jobject, "feeaccount");
				alipay_no = get(jobject, "alipay_no");
				alipay_name = get(jobject, "alipay_name");
				mylength = get(jobject, "mylength");
				invitecode = get(jobject, "invitecode");
				totalpoint = get(jobject, "totalpoint");
				replycount = get(jobject, "replycount");
				filenumber = get(jobject, "filenumber");
				drivinglicense = get(jobject, "drivinglicense");
				carbrand = get(jobject, "carbrand");
				carnumber = get(jobject, "carnumber");
				totalworktime = get(jobject, "totalworktime");
				todayworktime = get(jobject, "todayworktime");
				carlevel = get(jobject, "carlevel");
				servicescore = get(jobject, "servicescore");
				todayservicecount = get(jobject, "todayservicecount");
				todayservicefee = get(jobject, "todayservicefee");
				ischarge = get(jobject, "ischarge");
				isnewtram = get(jobject, "isnewtram");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Builds a User without JSON: the token goes to HemaUser, and each other argument is stored
	 * unchanged in the field of the same name. All 34 parameters are Strings, so a swapped
	 * argument compiles silently; keep the call order identical to this list.
	 */
	public User(String token, String id, String username, String realname,
			String mobile, String password, String paypassword,
			String sex, String avatar, String avatarbig, String lng,
			String lat, String iDtype, String iDnumber, String loginflag,
			String feeaccount, String alipay_no, String alipay_name,
			String mylength, String invitecode, String totalpoint,
			String replycount, String filenumber, String drivinglicense,
			String carbrand, String carnumber, String totalworktime,
			String todayworktime, String carlevel, String servicescore,
			String todayservicecount, String todayservicefee,
			String ischarge, String isnewtram) {
		super(token);
		this.id = id;
		this.username = username;
		this.realname = realname;
		this.mobile = mobile;
		this.password = password;
		this.paypassword = paypassword;
		this.sex = sex;
		this.avatar = avatar;
		this.avatarbig = avatarbig;
		this.lng = lng;
		this.lat = lat;
		// The parameters are spelled iDtype and iDnumber, so these two assignments need no this
		// prefix, while the fields keep their capitalised names.
		IDtype = iDtype;
		IDnumber = iDnumber;
		this.loginflag = loginflag;
		this.feeaccount = feeaccount;
		this.alipay_no = alipay_no;
		this.alipay_name = alipay_name;
		this.mylength = mylength;
		this.invitecode = invitecode;
		this.totalpoint = totalpoint;
		this.replycount = replycount;
		this.filenumber = filenumber;
		this.drivinglicense = drivinglicense;
		this.carbrand = carbrand;
		this.carnumber = carnumber;
		this.totalworktime = totalworktime;
		this.todayworktime = todayworktime;
		this.carlevel = carlevel;
		this.servicescore = servicescore;
		this.todayservicecount = todayservicecount;
		this.todayservicefee = todayservicefee;
		this.ischarge = ischarge;
		this.isnewtram = isnewtram;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getPaypassword() {
		return paypassword;
	}

	/**
	 * One of only three setters. It changes just this object; other objects built from the same
	 * data keep the old value.
	 */
	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getIDtype() {
		return IDtype;
	}

	public String getIDnumber() {
		return IDnumber;
	}

	public String getLoginflag() {
		return loginflag;
	}

	/**
	 * Lets loginflag be updated after construction without rebuilding the User.
	 */
	public void setLoginflag(String loginflag) {
		this.loginflag = loginflag;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getAlipay_no() {
		return alipay_no;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public String getMylength() {
		return mylength;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public String getTotalpoint() {
		return totalpoint;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getFilenumber() {
		return filenumber;
	}

	public String getDrivinglicense() {
		return drivinglicense;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public String getTotalworktime() {
		return totalworktime;
	}

	public String getTodayworktime() {
		return todayworktime;
	}

	public String getCarlevel() {
		return carlevel;
	}

	public String getServicescore() {
		return servicescore;
	}

	public String getTodayservicecount() {
		return todayservicecount;
	}

	public String getTodayservicefee() {
		return todayservicefee;
	}

	public String getIscharge() {
		return ischarge;
	}

	/**
	 * Lets ischarge be updated in place. The value is stored as given, with no check of its
	 * contents.
	 */
	public void setIscharge(String ischarge) {
		this.ischarge = ischarge;
	}

	public String getIsnewtram() {
		return isnewtram;
	}

}
