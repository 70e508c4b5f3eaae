/*
 * Wraps one named, private SharedPreferences file with a typed getter and setter per key, so
 * callers read and write app settings without handling key strings. The constructor opens the file
 * and creates a single Editor that every setter reuses. Each setter puts one value and commits at
 * once, so the write is persisted before the setter returns. Each getter reads straight from the
 * preferences with its own default for an absent key, mostly null, though some keys fall back to
 * other values. Key strings are repeated as literals in each getter and setter pair, so both must
 * change together.
 */
package com.allebex.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Equals the literal key used by setSID and getSID, so other code can name that key through
	 * this constant.
	 */
	public static final String SID = "SID";
	/**
	 * Key for the message-notification switch; getMsgNotify and setMsgNotify use this constant
	 * rather than a literal.
	 */
	public static final String MESSAGE_NOTIFY_KEY = "message_notify";
	

	/**
	 * 
	 * @param context
	 * @param name
	 *            SharePreferences文件名称
	 */
	public SharePreferenceUtil(Context context, String name) {

		// MODE_PRIVATE limits the file to this app; instances built with the same name read and
		// write the same stored preferences, so they see each other's commits.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One Editor is kept for the object's lifetime; every setter stages its value on it and
		// then commits, so anything else staged on this editor is written by the next commit too.
		editor = sp.edit();
	}

	public String getFileName_HeaderBitmap() {
		// Null means no file name has been saved yet; the other file-name getters below follow the
		// same pattern.
		return sp.getString("fileName_HeaderBitmap", null);
	}

	public void setFileName_HeaderBitmap(String fileName_HeaderBitmap) {
		this.editor.putString("fileName_HeaderBitmap", fileName_HeaderBitmap);
		// commit() writes synchronously and returns a success flag that these setters ignore.
		this.editor.commit();
	}

	public String getFileName_footerBitmap() {
		return sp.getString("fileName_footerBitmap", null);
	}

	public void setFileName_footerBitmap(String fileName_footerBitmap) {
		this.editor.putString("fileName_footerBitmap", fileName_footerBitmap);
		this.editor.commit();
	}

	public String getFileName_bottombtn1() {
		return sp.getString("fileName_bottombtn1", null);
	}

	public void setFileName_bottombtn1(String fileName_bottombtn1) {
		this.editor.putString("fileName_bottombtn1", fileName_bottombtn1);
		this.editor.commit();
	}

	public String getFileName_bottombtn2() {
		return sp.getString("fileName_bottombtn2", null);
	}

	public void setFileName_bottombtn2(String fileName_bottombtn2) {
		this.editor.putString("fileName_bottombtn2", fileName_bottombtn2);
		this.editor.commit();
	}

	public String getFileName_bottombtn3() {
		return sp.getString("fileName_bottombtn3", null);
	}

	public void setFileName_bottombtn3(String fileName_bottombtn3) {
		this.editor.putString("fileName_bottombtn3", fileName_bottombtn3);
		this.editor.commit();
	}

	public String getFileName_bottombtn4() {
		return sp.getString("fileName_bottombtn4", null);
	}

	public void setFileName_bottombtn4(String fileName_bottombtn4) {
		this.editor.putString("fileName_bottombtn4", fileName_bottombtn4);
		this.editor.commit();
	}

	/**
	 * The ck variants use keys separate from the plain bottom-button names, so both values for one
	 * button are stored side by side.
	 */
	public String getFileName_bottombtn1ck() {
		return sp.getString("fileName_bottombtn1ck", null);
	}

	public void setFileName_bottombtn1ck(String fileName_bottombtn1ck) {
		this.editor.putString("fileName_bottombtn1ck", fileName_bottombtn1ck);
		this.editor.commit();
	}

	public String getFileName_bottombtn2ck() {
		return sp.getString("fileName_bottombtn2ck", null);
	}

	public void setFileName_bottombtn2ck(String fileName_bottombtn2ck) {
		this.editor.putString("fileName_bottombtn2ck", fileName_bottombtn2ck);
		this.editor.commit();
	}

	public String getFileName_bottombtn3ck() {
		return sp.getString("fileName_bottombtn3ck", null);
	}

	public void setFileName_bottombtn3ck(String fileName_bottombtn3ck) {
		this.editor.putString("fileName_bottombtn3ck", fileName_bottombtn3ck);
		this.editor.commit();
	}

	public String getFileName_bottombtn4ck() {
		return sp.getString("fileName_bottombtn4ck", null);
	}

	public void setFileName_bottombtn4ck(String fileName_bottombtn4ck) {
		this.editor.putString("fileName_bottombtn4ck", fileName_bottombtn4ck);
		this.editor.commit();
	}

	public int getADshow_status() {
		// Defaults to 4, not 0, when nothing has been stored yet.
		return sp.getInt("ADshow_status", 4);
	}

	public void setADshow_status(int ADshow_status) {
		this.editor.putInt("ADshow_status", ADshow_status);
		this.editor.commit();
	}

	public String getADImageLink() {
		return sp.getString("ADImageLink", null);
	}

	public void setADImageLink(String ADImageLink) {
		this.editor.putString("ADImageLink", ADImageLink);
		this.editor.commit();
	}

	public String getADImage() {
		return sp.getString("ADImage", null);
	}

	public void setADImage(String ADImage) {
		this.editor.putString("ADImage", ADImage);
		this.editor.commit();
	}

	public void setBgcolor(String Bgcolor) {
		this.editor.putString("Bgcolor", Bgcolor);
		this.editor.commit();
	}

	public String getBgcolor() {
		// Falls back to the colour string #8FC320 when no colour has been saved.
		return sp.getString("Bgcolor", "#8FC320");
	}

	public void setRegistrationID(String RegistrationID) {
		this.editor.putString("RegistrationID", RegistrationID);
		this.editor.commit();
	}

	public String getRegistrationID() {
		return sp.getString("RegistrationID", null);
	}

	public void setpush_type(int push_type) {
		this.editor.putInt("push_type", push_type);
		this.editor.commit();
	}

	public int getpush_type() {
		// The push values default to 0 when absent, so a stored 0 cannot be told apart from an
		// unset value.
		return sp.getInt("push_type", 0);
	}

	public void setpush_link(int push_link) {
		this.editor.putInt("push_link", push_link);
		this.editor.commit();
	}

	public int getpush_link() {
		return sp.getInt("push_link", 0);
	}

	public void setpush_link_type(int push_link_type) {
		this.editor.putInt("push_link_type", push_link_type);
		this.editor.commit();
	}

	public int getpush_link_type() {
		return sp.getInt("push_link_type", 0);
	}

	public void setMsgNum(int msgNum) {
		// Caps the stored count at 99: setMsgNum(150) stores 99, while values at or below 99,
		// negatives included, are stored unchanged.
		if (msgNum > 99) {
			this.editor.putInt("MsgNum", 99);
		} else {
			this.editor.putInt("MsgNum", msgNum);
		}
		this.editor.commit();
	}

	public int getMsgNum() {
		return sp.getInt("MsgNum", 0);
	}

	public void setNewsFlag(boolean newsFlag) {
		this.editor.putBoolean("NewsFlag", newsFlag);
		this.editor.commit();
	}

	public boolean getNewsFlag() {
		return sp.getBoolean("NewsFlag", false);
	}

	public void setPayOk(boolean PayOk) {
		this.editor.putBoolean("PayOk", PayOk);
		this.editor.commit();
	}

	public boolean getPayOk() {
		return sp.getBoolean("PayOk", false);
	}
	
	public void setLoginType(boolean logintype) {
		this.editor.putBoolean("logintype", logintype);
		this.editor.commit();
	}

	public boolean getLoginType() {
		// Defaults to true, unlike the other boolean flags here, which default to false.
		return sp.getBoolean("logintype", true);
	}

	public void setopenid(String openid) {
		this.editor.putString("openid", openid);
		this.editor.commit();
	}

	public String getopenid() {
		return sp.getString("openid", null);
	}
	public void setopenType(String openType) {
		this.editor.putString("openType", openType);
		this.editor.commit();
	}

	public String getopenType() {
		return sp.getString("openType", null);
	}
	public void setaccountName(String accountName) {
		this.editor.putString("accountName", accountName);
		this.editor.commit();
	}

	public String getaccountName() {
		return sp.getString("accountName", null);
	}
	
	public void setPWD(String PWD) {
		this.editor.putString("PWD", PWD);
		this.editor.commit();
	}

	public String getPWD() {
		return sp.getString("PWD", null);
	}

	public void setuserkey(String userkey) {
		this.editor.putString("userkey", userkey);
		this.editor.commit();
	}

	public String getuserkey() {
		return sp.getString("userkey", null);
	}

	public void setuid(String uid) {
		this.editor.putString("uid", uid);
		this.editor.commit();
	}

	public String getuid() {
		return sp.getString("uid", null);
	}

	public void setSimSerialNumber(String SimSerialNumber) {
		this.editor.putString("SimSerialNumber", SimSerialNumber);
		this.editor.commit();
	}

	public String getSimSerialNumber() {
		return sp.getString("SimSerialNumber", null);
	}

	public void setSN(String SN) {
		this.editor.putString("SN", SN);
		this.editor.commit();
	}

	public String getSN() {
		return sp.getString("SN", null);
	}

	public void setDeviceKEY(String deviceKEY) {
		this.editor.putString("deviceKEY", deviceKEY);
		this.editor.commit();
	}

	public String getDeviceKEY() {
		return sp.getString("deviceKEY", null);
	}

	/**
	 * Writes under the same key as the SID constant above.
	 */
	public void setSID(String sID) {
		this.editor.putString("SID", sID);
		this.editor.commit();
	}

	public String getSID() {
		return sp.getString("SID", null);
	}

	public void setProvinceId(String ProvinceId) {
		// Key is spelled Provinceid with a lower-case d; getProvinceId reads the same spelling.
		this.editor.putString("Provinceid", ProvinceId);
		this.editor.commit();
	}

	public String getlatitude() {
		return sp.getString("latitude", null);
	}

	public void setlatitude(String latitude) {
		// Latitude and longitude are kept as strings, so callers must parse them themselves.
		this.editor.putString("latitude", latitude);
		this.editor.commit();
	}

	public String getlontitude() {
		return sp.getString("lontitude", null);
	}

	public void setlontitude(String lontitude) {
		this.editor.putString("lontitude", lontitude);
		this.editor.commit();
	}

	public String getProvinceId() {
		return sp.getString("Provinceid", null);
	}

	public void setProvince(String Province) {
		this.editor.putString("Province", Province);
		this.editor.commit();
	}

	public String getProvince() {
		return sp.getString("Province", null);
	}

	public void setCityId(String CityId) {
		// Stored under lower-case cityid, which getCityId also uses.
		this.editor.putString("cityid", CityId);
		this.editor.commit();
	}

	public String getCityId() {
		return sp.getString("cityid", null);
	}

	public void setCity(String city) {
		this.editor.putString("city", city);
		this.editor.commit();
	}

	public String getCity() {
		// Returns an empty string rather than null when no city is stored, unlike most getters
		// here.
		return sp.getString("city", "");
	}

	public boolean getMsgNotify() {
		// Notifications count as on until setMsgNotify(false) is called.
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, true);
	}
	public void setMsgNotify(boolean isChecked) {
		this.editor.putBoolean(MESSAGE_NOTIFY_KEY, isChecked);
		this.editor.commit();
	}

}
