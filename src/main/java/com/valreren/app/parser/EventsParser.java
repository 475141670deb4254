/*
 * Converts the content array of a status-200 event list into AppEvent objects, copying each field
 * from its JSON key and appending them to the public events list in array order.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class EventsParser extends BaseParser {

	public ArrayList<AppEvent> events = new ArrayList<AppEvent>();

	public EventsParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object message) {

		AppEvent event = null;

		for (LinkedTreeMap<String, Object> _event : (ArrayList<LinkedTreeMap<String, Object>>) message) {
			event = new AppEvent();

			event.id = (String) getValue(_event, "id");
			event.name = (String) getValue(_event, "name");
			event.description = (String) getValue(_event, "description");
			event.appLogo = (String) getValue(_event, "app_logo");
			// A plain cast leaves null when the key is absent, unlike
			// needs_introduce_download_code, which getBoolean defaults to false.
			event.showSponsorsOrderedAtHome = (Boolean) getValue(_event,
					"show_sponsors_ordered_at_home");
			event.webLogo = (String) getValue(_event, "web_logo");
			// photo and tags are kept as JSON text rather than decoded, and a missing one becomes
			// the text null.
			event.photo = gson.toJson(getValue(_event, "photo"));
			event.webHomePageText = (String) getValue(_event,
					"web_home_page_text");
			// Accepts a number or a numeric string.
			event.version = getIntValue(_event, "version");

			event.allowComments = (Boolean) getValue(_event, "allows_comments");

			event.tags = gson.toJson(getValue(_event, "tags"));

			// The dates arrive in seconds and are converted to milliseconds.
			event.dateFrom = getDateValue(_event, "date_from");
			event.dateTo = getDateValue(_event, "date_to");

			event.needs_introduce_download_code = getBoolean(_event,
					"needs_introduce_download_code");

			events.add(event);

		}
	}
}
