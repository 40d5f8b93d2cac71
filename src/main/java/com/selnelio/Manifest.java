package com.selnelio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from the app package, used for push message delivery.
         */
        public static final String C2D_MESSAGE="com.selnelio.permission.C2D_MESSAGE";
    }
}
