package com.meldavel.android.cookbook;

/**
 * This string must match the permission name declared in the app manifest.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The name of the push notification permission
         *
         */
        public static final java.lang.String C2D_MESSAGE="com.meldavel.android.cookbook.permission.C2D_MESSAGE";
    }
}
