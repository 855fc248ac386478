/*
 * Holds one string constant, the permission name under permission.C2D_MESSAGE.
 */
package com.c4m.battleplans;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "app.bundle.identifier.permission.C2D_MESSAGE";
    }
}
