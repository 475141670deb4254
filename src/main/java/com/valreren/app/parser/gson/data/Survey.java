/*
 * Survey record read from JSON; its questions and agenda stay raw Gson trees, and absent dates
 * stay null.
 */
package com.valreren.app.parser.gson.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class Survey {
    public String id;
    public String name;
    public Long date_from;
    public Long date_to;
    public Integer position;
    public String description;
    public JsonArray questions;
    public JsonElement agenda;
}
