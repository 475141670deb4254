/*
 * Keeps the signed-in User in memory and persists it as one serialized string in a preferences
 * wrapper, loading it once in the constructor. saveUser and deleteUser write to storage before
 * replacing the cached object. canSendMessage checks the cached user against a contact and the
 * current app.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;

/**
 * Holds one User in memory, mirrored under a single key in an ObscuredSharedPreferences wrapper.
 * The file and key both depend on whether ValrerenContext runs a single app.
 */
public class UserManager {
    Context context = null;
    SharedPreferences preferences = null;
    User user = null;
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    public static final String USER_PREFERENCES = "com.valreren.app.Manager.USER_MANAGER";
    public static final String PREFERENCES_USER_KEY = "User";

    public UserManager(Context context) {
        this.context = context;
        // The preferences file is chosen only here, so a later change of active app changes key()
        // but not the file that reads and writes go to.
        this.preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences(keyUserPreferences(), Context.MODE_PRIVATE));
        // Must come after the preferences assignment, since loadUser reads from it.
        loadUser();
    }

    private String keyUserPreferences() {
        // In multi-app mode the file name equals the key: active app "abc" gives file "abcUser"
        // holding key "abcUser".
        return valrerenContext.isSingleApp() ? USER_PREFERENCES : key();
    }

    public void saveUser(User user) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null user throws here, before anything is written or cached.
        editor.putString(key(), user.serialize());
        // apply writes asynchronously, while the cached field below changes at once.
        editor.apply();
        this.user = user;
    }

    public void loadUser() {
        String snapshot = preferences.getString(key(), null);
        if (snapshot != null) {
            this.user = User.create(snapshot);
        } else {
            this.user = new User();
        }
    }

    private String key() {
        if (valrerenContext.isSingleApp()) {
            return PREFERENCES_USER_KEY;
        }
        return valrerenContext.appActive().concat(PREFERENCES_USER_KEY);
    }

    public void deleteUser() {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores a serialized empty User instead of removing the key, so the next loadUser parses
        // it through User.create rather than taking the default branch.
        editor.putString(key(), new User().serialize());
        editor.apply();
        this.user = new User();
    }

    public User getUser() {
        return this.user;
    }

    public boolean canSendMessage(Attendee contact, AppEvent app) {
        getUser();
        // The checks short-circuit left to right, so getAttendee is only reached for a logged-in
        // user, and a contact whose id matches the user's own attendee is refused.
        return valrerenContext.getApp().allowMessages &&
                getUser().getLogged() &&
                !contact.id.equals(getUser().getAttendee().id) &&
                contact.canOtherUsersInitPrivateMessages &&
                getUser().getAttendee().canInitPrivateMessages;
    }
}
