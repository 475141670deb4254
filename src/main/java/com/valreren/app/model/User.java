/*
 * Account state kept as one Gson JSON string: create rebuilds it and serialize writes it back, so
 * every non-static, non-transient field round-trips, including both passwords and the tip and
 * first-open maps. The helpers answer per-event questions such as first open and attendance, and
 * track which tips were shown.
 */
package com.valreren.app.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class holds the account information
 */
public class User {

	/**
	 * Initialized so getAttendee is non-null on a fresh instance; because User has a no-argument
	 * constructor, Gson keeps these defaults for fields missing from the JSON.
	 */
	protected Attendee attendee = new Attendee();
	protected String name;
	protected String username;
	protected String password;
	protected String globalPassword;
	protected Boolean logged=false;
	protected Boolean isApplicationFistOpen = true;

    HashMap<String,Boolean> tipsShow = new HashMap<String, Boolean>();
    /**
     * Maps an event id to true once setFirstOpenEvent has run for it; this class only ever puts
     * true.
     */
    HashMap<String,Boolean> firstLoadEvents = new HashMap<>();

    public static User create(String json){
        Gson gson=new Gson();
        return gson.fromJson(json, User.class);
    }
    public String serialize(){
        Gson gson=new Gson();
        return gson.toJson(this);
    }
	
	public String getName() {
		
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getLogged() {
		return logged;
	}

	public void setLogged(Boolean logged) {
		this.logged = logged;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Attendee getAttendee() {
		return attendee;
	}

	public void setAttendee(Attendee attendee) {
		this.attendee = attendee;
	}

	/**
	 * True when the event id is absent or mapped to false. Example: a fresh user gives true; after
	 * setFirstOpenEvent(e) it gives false until clearFirstOpenEvent.
	 */
	public boolean isFirstOpenEvent(AppEvent appEvent){
        return !firstLoadEvents.containsKey(appEvent.id) || !firstLoadEvents.get(appEvent.id);
	}

    public boolean isAttendEvent(AppEvent appEvent){
        Attendee attendee = getAttendee();
        // Linear scan of the attendee's event ids by string equality; an empty list gives false.
        for(String evtoAttend : attendee.eventsToAssist)
            if(evtoAttend.equals(appEvent.id))
                return true;
        return false;
    }

    public void setFirstOpenEvent(AppEvent appEvent){
        firstLoadEvents.put(appEvent.id,true);
    }

    public void clearFirstOpenEvent(){
        firstLoadEvents.clear();
    }

    public Boolean getIsApplicationFistOpen() {
        return isApplicationFistOpen;
    }

    public void setIsApplicationFistOpen(Boolean isApplicationFistOpen) {
        this.isApplicationFistOpen = isApplicationFistOpen;
    }

    public static final String TIP_EDIT_ACCOUNT = "tip_edit_account";

    public boolean hasTipShown(String key){
        return tipsShow.containsKey(key)?tipsShow.get(key):false;
    }

    /**
     * Stores only true; false removes the key, which hasTipShown then reads as false.
     */
    public void setTipShow(String key,boolean val){
        if(val)
            tipsShow.put(key,val);
        else if(tipsShow.containsKey(key))
            tipsShow.remove(key);
    }

    public void setGlobalPassword(String globalPassword) {
        this.globalPassword = globalPassword;
    }

    public String getGlobalPassword() {
        return globalPassword;
    }

    /**
     * True if the attendee has at least one match search id or offer id.
     */
    public boolean hasMatches(){
        ArrayList<String> searches = getAttendee().getMatchSearchIds();
        ArrayList<String> offers = getAttendee().getMatchOfferIds();

        return searches.size() > 0 || offers.size() > 0;
    }
}
