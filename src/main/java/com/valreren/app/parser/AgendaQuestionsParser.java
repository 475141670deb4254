/*
 * Turns a status-200 response whose content is a JSON array into AgendaQuestion objects, one per
 * element and in array order; callers run parser() and then read getAgendaQuestions.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaQuestion;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class AgendaQuestionsParser extends BaseParser {

	ArrayList<AgendaQuestion> list = new ArrayList<AgendaQuestion>();

	public AgendaQuestionsParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object message) {
		AgendaQuestion question = null;
		for (Object object : (ArrayList) message) {
			question = new AgendaQuestion();
			// Gson decodes each array element as a LinkedTreeMap, and the model reads its fields
			// from it.
			question.parseFromLinkedTreeMap((LinkedTreeMap) object);
			list.add(question);
		}
	}

	public List<AgendaQuestion> getAgendaQuestions() {
		return list;
	}
}
