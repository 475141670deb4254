package com.valreren.app.parser.gson;

/**
 * Answer of /api/event/redeem-code: content is the event the code opens.
 */
public class RedeemEventParser extends EventInfoParser {
}
