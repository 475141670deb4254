/*
 * Builds one Comment from the object under content in a status-200 response; parseContent passes
 * null as the comment's event id.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

public class CommentCreateParser extends BaseParser {

	Comment comment;
	AppEvent appEvent;

	public CommentCreateParser(String json, AppEvent appEvent) {
		super(json);
		this.appEvent = appEvent;
	}

	@Override
	protected void parseContent(Object message) {
		comment = new Comment();
		// content must be a single object here, not an array.
		comment.parseFromLinkedTreeMap((LinkedTreeMap) message, null);
	}

	public Comment getComment() {return comment;}

}
