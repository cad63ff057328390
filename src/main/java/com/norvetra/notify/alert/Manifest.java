/*
 * Permission-name constant for the flashlight permission used by this package.
 */
package com.norvetra.notify.alert;

public final class Manifest {

    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
