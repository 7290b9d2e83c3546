/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.bralenix.home;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bralenix.home.permission.C2D_MESSAGE";
    }
}
