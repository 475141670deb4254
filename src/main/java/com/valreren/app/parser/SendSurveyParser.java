package com.valreren.app.parser;

/**
 * Answer to a survey fill; only its status is read.
 */
public class SendSurveyParser extends BaseParser {

    public SendSurveyParser(String json) {
        super(json);
    }
}
