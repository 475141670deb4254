package com.valreren.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One link of a social nets JSON array, e.g. {"icon":"twitter","url":"http://twitter.com"}.
 */
public class SocialNet implements Serializable {

    public String icon;
    public String url;

    /**
     * Always a new mutable list; empty for a null, empty or "null" json.
     */
    public static ArrayList<SocialNet> populateSocialNets(String json) {
        ArrayList<SocialNet> socialNets = new ArrayList<>();
        if (json != null && !json.isEmpty() && !json.equals("null")) {
            socialNets.addAll(Arrays.asList(new Gson().fromJson(json, SocialNet[].class)));
        }
        return socialNets;
    }
}
