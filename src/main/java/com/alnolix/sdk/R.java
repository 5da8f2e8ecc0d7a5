package com.alnolix.sdk;

/**
 * Wrapper for Android resource ID.
 */
public final class R {

    /**
     * Private constructor
     */
    private R() {

    }

    /**
     * Wrapper for Android integer ID.
     */
    public static final class integer {
        /**
         * Private constructor
         */
        private integer() {

        }

        public static final int version_code = 2131296262;
    }
}
