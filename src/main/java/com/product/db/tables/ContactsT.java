package com.product.db.tables;

/**
 * Row holder for a dialer contact (tables BUFFERED_DAILERCONTACTS and DAILERCONTACTS). The field names are also the JSON keys of the push message and the server data.
 */
public class ContactsT implements Cloneable {

	private Integer _id;
	private String ContactUniqueId;
	private String DialerUniqueId;
	private String Name;
	private String MobileNumber;
	private String Address;
	private String AgentReportId;
	private String CallType;
	private String ccPattern;
	private String dialerMode;
	private String ScriptId;
	private String CallSource;
	private String UserId;
	private String OrgId;

	public ContactsT() {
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
	 * @return the contactUniqueId
	 */
	public String getContactUniqueId() {
		return ContactUniqueId;
	}

	/**
	 * @param contactUniqueId the contactUniqueId to set
	 */
	public void setContactUniqueId(String contactUniqueId) {
		ContactUniqueId = contactUniqueId;
	}

	/**
	 * @return the dialerUniqueId
	 */
	public String getDialerUniqueId() {
		return DialerUniqueId;
	}

	/**
	 * @param dialerUniqueId the dialerUniqueId to set
	 */
	public void setDialerUniqueId(String dialerUniqueId) {
		DialerUniqueId = dialerUniqueId;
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
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * @return the agentReportId
	 */
	public String getAgentReportId() {
		return AgentReportId;
	}

	/**
	 * @param agentReportId the agentReportId to set
	 */
	public void setAgentReportId(String agentReportId) {
		AgentReportId = agentReportId;
	}

	/**
	 * @return the callType
	 */
	public String getCallType() {
		return CallType;
	}

	/**
	 * @param callType the callType to set
	 */
	public void setCallType(String callType) {
		CallType = callType;
	}

	/**
	 * @return the ccPattern
	 */
	public String getCcPattern() {
		return ccPattern;
	}

	/**
	 * @param ccPattern the ccPattern to set
	 */
	public void setCcPattern(String ccPattern) {
		this.ccPattern = ccPattern;
	}

	/**
	 * @return the dialerMode
	 */
	public String getDialerMode() {
		return dialerMode;
	}

	/**
	 * @param dialerMode the dialerMode to set
	 */
	public void setDialerMode(String dialerMode) {
		this.dialerMode = dialerMode;
	}

	/**
	 * @return the scriptId
	 */
	public String getScriptId() {
		return ScriptId;
	}

	/**
	 * @param scriptId the scriptId to set
	 */
	public void setScriptId(String scriptId) {
		ScriptId = scriptId;
	}

	/**
	 * @return the callSource
	 */
	public String getCallSource() {
		return CallSource;
	}

	/**
	 * @param callSource the callSource to set
	 */
	public void setCallSource(String callSource) {
		CallSource = callSource;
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
	 * @return the orgId
	 */
	public String getOrgId() {
		return OrgId;
	}

	/**
	 * @param orgId the orgId to set
	 */
	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
