package com.product.db.tables;

/**
 * Row holder for the feedback on a rated recording (table AUDIOS_FEEDBACK). stage is kept as a String
 * although it is set from an int.
 */
public class FeedBackT implements Cloneable {

	private Integer _id;
	private String UserId;
	private String TimeStamp;
	private String AgentId;
	private String stage;
	private String Param1;
	private String Param2;
	private String Param3;
	private String Param4;
	private String Param5;
	private String Remarks;
	private String OwnerId;
	private String aid;
	private String IsSync;

	public FeedBackT() {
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
	 * @return the agentId
	 */
	public String getAgentId() {
		return AgentId;
	}

	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(String agentId) {
		AgentId = agentId;
	}

	/**
	 * @return the stage, as the text of the number last set
	 */
	public String getStage() {
		return stage;
	}

	/**
	 * @param stage the stage to set; it is kept as its String form, so getStage().equals("3") holds after setStage(3)
	 */
	public void setStage(int stage) {
		this.stage = String.valueOf(stage);
	}

	/**
	 * @return the param1
	 */
	public String getParam1() {
		return Param1;
	}

	/**
	 * @param param1 the param1 to set
	 */
	public void setParam1(String param1) {
		Param1 = param1;
	}

	/**
	 * @return the param2
	 */
	public String getParam2() {
		return Param2;
	}

	/**
	 * @param param2 the param2 to set
	 */
	public void setParam2(String param2) {
		Param2 = param2;
	}

	/**
	 * @return the param3
	 */
	public String getParam3() {
		return Param3;
	}

	/**
	 * @param param3 the param3 to set
	 */
	public void setParam3(String param3) {
		Param3 = param3;
	}

	/**
	 * @return the param4
	 */
	public String getParam4() {
		return Param4;
	}

	/**
	 * @param param4 the param4 to set
	 */
	public void setParam4(String param4) {
		Param4 = param4;
	}

	/**
	 * @return the param5
	 */
	public String getParam5() {
		return Param5;
	}

	/**
	 * @param param5 the param5 to set
	 */
	public void setParam5(String param5) {
		Param5 = param5;
	}

	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return Remarks;
	}

	/**
	 * @param remarks the remarks to set
	 */
	public void setRemarks(String remarks) {
		Remarks = remarks;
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
	 * @return the aid
	 */
	public String getAid() {
		return aid;
	}

	/**
	 * @param aid the aid to set
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * @return the isSync
	 */
	public String getIsSync() {
		return IsSync;
	}

	/**
	 * @param isSync the isSync to set
	 */
	public void setIsSync(String isSync) {
		IsSync = isSync;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
