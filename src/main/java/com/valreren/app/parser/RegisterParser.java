/*
 * Reads the attendee from the data section of a registration response and ignores content.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Attendee;
import com.google.gson.internal.LinkedTreeMap;

public class RegisterParser extends BaseParser {

	Attendee attendee;

	public RegisterParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object object) {
		return;
	}

	@Override
	protected void parseData(Object message) {
		// Runs only after status 200; an attendee is built when data.code is absent or 1,
		// otherwise getAttendee returns null.
		if (statusData.code == null || statusData.code == 1) {
			attendee = new Attendee();

			Object attendeeJson = getValue(message, "attendee");

			attendee.parseFromLinkedTreeMap((LinkedTreeMap) attendeeJson);
		}
	}

	public Attendee getAttendee() {
		return attendee;
	}

}
