package com.product.db.tables;

/**
 * Row holder for a form header. Every field is a String or Integer, so any column that was never
 * set reads back as null.
 */
public class FormHeadersT implements Cloneable {
	private String fid;
	private Integer _id;
	private String formHeader;
	
	public FormHeadersT() {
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
		
		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
	
}
