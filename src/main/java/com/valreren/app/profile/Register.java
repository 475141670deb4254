/*
 * Carries profile form values as plain fields with getters and setters, plus an optional photo
 * file. The no-argument constructor leaves every field null. The Attendee constructor copies the
 * stored text fields and social links, leaving password, repeatPassword and photo null.
 */
package com.valreren.app.profile;

import com.valreren.app.model.Attendee;

import java.io.File;

/**
 * Profile form data sent when registering or updating the profile. A null value means "not
 * given": the update request leaves that field out.
 */
public class Register {
    private String email;
    private String name;
    private String company;
    private String title;
    private String bio;
    /**
     * Filled from attendee.url when built from an attendee.
     */
    private String web;
    /**
     * Never copied from an attendee, so it stays null unless setPassword is called.
     */
    private String password;
    private String socialNetTwitter;
    private String socialNetLinkedin;
    private String socialNetFacebook;
    private String socialNetGooglePlus;
    private String socialNetYoutube;
    private String socialNetOther;
    private String repeatPassword;
    /**
     * Local file for the profile picture; neither constructor sets it.
     */
    private File photo;

    public Register() {
    }

    /**
     * Starts from the attendee's stored profile; password and photo stay empty.
     */
    public Register(Attendee attendee) {
        // A null attendee throws NullPointerException here, before any field is set.
        email = attendee.email;
        name = attendee.name;
        company = attendee.company;
        title = attendee.title;
        bio = attendee.bio;
        web = attendee.url;
        // Social links come through the attendee's getters, while the other fields are read from
        // its public fields.
        socialNetTwitter = attendee.getSocialNetTwitter();
        socialNetLinkedin = attendee.getSocialNetLinkedin();
        socialNetFacebook = attendee.getSocialNetFacebook();
        socialNetGooglePlus = attendee.getSocialNetGooglePlus();
        socialNetYoutube = attendee.getSocialNetYoutube();
        socialNetOther = attendee.getSocialNetOther();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSocialNetTwitter() {
        return socialNetTwitter;
    }

    public void setSocialNetTwitter(String socialNetTwitter) {
        this.socialNetTwitter = socialNetTwitter;
    }

    public String getSocialNetLinkedin() {
        return socialNetLinkedin;
    }

    public void setSocialNetLinkedin(String socialNetLinkedin) {
        this.socialNetLinkedin = socialNetLinkedin;
    }

    public String getSocialNetFacebook() {
        return socialNetFacebook;
    }

    public void setSocialNetFacebook(String socialNetFacebook) {
        this.socialNetFacebook = socialNetFacebook;
    }

    public String getSocialNetGooglePlus() {
        return socialNetGooglePlus;
    }

    public void setSocialNetGooglePlus(String socialNetGooglePlus) {
        this.socialNetGooglePlus = socialNetGooglePlus;
    }

    public String getSocialNetYoutube() {
        return socialNetYoutube;
    }

    public void setSocialNetYoutube(String socialNetYoutube) {
        this.socialNetYoutube = socialNetYoutube;
    }

    public String getSocialNetOther() {
        return socialNetOther;
    }

    public void setSocialNetOther(String socialNetOther) {
        this.socialNetOther = socialNetOther;
    }

    /**
     * repeatPassword has a setter but no getter in this class.
     */
    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public File getPhoto() {
        return photo;
    }

    public void setPhoto(File photo) {
        this.photo = photo;
    }
}
