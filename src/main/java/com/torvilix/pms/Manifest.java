package com.torvilix.pms;

/**
 * Permissions options.
 */
public final class Manifest {
    /**
     * App-defined permission names, each prefixed with the application package so they stay
     * distinct from other apps.
     */
    public static final class permission {
        public static final String PROCESS_PUSH_MSG="com.torvilix.pms.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.torvilix.pms.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.torvilix.pms.permission.PUSH_WRITE_PROVIDER";
        public static final String APP_BROADCAST="com.torvilix.pms.permission.APP_BROADCAST";
    }
}
