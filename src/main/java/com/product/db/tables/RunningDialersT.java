package com.product.db.tables;

/**
 * Row holder for a running dialer's state. Counters and status codes are boxed Integers, so any of
 * them may be null, and unboxing an unset one throws NullPointerException.
 */
public class RunningDialersT implements Cloneable {
	private Integer _id;
	private String DialerUniqueId;
	private String DialerName;
	private String DialerStatus;
	private Integer ActionStatus;
	/**
	 * Stored as a single String; any list format inside it is left to the callers.
	 */
	private String ContactIdes;
	private String LastContactId;
	/**
	 * There is no range check here: the setter accepts any value, including null or a position
	 * beyond DialerCount.
	 */
	private Integer CurrentPos;
	private Integer DialerCount;

	public RunningDialersT() {
		super();
	}

	/**
	 * @return the dialerUniqueId
	 */
	public String getDialerUniqueId() {
		return DialerUniqueId;
	}

	/**
	 * @param dialerUniqueId
	 *            the dialerUniqueId to set
	 */
	public void setDialerUniqueId(String dialerUniqueId) {
		DialerUniqueId = dialerUniqueId;
	}

	/**
	 * @return the dialerName
	 */
	public String getDialerName() {
		return DialerName;
	}

	/**
	 * @param dialerName
	 *            the dialerName to set
	 */
	public void setDialerName(String dialerName) {
		DialerName = dialerName;
	}

	/**
	 * @return the dialerStatus
	 */
	public String getDialerStatus() {
		return DialerStatus;
	}

	/**
	 * @param dialerStatus
	 *            the dialerStatus to set
	 */
	public void setDialerStatus(String dialerStatus) {
		DialerStatus = dialerStatus;
	}

	/**
	 * @return the actionStatus
	 */
	public Integer getActionStatus() {
		return ActionStatus;
	}

	/**
	 * @param actionStatus
	 *            the actionStatus to set
	 */
	public void setActionStatus(Integer actionStatus) {
		ActionStatus = actionStatus;
	}

	/**
	 * @return the contactIdes
	 */
	public String getContactIdes() {
		return ContactIdes;
	}

	/**
	 * @param contactIdes
	 *            the contactIdes to set
	 */
	public void setContactIdes(String contactIdes) {
		ContactIdes = contactIdes;
	}

	/**
	 * @return the lastContactId
	 */
	public String getLastContactId() {
		return LastContactId;
	}

	/**
	 * @param lastContactId
	 *            the lastContactId to set
	 */
	public void setLastContactId(String lastContactId) {
		LastContactId = lastContactId;
	}

	/**
	 * @return the _id
	 */
	public Integer get_id() {
		return _id;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	public void set_id(Integer _id) {
		this._id = _id;
	}

	/**
	 * @return the currentPos
	 */
	public Integer getCurrentPos() {
		return CurrentPos;
	}

	/**
	 * @param currentPos
	 *            the currentPos to set
	 */
	public void setCurrentPos(Integer currentPos) {
		CurrentPos = currentPos;
	}

	/**
	 * @return the dialerCount
	 */
	public Integer getDialerCount() {
		return DialerCount;
	}

	/**
	 * @param dialerCount
	 *            the dialerCount to set
	 */
	public void setDialerCount(Integer dialerCount) {
		DialerCount = dialerCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because all fields are immutable, so changing the clone leaves
		// the original intact.
		return super.clone();
	}
}
