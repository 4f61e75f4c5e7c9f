package com.calvotor.sprint;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped to the com.calvotor.sprint package.
         */
        public static final String C2D_MESSAGE = "com.calvotor.sprint.permission.C2D_MESSAGE";
    }
}
