package com.valreren.app.model;

/**
 * Voting track of an agenda item or a voting_track section: {"id","name","url"}.
 */
public class VotingTrack {

    public String id;
    public String name;
    public String url;

    public VotingTrack(java.util.Map map) {
        id = (String) map.get("id");
        name = (String) map.get("name");
        url = (String) map.get("url");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
