/*
 * Builds an Attendee from data.attendee in a status-200 profile response and ignores content;
 * getAttendee returns null until that happens.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Attendee;
import com.google.gson.internal.LinkedTreeMap;

public class SynProfileParser extends BaseParser {

	Attendee attendee;

	public SynProfileParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object object) {

		return;

	}

	@Override
	protected void parseData(Object object) {

		// Each call creates a new Attendee, replacing any earlier one.
		this.attendee = new Attendee();

		Object attendee = getValue(object, "attendee");

		this.attendee.parseFromLinkedTreeMap((LinkedTreeMap) attendee);

	}

	public Attendee getAttendee() {
		return this.attendee;
	}

}
