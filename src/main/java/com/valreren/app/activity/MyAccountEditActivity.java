/*
 * A screen for editing the signed-in attendee's profile: it fills text fields from the stored
 * attendee, sends a profile-update request when Save is tapped, and stores the returned attendee
 * locally once the request succeeds. In onCreate, the app's attendee form fields set the label
 * texts and decide which inputs are required. The required and validWeb lists are filled there and
 * read later by isValid, which gates the request built by getProfileObject. The reply arrives in
 * processTaskFinish, which updates the shared User through the user manager and closes the screen.
 * Typed text survives recreation through the saved-state keys.
 */
package com.valreren.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.activity.photo.ValrerenPhotoActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.UpdateProfileEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeFormField;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;
import com.valreren.app.ui.widget.FontTextView;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class MyAccountEditActivity extends ValrerenPhotoActivity {
    EditText name;
    EditText company;
    EditText title;
    EditText bio;
    ImageView photo;
    EditText web;
    EditText socialNetTwitter;
    EditText socialNetLinkedin;
    EditText socialNetFacebook;
    EditText socialNetGooglePlus;
    EditText socialNetYoutube;
    EditText socialNetOther;
    FontTextView nameLabel;
    FontTextView companyLabel;
    FontTextView titleLabel;
    FontTextView bioLabel;
    FontTextView urlLabel;
    FontTextView twitterLabel;
    FontTextView linkedinLabel;
    FontTextView facebookLabel;
    FontTextView googleplusLabel;
    FontTextView youtubeLabel;
    FontTextView otherSocialLabel;
    /**
     * Bundle keys used to write and read the field texts in onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_COMPANY = "KEY_COMPANY";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_BIO = "KEY_BIO";
    private static final String KEY_WEB = "KEY_WEB";
    private static final String KEY_SOCIAL_NET_TWITTER = "KEY_SOCIAL_NET_TWITTER";
    private static final String KEY_SOCIAL_NET_LINKEDIN = "KEY_SOCIAL_NET_LINKEDIN";
    private static final String KEY_SOCIAL_NET_FACEBOOK = "KEY_SOCIAL_NET_FACEBOOK";
    private static final String KEY_SOCIAL_NET_GOOGLE_PLUS = "KEY_SOCIAL_NET_GOOGLE_PLUS";
    private static final String KEY_SOCIAL_NET_YOUTUBE = "KEY_SOCIAL_NET_YOUTUBE";
    private static final String KEY_SOCIAL_NET_OTHER = "KEY_SOCIAL_NET_OTHER";
    /**
     * Field initializers run when the activity object is constructed, before onCreate, so user and
     * attendee are whatever the user manager holds at that moment and stay fixed for this
     * instance.
     */
    User user = valrerenContext.getUserManager().getUser();
    Attendee attendee = user.getAttendee();
    /**
     * Inputs that must be non-empty on save, filled in onCreate from the form configuration.
     */
    ArrayList<EditText> required = new ArrayList<EditText>();
    /**
     * Inputs whose non-empty text must match Patterns.WEB_URL on save.
     */
    ArrayList<EditText> validWeb = new ArrayList<EditText>();

    @Override public boolean onCreateOptionsMenu(Menu menu) {getMenuInflater().inflate(R.menu.save, menu); return super.onCreateOptionsMenu(menu);}

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.save:
            // The && short-circuits, so without a connection isValid is not run and no field
            // errors are shown; the item counts as handled in every case.
            if (existsConnectionOrAlertUser() && isValid())
                apiTaskFragment.profileUpdate(getProfileObject());
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("WrongViewCast")
    @SuppressWarnings("ConstantConditions")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_edit);

        // Set labels for required fields
        nameLabel = (FontTextView) findViewById(R.id.nameLabel);
        companyLabel = (FontTextView) findViewById(R.id.companyLabel);
        titleLabel = (FontTextView) findViewById(R.id.titleLabel);
        bioLabel = (FontTextView) findViewById(R.id.bioLabel);
        urlLabel = (FontTextView) findViewById(R.id.urlLabel);
        twitterLabel = (FontTextView) findViewById(R.id.twitterLabel);
        linkedinLabel = (FontTextView) findViewById(R.id.linkedinLabel);
        facebookLabel = (FontTextView) findViewById(R.id.facebookLabel);
        googleplusLabel = (FontTextView) findViewById(R.id.googleplusLabel);
        youtubeLabel = (FontTextView) findViewById(R.id.youtubeLabel);
        otherSocialLabel = (FontTextView) findViewById(R.id.otherSocialLabel);

        // Each configured field whose field_name exactly matches one of the known names replaces
        // that label's text with its title; unknown names are ignored, and a later duplicate
        // overwrites an earlier one.
        AttendeeFormField[] formFields = valrerenContext.getApp().getAttendeeFormFields();
        if (formFields != null)
            for (AttendeeFormField aField : formFields) {
                if (aField.field_name.equals("name"))
                    nameLabel.setText(aField.title);
                else if (aField.field_name.equals("company"))
                    companyLabel.setText(aField.title);
                else if (aField.field_name.equals("title"))
                    titleLabel.setText(aField.title);
                else if (aField.field_name.equals("bio"))
                    bioLabel.setText(aField.title);
                else if (aField.field_name.equals("url"))
                    urlLabel.setText(aField.title);
                else if (aField.field_name.equals("twitter"))
                    twitterLabel.setText(aField.title);
                else if (aField.field_name.equals("linkedin"))
                    linkedinLabel.setText(aField.title);
                else if (aField.field_name.equals("facebook"))
                    facebookLabel.setText(aField.title);
                else if (aField.field_name.equals("google_plus"))
                    googleplusLabel.setText(aField.title);
                else if (aField.field_name.equals("youtube"))
                    youtubeLabel.setText(aField.title);
                else if (aField.field_name.equals("other"))
                    otherSocialLabel.setText(aField.title);
            }

        photo = (ImageView) findViewById(R.id.photo);
        name = (EditText) findViewById(R.id.name);
        company = (EditText) findViewById(R.id.company);
        title = (EditText) findViewById(R.id.title);
        bio = (EditText) findViewById(R.id.bio);
        web = (EditText) findViewById(R.id.web);
        socialNetTwitter = (EditText) findViewById(R.id.social_net_twitter);
        socialNetLinkedin = (EditText) findViewById(R.id.social_net_linkedin);
        socialNetFacebook = (EditText) findViewById(R.id.social_net_facebook);
        socialNetGooglePlus = (EditText) findViewById(R.id.social_net_google_plus);
        socialNetYoutube = (EditText) findViewById(R.id.social_net_youtube);
        socialNetOther = (EditText) findViewById(R.id.social_net_other);

        if (attendee.getPhotoObject().list != null)
            (new ImageDownloader()).download(attendee.getPhotoObject().list, photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeListConfig());

        // Fill the inputs from the stored attendee; onRestoreInstanceState, which runs after
        // onCreate, may replace these values with the texts saved before recreation.
        name.setText(attendee.name);
        company.setText(attendee.company);
        title.setText(attendee.title);
        bio.setText(attendee.bio);
        web.setText(attendee.url);
        socialNetTwitter.setText(attendee.getSocialNetTwitter());
        socialNetLinkedin.setText(attendee.getSocialNetLinkedin());
        socialNetFacebook.setText(attendee.getSocialNetFacebook());
        socialNetGooglePlus.setText(attendee.getSocialNetGooglePlus());
        socialNetYoutube.setText(attendee.getSocialNetYoutube());
        socialNetOther.setText(attendee.getSocialNetOther());

        // Only fields flagged required are added, so with a configuration present an input is
        // optional unless listed; a name listed twice is added twice and just gets its error set
        // twice.
        if (formFields != null) {
            for (AttendeeFormField aField : formFields)
                if (aField.required) {
                    if (aField.field_name.equals("name")) {
                        nameLabel.setRequired(true);
                        required.add(name);
                    }
                    else if (aField.field_name.equals("company")) {
                        companyLabel.setRequired(true);
                        required.add(company);
                    }
                    else if (aField.field_name.equals("title")) {
                        titleLabel.setRequired(true);
                        required.add(title);
                    }
                    else if (aField.field_name.equals("bio")) {
                        bioLabel.setRequired(true);
                        required.add(bio);
                    }
                    else if (aField.field_name.equals("url")) {
                        urlLabel.setRequired(true);
                        required.add(web);
                    }
                    else if (aField.field_name.equals("twitter")) {
                        twitterLabel.setRequired(true);
                        required.add(socialNetTwitter);
                    }
                    else if (aField.field_name.equals("linkedin")) {
                        linkedinLabel.setRequired(true);
                        required.add(socialNetLinkedin);
                    }
                    else if (aField.field_name.equals("facebook")) {
                        facebookLabel.setRequired(true);
                        required.add(socialNetFacebook);
                    }
                    else if (aField.field_name.equals("google_plus")) {
                        googleplusLabel.setRequired(true);
                        required.add(socialNetGooglePlus);
                    }
                    else if (aField.field_name.equals("youtube")) {
                        youtubeLabel.setRequired(true);
                        required.add(socialNetYoutube);
                    }
                    else if (aField.field_name.equals("other")) {
                        otherSocialLabel.setRequired(true);
                        required.add(socialNetOther);
                    }
                }
        } else {
            // Without a form configuration, name and title are required by default, but their
            // labels are not marked required.
            required.add(name);
            required.add(title);
        }

        // Every link-style input is URL-checked, whether required or not.
        validWeb.add(web);
        validWeb.add(socialNetTwitter);
        validWeb.add(socialNetLinkedin);
        validWeb.add(socialNetYoutube);
        validWeb.add(socialNetGooglePlus);
        validWeb.add(socialNetFacebook);
        validWeb.add(socialNetOther);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each key falls back to the stored attendee's value when it is missing from the bundle.
        name.setText(savedInstanceState.getString(KEY_NAME, attendee.name));
        company.setText(savedInstanceState.getString(KEY_COMPANY, attendee.company));
        title.setText(savedInstanceState.getString(KEY_TITLE, attendee.title));
        bio.setText(savedInstanceState.getString(KEY_BIO, attendee.bio));
        web.setText(savedInstanceState.getString(KEY_WEB, attendee.url));
        socialNetTwitter.setText(savedInstanceState.getString(KEY_SOCIAL_NET_TWITTER, attendee.getSocialNetTwitter()));
        socialNetLinkedin.setText(savedInstanceState.getString(KEY_SOCIAL_NET_LINKEDIN, attendee.getSocialNetLinkedin()));
        socialNetFacebook.setText(savedInstanceState.getString(KEY_SOCIAL_NET_FACEBOOK, attendee.getSocialNetFacebook()));
        socialNetGooglePlus.setText(savedInstanceState.getString(KEY_SOCIAL_NET_GOOGLE_PLUS, attendee.getSocialNetGooglePlus()));
        socialNetYoutube.setText(savedInstanceState.getString(KEY_SOCIAL_NET_YOUTUBE, attendee.getSocialNetYoutube()));
        socialNetOther.setText(savedInstanceState.getString(KEY_SOCIAL_NET_OTHER, attendee.getSocialNetOther()));
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the current typed text, not the attendee's values, so unsaved edits come back
        // after recreation.
        outState.putString(KEY_NAME, name.getText().toString());
        outState.putString(KEY_TITLE, title.getText().toString());
        outState.putString(KEY_COMPANY, company.getText().toString());
        outState.putString(KEY_BIO, bio.getText().toString());
        outState.putString(KEY_WEB, web.getText().toString());
        outState.putString(KEY_SOCIAL_NET_TWITTER, socialNetTwitter.getText().toString());
        outState.putString(KEY_SOCIAL_NET_LINKEDIN, socialNetLinkedin.getText().toString());
        outState.putString(KEY_SOCIAL_NET_FACEBOOK, socialNetFacebook.getText().toString());
        outState.putString(KEY_SOCIAL_NET_GOOGLE_PLUS, socialNetGooglePlus.getText().toString());
        outState.putString(KEY_SOCIAL_NET_YOUTUBE, socialNetYoutube.getText().toString());
        outState.putString(KEY_SOCIAL_NET_OTHER, socialNetOther.getText().toString());
    }

    @Override protected void processTaskFinishError(Integer code, Object result, ApiException exception) {
        // Errors are shown only when the exception asks for it; otherwise the screen stays open
        // with no message.
        if (exception.mustAlertUser())
            UITools.alertUser(this, exception.getMessage(), false, null, null);
    }

    /**
     * Other task results are ignored; only a successful profile update changes stored data and
     * closes the screen.
     */
    @Override protected void processTaskFinish(Integer code, Object result) {
        // 15: profile update task
        if (code == 15) {
            UpdateProfileEvent updateProfileEvent = (UpdateProfileEvent) result;
            // The username is reset to the returned attendee's email, so the locally saved user
            // matches what the server now holds.
            user.setAttendee(updateProfileEvent.getAttendee());
            user.setUsername(updateProfileEvent.getAttendee().email);
            valrerenContext.getUserManager().saveUser(user);
            UITools.alertUser(getApplicationContext(), getString(R.string.account_updated), false, null, null);
            // The returned event's file is deleted once its attendee has been copied into the
            // saved user.
            updateProfileEvent.deleteFile();
            finish();
        }
    }

    /**
     * Gives the photo base class the view it should show the chosen image in.
     */
    @Override protected ImageView getPhotoImageView() {return photo;}

    /**
     * Collects the current texts into a Register; the email comes from the stored attendee because
     * the form has no email input, and the photo value comes from getPhotoFile.
     */
    private Register getProfileObject() {
        Register profile = new Register();
        profile.setEmail(user.getAttendee().email);
        profile.setName(name.getText().toString());
        profile.setCompany(company.getText().toString());
        profile.setTitle(title.getText().toString());
        profile.setBio(bio.getText().toString());
        profile.setWeb(web.getText().toString());
        profile.setSocialNetTwitter(socialNetTwitter.getText().toString());
        profile.setSocialNetLinkedin(socialNetLinkedin.getText().toString());
        profile.setSocialNetFacebook(socialNetFacebook.getText().toString());
        profile.setSocialNetGooglePlus(socialNetGooglePlus.getText().toString());
        profile.setSocialNetYoutube(socialNetYoutube.getText().toString());
        profile.setSocialNetOther(socialNetOther.getText().toString());
        profile.setPhoto(getPhotoFile());
        return profile;
    }

    /**
     * All checks run without stopping early, so every failing input gets its own error marker in a
     * single pass; the result is false if any check fails.
     */
    private boolean isValid() {
        boolean result = true;

        // A required input passes as soon as it holds any text, including spaces only.
        for (EditText aField : required)
            if (aField.getText().toString().isEmpty()) {
                aField.setError(getString(R.string.required));
                result = false;
            }

        for (EditText aField : validWeb) {
            if (aField.getText().toString().equals("http://"))
                aField.setText(null);

            if (!aField.getText().toString().isEmpty() && !Patterns.WEB_URL.matcher(aField.getText().toString()).matches()) {
                aField.setError(getString(R.string.url_error));
                result = false;
            }
        }

        return result;
    }

    @Override protected boolean isDisplayHomeAsUpEnabled() {return true;}
}
