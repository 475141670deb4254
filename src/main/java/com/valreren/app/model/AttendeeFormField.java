package com.valreren.app.model;

/**
 * One entry of the app's attendee_form_fields: which profile field is shown and whether it is
 * required.
 */
public class AttendeeFormField {
    public String field_name;
    public String title;
    public boolean required;
}
