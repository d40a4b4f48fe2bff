package com.product.db.tables;

/**
 * Holds a child id and a parent id with an owner id. All ids are Strings except the Integer _id,
 * and any of them may be null.
 */
public class RelationT implements Cloneable {
	
	private Integer _id;
	private String UniqId;
	private String ChildId;
	private String ParentId;
	private String ownerId;
	
	public RelationT() {
		super();
	}

	/**
	 * @return the uniqId
	 */
	public String getUniqId() {
		return UniqId;
	}

	/**
	 * @param uniqId the uniqId to set
	 */
	public void setUniqId(String uniqId) {
		UniqId = uniqId;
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
	 * @return the childId
	 */
	public String getChildId() {
		return ChildId;
	}

	/**
	 * @param childId the childId to set
	 */
	public void setChildId(String childId) {
		ChildId = childId;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return ParentId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
	

	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// A shallow copy suffices because every field holds an immutable String or Integer.
		return super.clone();
	}
}
