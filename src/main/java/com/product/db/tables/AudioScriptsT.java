package com.product.db.tables;

/**
 * Row holder for a sample audio of a script (table AUDIOSSCRIPT). fileBody is the audio file name.
 */
public class AudioScriptsT implements Cloneable {

	private Integer _id;
	private String scriptId;
	private String langId;
	private String lang;
	private String fileBody;
	private String title;

	public AudioScriptsT() {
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
	 * @return the scriptId
	 */
	public String getScriptId() {
		return scriptId;
	}

	/**
	 * @param scriptId the scriptId to set
	 */
	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	/**
	 * @return the langId
	 */
	public String getLangId() {
		return langId;
	}

	/**
	 * @param langId the langId to set
	 */
	public void setLangId(String langId) {
		this.langId = langId;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * @return the fileBody
	 */
	public String getFileBody() {
		return fileBody;
	}

	/**
	 * @param fileBody the fileBody to set
	 */
	public void setFileBody(String fileBody) {
		this.fileBody = fileBody;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// A shallow copy is enough because String and Integer values are immutable.
		return super.clone();
	}
}
