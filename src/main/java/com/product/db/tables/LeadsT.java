package com.product.db.tables;

/**
 * Row holder for a lead (table LeadInfo, the table of the "Lead Info" form: its columns are the form's
 * field names without spaces plus UserId, isSync, mDate and insertId).
 */
public class LeadsT implements Cloneable {

	private Integer _id;
	private String insertId;
	private String Name;
	private String PatientName;
	private String MobileNumber;
	private String UserId;
	private Integer isSync;
	private String mDate;

	public LeadsT() {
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
	 * @return the insertId
	 */
	public String getInsertId() {
		return insertId;
	}

	/**
	 * @param insertId the insertId to set
	 */
	public void setInsertId(String insertId) {
		this.insertId = insertId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the patientName, the lead form's name field
	 */
	public String getPatientName() {
		return PatientName;
	}

	/**
	 * @param patientName the patientName to set
	 */
	public void setPatientName(String patientName) {
		PatientName = patientName;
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
	 * @return the isSync
	 */
	public Integer getIsSync() {
		return isSync;
	}

	/**
	 * @param isSync the isSync to set
	 */
	public void setIsSync(Integer isSync) {
		this.isSync = isSync;
	}

	/**
	 * @return the mDate
	 */
	public String getMDate() {
		return mDate;
	}

	/**
	 * @param mDate the mDate to set
	 */
	public void setMDate(String mDate) {
		this.mDate = mDate;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
