/*
 * Reads the has_update flag from the content object; it stays null when the key is absent or the
 * status is not 200.
 */
package com.valreren.app.parser;

public class SynCheckEventParser extends BaseParser {

	public Boolean hasUpdated;

	public SynCheckEventParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object object) {

		this.hasUpdated = (Boolean) getValue(object, "has_update");

	}

}
