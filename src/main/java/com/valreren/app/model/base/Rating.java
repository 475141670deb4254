package com.valreren.app.model.base;

import java.io.Serializable;

/**
 * A rating given by the user, kept (through Gson) in the attendee's ratings map.
 */
public class Rating implements Serializable {
    public String object_id;
    public String object_type;
    public float value;
}
