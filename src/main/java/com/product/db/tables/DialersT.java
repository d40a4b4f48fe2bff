package com.product.db.tables;

/**
 * Row holder for a dialer (table DAILERS).
 */
public class DialersT implements Cloneable {

	private Integer _id;
	private String DialerUniqueId;
	private String Name;

	public DialersT() {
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

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
