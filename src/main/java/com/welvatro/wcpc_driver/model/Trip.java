/*
 * Holds one service order as the server sends it: start and end addresses and coordinates, begin
 * time, passenger and client details, fees, status flags, and goods, sender and receiver fields.
 * All forty-one JSON-backed values are stored as strings and have only getters. Three extra
 * members, gap, expanded and alarm, never come from JSON; they start at 0 or false and change only
 * through their setters. Implementing Serializable lets a whole Trip be written with Java
 * serialization, for example into an Intent extra.
 */
package com.welvatro.wcpc_driver.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务订单信息
 */
public class Trip extends XtomObject implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or renaming members makes previously serialized Trip instances unreadable.
     */
    private String id;
    private String startaddress;
    private String endaddress;
    /**
     * The coordinates are strings and need Double.parseDouble before use with double-based APIs
     * such as MapPoint's constructor; a blank or non-numeric value throws NumberFormatException
     * there.
     */
    private String lng_start;
    private String lat_start;
    private String lng_end;
    private String lat_end;
    private String begintime;
    private String numbers;
    private String remarks;
    private String client_id;
    private String driver_id;
    private String carpoolflag;
    private String avatar;
    private String sex;
    private String nickname;
    private String takecount;
    private String username;
    private String status;
    private String total_fee;
    private String driver_fee;
    private String replyflag2;
    private String timetype;
    private String is_helpcall;
    private String helpcallname;
    private String helpcallmobile;
    private String is_first;
    private String keytype;
    private String childcount;
    private String adultcount;
    private String is_high_speed;
    private String is_gravida_carry;
    private String is_luggage_carry;
    private String is_current_trip;
    private String type;
    private String goodsname;
    private String goodstypename;
    private String receivename;
    private String receivemobile;
    private String sendername;
    private String sendermobile;
    /**
     * Not read from JSON; it is 0 until setGap is called.
     */
    private long gap;
    /**
     * Not read from JSON; it is false until setExpanded is called.
     */
    private boolean expanded;
    /**
     * Not read from JSON; it is 0 until setAlarm is called.
     */
    private int alarm;

    /**
     * A null object leaves every string null and keeps gap, expanded and alarm at their defaults.
     * A JSONException on any of the 41 keys aborts construction as DataParseException, so no
     * partly filled Trip escapes.
     */
    public Trip(JSONObject object) throws DataParseException {
        if (null != object) {
            try {
                id = get(object, "id");
                startaddress = get(object, "startaddress");
                endaddress = get(object, "endaddress");
                lng_start = get(object, "lng_start");
                lat_start = get(object, "lat_start");
                lng_end = get(object, "lng_end");
                lat_end = get(object, "lat_end");
                begintime = get(object, "begintime");
                numbers = get(object, "numbers");
                remarks = get(object, "remarks");
                client_id = get(object, "client_id");
                driver_id = get(object, "driver_id");
                carpoolflag = get(object, "carpoolflag");
                avatar = get(object, "avatar");
                sex = get(object, "sex");
                nickname = get(object, "nickname");
                takecount = get(object, "takecount");
                username = get(object, "username");
                status = get(object, "status");
                total_fee = get(object, "total_fee");
                driver_fee = get(object, "driver_fee");
                replyflag2 = get(object, "replyflag2");
                timetype = get(object, "timetype");
                // is_helpcall, helpcallname and helpcallmobile are read independently, and nothing
                // here ties the name and mobile to the flag's value.
                is_helpcall = get(object, "is_helpcall");
                helpcallname = get(object, "helpcallname");
                helpcallmobile = get(object, "helpcallmobile");
                is_first = get(object, "is_first");
                keytype = get(object, "keytype");
                // childcount and adultcount are stored apart from numbers; the constructor neither
                // compares nor sums them.
                childcount = get(object, "childcount");
                adultcount = get(object, "adultcount");
                is_high_speed = get(object, "is_high_speed");
                is_gravida_carry = get(object, "is_gravida_carry");
                is_luggage_carry = get(object, "is_luggage_carry");
                is_current_trip = get(object, "is_current_trip");
                type = get(object, "type");
                goodsname = get(object, "goodsname");
                goodstypename = get(object, "goodstypename");
                receivename = get(object, "receivename");
                receivemobile = get(object, "receivemobile");
                sendername = get(object, "sendername");
                sendermobile = get(object, "sendermobile");
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }

    }

    public String getId() {
        return id;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public String getLng_start() {
        return lng_start;
    }

    public String getLat_start() {
        return lat_start;
    }

    public String getLng_end() {
        return lng_end;
    }

    public String getLat_end() {
        return lat_end;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getCarpoolflag() {
        return carpoolflag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTakecount() {
        return takecount;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getDriver_fee() {
        return driver_fee;
    }

    public String getReplyflag2() {
        return replyflag2;
    }

    public String getTimetype() {
        return timetype;
    }

    public String getIs_helpcall() {
        return is_helpcall;
    }

    public String getHelpcallname() {
        return helpcallname;
    }

    public String getHelpcallmobile() {
        return helpcallmobile;
    }

    public String getIs_first() {
        return is_first;
    }

    public String getKeytype() {
        return keytype;
    }

    public String getChildcount() {
        return childcount;
    }

    public String getAdultcount() {
        return adultcount;
    }

    public String getIs_high_speed() {
        return is_high_speed;
    }

    public String getIs_gravida_carry() {
        return is_gravida_carry;
    }

    public String getIs_luggage_carry() {
        return is_luggage_carry;
    }

    public String getIs_current_trip() {
        return is_current_trip;
    }

    public String getType() {
        return type;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public String getReceivename() {
        return receivename;
    }

    public String getReceivemobile() {
        return receivemobile;
    }

    public String getSendername() {
        return sendername;
    }

    public String getSendermobile() {
        return sendermobile;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * These three setters are the only mutators; every JSON-backed field is read-only after
     * construction.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public long getGap() {
        return gap;
    }

    public void setGap(long gap) {
        this.gap = gap;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }
}
