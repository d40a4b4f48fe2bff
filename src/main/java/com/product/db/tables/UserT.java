package com.product.db.tables;

/**
 * Row holder for the app user (table USER). Every value but _id is a String.
 */
public class UserT implements Cloneable {

	private Integer _id;
	private String UserId;
	private String MobileNumber;
	private String Password;
	private String DisplayName;
	private String Role;
	private String Stage;
	private String SenderId;

	public UserT() {
		super();
	}

	/**
	 * @return the _id
	 */
	public Integer get_id() {
		return _id;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(Integer _id) {
		this._id = _id;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return UserId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * @return the mobileNumber
	 */
	public String getMobileNumber() {
		return MobileNumber;
	}

	/**
	 * @param mobileNumber the mobileNumber to set
	 */
	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return Password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return DisplayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return Role;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		Role = role;
	}

	/**
	 * @return the stage
	 */
	public String getStage() {
		return Stage;
	}

	/**
	 * @param stage the stage to set
	 */
	public void setStage(String stage) {
		Stage = stage;
	}

	/**
	 * @return the senderId
	 */
	public String getSenderId() {
		return SenderId;
	}

	/**
	 * @param senderId the senderId to set
	 */
	public void setSenderId(String senderId) {
		SenderId = senderId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
