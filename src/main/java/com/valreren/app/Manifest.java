/*
 * Holds the push-message permission name as a string constant.
 */
package com.valreren.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tridonic.events.permission.C2D_MESSAGE";
    }
}
