/*
 * Parses a paginated list of comments. parseContent turns the content array into Comment objects
 * tagged with the event id given to the constructor. parseMetadata records the page numbers,
 * counts and navigation links when metadata is present. Both run only after parser() has seen
 * status 200.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListParser extends BaseParser {

	ArrayList<Comment> list = new ArrayList<Comment>();
	/**
	 * Stays null when the response has no metadata.
	 */
	Metadata metadata;

	String appEventId;

	public CommentListParser(String json, String appEventId) {
		super(json);
		this.appEventId = appEventId;
	}

	@Override
	protected void parseContent(Object message) {
		Comment comment = null;
		for (Object object : (ArrayList) message) {
			comment = new Comment();
			comment.parseFromLinkedTreeMap((LinkedTreeMap) object, appEventId);
			list.add(comment);
		}
	}

	@Override
	protected void parseMetadata(Object message) {
		if (message != null) {

			this.metadata = new Metadata();

			// getIntValue accepts either JSON numbers or numeric strings.
			this.metadata.page = getIntValue(message, "page");
			this.metadata.perPage = getIntValue(message, "per_page");
			this.metadata.pageCount = getIntValue(message, "page_count");
			this.metadata.totalCount = getIntValue(message, "total_count");

			// The links object sits under the capitalized key Links; all five entries are copied,
			// and any that are absent are stored as null.
			Object links = getValue(message, "Links");
			this.metadata.links.put("self", (String) getValue(links, "self"));
			this.metadata.links
					.put("first", (String) getValue(links, "first"));
			this.metadata.links.put("previous",
					(String) getValue(links, "previous"));
			this.metadata.links.put("next", (String) getValue(links, "next"));
			this.metadata.links.put("last", (String) getValue(links, "last"));

		}
	}

	public ArrayList<Comment> getComments() {
		return list;
	}
	
	public Metadata getMetadata() { return metadata; }

	/**
	 * links is keyed by self, first, previous, next and last.
	 */
	public class Metadata {
		public Integer page;
		public Integer pageCount;
		public Integer perPage;
		public Integer totalCount;
		public HashMap<String, String> links = new HashMap<String, String>();
	}
}
