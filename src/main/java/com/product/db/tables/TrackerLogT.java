package com.product.db.tables;

/**
 * Row holder for a call log (tables TRACKERLOGS, TempCallback and Tempmissed; also the rows of
 * DBAPI.getSMSLogs). The counters and flags are boxed Integers; everything else is a String.
 */
public class TrackerLogT implements Cloneable {

	private Integer _id;
	private String ContactUniqueId;
	private String Name;
	private String Number;
	private String DialerId;
	private String TimeStamp;
	private String Username;
	private String UserId;
	private String Password;
	private String AgentReportId;
	private Integer IsSyn;
	private String FileBody;
	private Integer Type;
	private Integer LogType;
	private String OwnerId;
	private Integer IsSynSalesTracker;
	private String AddedName;
	private String AddedNumber;
	private String Note;
	private String Duration;
	private String CallStatus;
	private String CallBackTime;
	private String CallStartTime;
	private String CallEndTime;
	private String DialerMode;
	private String LeadName;
	private String LeadNumber;
	private String LeadMail;
	private String LeadAddress;
	private String AssignedToAgentId;

	public TrackerLogT() {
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
	 * @return the number
	 */
	public String getNumber() {
		return Number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		Number = number;
	}

	/**
	 * @return the dialerId
	 */
	public String getDialerId() {
		return DialerId;
	}

	/**
	 * @param dialerId the dialerId to set
	 */
	public void setDialerId(String dialerId) {
		DialerId = dialerId;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return TimeStamp;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return Username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		Username = username;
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
	 * @return the isSyn
	 */
	public Integer getIsSyn() {
		return IsSyn;
	}

	/**
	 * @param isSyn the isSyn to set
	 */
	public void setIsSyn(Integer isSyn) {
		IsSyn = isSyn;
	}

	/**
	 * @return the fileBody
	 */
	public String getFileBody() {
		return FileBody;
	}

	/**
	 * @param fileBody the fileBody to set
	 */
	public void setFileBody(String fileBody) {
		FileBody = fileBody;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return Type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Integer type) {
		Type = type;
	}

	/**
	 * @return the logType
	 */
	public Integer getLogType() {
		return LogType;
	}

	/**
	 * @param logType the logType to set
	 */
	public void setLogType(Integer logType) {
		LogType = logType;
	}

	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return OwnerId;
	}

	/**
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}

	/**
	 * @return the isSynSalesTracker
	 */
	public Integer getIsSynSalesTracker() {
		return IsSynSalesTracker;
	}

	/**
	 * @param isSynSalesTracker the isSynSalesTracker to set
	 */
	public void setIsSynSalesTracker(Integer isSynSalesTracker) {
		IsSynSalesTracker = isSynSalesTracker;
	}

	/**
	 * @return the addedName
	 */
	public String getAddedName() {
		return AddedName;
	}

	/**
	 * @param addedName the addedName to set
	 */
	public void setAddedName(String addedName) {
		AddedName = addedName;
	}

	/**
	 * @return the addedNumber
	 */
	public String getAddedNumber() {
		return AddedNumber;
	}

	/**
	 * @param addedNumber the addedNumber to set
	 */
	public void setAddedNumber(String addedNumber) {
		AddedNumber = addedNumber;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return Note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		Note = note;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return Duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration) {
		Duration = duration;
	}

	/**
	 * @return the callStatus
	 */
	public String getCallStatus() {
		return CallStatus;
	}

	/**
	 * @param callStatus the callStatus to set
	 */
	public void setCallStatus(String callStatus) {
		CallStatus = callStatus;
	}

	/**
	 * @return the callBackTime
	 */
	public String getCallBackTime() {
		return CallBackTime;
	}

	/**
	 * @param callBackTime the callBackTime to set
	 */
	public void setCallBackTime(String callBackTime) {
		CallBackTime = callBackTime;
	}

	/**
	 * @return the callStartTime
	 */
	public String getCallStartTime() {
		return CallStartTime;
	}

	/**
	 * @param callStartTime the callStartTime to set
	 */
	public void setCallStartTime(String callStartTime) {
		CallStartTime = callStartTime;
	}

	/**
	 * @return the callEndTime
	 */
	public String getCallEndTime() {
		return CallEndTime;
	}

	/**
	 * @param callEndTime the callEndTime to set
	 */
	public void setCallEndTime(String callEndTime) {
		CallEndTime = callEndTime;
	}

	/**
	 * @return the dialerMode
	 */
	public String getDialerMode() {
		return DialerMode;
	}

	/**
	 * @param dialerMode the dialerMode to set
	 */
	public void setDialerMode(String dialerMode) {
		DialerMode = dialerMode;
	}

	/**
	 * @return the leadName
	 */
	public String getLeadName() {
		return LeadName;
	}

	/**
	 * @param leadName the leadName to set
	 */
	public void setLeadName(String leadName) {
		LeadName = leadName;
	}

	/**
	 * @return the leadNumber
	 */
	public String getLeadNumber() {
		return LeadNumber;
	}

	/**
	 * @param leadNumber the leadNumber to set
	 */
	public void setLeadNumber(String leadNumber) {
		LeadNumber = leadNumber;
	}

	/**
	 * @return the leadMail
	 */
	public String getLeadMail() {
		return LeadMail;
	}

	/**
	 * @param leadMail the leadMail to set
	 */
	public void setLeadMail(String leadMail) {
		LeadMail = leadMail;
	}

	/**
	 * @return the leadAddress
	 */
	public String getLeadAddress() {
		return LeadAddress;
	}

	/**
	 * @param leadAddress the leadAddress to set
	 */
	public void setLeadAddress(String leadAddress) {
		LeadAddress = leadAddress;
	}

	/**
	 * @return the assignedToAgentId
	 */
	public String getAssignedToAgentId() {
		return AssignedToAgentId;
	}

	/**
	 * @param assignedToAgentId the assignedToAgentId to set
	 */
	public void setAssignedToAgentId(String assignedToAgentId) {
		AssignedToAgentId = assignedToAgentId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
