/*
 * Holds one registration-token record as a mutable bean: an Integer _id, IMEI, user id,
 * registration id, an Integer IsSync value and an app version code, each read and written through
 * its own getter and setter.
 */
package com.product.db.tables;

public class RegistrationTokensT implements Cloneable {

	private Integer _id;
	private String IMEI;
	private String UserId;
	private String RegistrationId;
	private Integer IsSync;
	private String AppVersionCode;
	
	public RegistrationTokensT() {
		super();
	}
	
	public Integer get_id() {
		return _id;
	}
	/**
	 * @return the iMEI
	 */
	public String getIMEI() {
		return IMEI;
	}
	/**
	 * @return the AppVersionCode
	 */
	public String getAppVersionCode() {
		return AppVersionCode;
	}
	public void setAppVersionCode(String appVersionCode) {
		AppVersionCode = appVersionCode;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getRegistrationId() {
		return RegistrationId;
	}
	public void setRegistrationId(String registrationId) {
		RegistrationId = registrationId;
	}
	public Integer getIsSync() {
		return IsSync;
	}
	public void setIsSync(Integer isSync) {
		IsSync = isSync;
	}
	
	/**
	 * super.clone() makes a shallow copy that shares the same String and Integer references, which
	 * neither object can change because both types are immutable; implementing Cloneable keeps
	 * Object.clone from throwing CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}
}
