/*
 * Holds the app's custom C2D messaging permission name.
 */
package com.welvarix.knife.din;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvarix.knife.din.permission.C2D_MESSAGE";
    }
}
