package com.valreren.app.parser;

/**
 * Answer to a question sent to the speakers; its status message is shown to the user.
 */
public class SendAgendaQuestionParser extends BaseParser {

    public SendAgendaQuestionParser(String json) {
        super(json);
    }

    public String getMessage() {
        return status.message;
    }
}
