package com.product.db.tables;

/**
 * Has the same three fields as FormHeadersT but is a separate type, so values must be copied field
 * by field between them.
 */
public class FormRawHeadersT implements Cloneable {

	private String fid;
	private Integer _id;
	private String formHeader;
	
	public FormRawHeadersT() {
		super();
	}
	/**
	 * @return the fid
	 */
	public String getFid() {
		return fid;
	}
	/**
	 * @param fid the fid to set
	 */
	public void setFid(String fid) {
		this.fid = fid;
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
	 * @return the formHeader
	 */
	public String getFormHeader() {
		return formHeader;
	}
	/**
	 * @param formHeader the formHeader to set
	 */
	public void setFormHeader(String formHeader) {
		this.formHeader = formHeader;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// The clone shares no mutable state because every field is an immutable String or Integer.
		return super.clone();
	}
}
