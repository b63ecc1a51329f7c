/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.tallania.photocollage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tallania.photocollage.permission.C2D_MESSAGE";
    }
}
