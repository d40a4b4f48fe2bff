package com.product.model;

/**
 * The server's answer to one request: whether it succeeded, the message to show and the payload
 * (JSON text) it carried.
 */
public class ResponseStatus {

	private boolean succes;
	private String mssg;
	private String con;

	public ResponseStatus() {
		super();
	}

	public ResponseStatus(boolean succes, String mssg, String con) {
		this.succes = succes;
		this.mssg = mssg;
		this.con = con;
	}

	public boolean isSucces() {
		return succes;
	}

	public void setSucces(boolean succes) {
		this.succes = succes;
	}

	public String getMssg() {
		return mssg;
	}

	public void setMssg(String mssg) {
		this.mssg = mssg;
	}

	/**
	 * @return the payload of the answer as JSON text, or null when it had none
	 */
	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}
}
