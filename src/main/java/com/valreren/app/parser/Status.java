package com.valreren.app.parser;

/**
 * The status object of every API response.
 */
public class Status {

    public static final Integer SUCCESS = 200;

    public Integer code;
    public String message;
}
