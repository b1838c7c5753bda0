/*
 * Holds one permission name as a string constant for code to refer to.
 */
package com.telraro.banglurumetro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.traintimetable.bangalorenammametro.permission.C2D_MESSAGE";
    }
}
