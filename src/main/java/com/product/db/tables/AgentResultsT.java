package com.product.db.tables;

/**
 * Row holder for an agent's screening result (table AGENTSRESULT). stage is a boxed Integer;
 * status and message are Strings; any of them may be null.
 */
public class AgentResultsT implements Cloneable {

	private Integer _id;
	private Integer stage;
	private String status;
	private String message;

	public AgentResultsT() {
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
	 * @return the stage
	 */
	public Integer getStage() {
		return stage;
	}

	/**
	 * @param stage the stage to set
	 */
	public void setStage(Integer stage) {
		this.stage = stage;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
