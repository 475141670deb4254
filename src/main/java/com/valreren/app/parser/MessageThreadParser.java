/*
 * Builds a MessageThread from the content object, then adds each entry of that object's messages
 * array to it as a Message.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class MessageThreadParser extends BaseParser {

	MessageThread messageThread;

	public MessageThreadParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object object) {
		messageThread = new MessageThread();
		messageThread.parseFromLinkedTreeMap((LinkedTreeMap) object);

		Object messages = getValue(object, "messages");
		Message message = null;

		// The thread is parsed first so that its id is available to tag every message; messages
		// must be an array.
		for (Object o : (ArrayList) messages) {
			message = new Message();
			message.parseFromLinkedTreeMap((LinkedTreeMap) o, messageThread.id);
			messageThread.addMessage(message);
		}
	}

	public MessageThread getMessageThread() {
		return messageThread;
	}

}
