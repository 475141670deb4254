/*
 * Holds one question posted on an agenda item, filled from a Gson LinkedTreeMap by
 * parseFromLinkedTreeMap. The agenda is kept only as its id under "agenda". The author is stored
 * as a nested Attendee or Speaker, each built only when its object is present.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.Date;

public class AgendaQuestion implements Serializable{


    public String id;
    public Date createdAt;
    public String body;
    public Attendee attendee;
    public Speaker speaker;
    public String fullName;
    public String agendaId;

    public AgendaQuestion() {
        
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> hash) {
	id =  (String) BaseParser.getValue(hash, "id");
	agendaId =  (String) BaseParser.getValue(hash, "agenda");
	Object attendeeHashMap = BaseParser.getValue(hash,"attendee");
	// When the attendee or speaker entry is absent, that field stays null, so callers must check
	// both.
	if (attendeeHashMap!=null){
	    attendee = new Attendee();
	    attendee.parseFromLinkedTreeMap((LinkedTreeMap)attendeeHashMap);
	}
	Object speakerHashMap = BaseParser.getValue(hash,"speaker");
	if(speakerHashMap!= null){
	    speaker = new Speaker();
	    speaker.parseFromLinkedTreeMap((LinkedTreeMap) speakerHashMap, null);
	}
	fullName = (String) BaseParser.getValue(hash, "fullname");
	body = (String) BaseParser.getValue(hash, "body");
	createdAt = BaseParser.getDateValue(hash, "created_at");
    }

}
