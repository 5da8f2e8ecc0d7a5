package com.pax.baselink.api;

/**
 * Type de fichier d'une mise à jour de la base.
 */
public enum EFileType {
    /**
     * The order of the constants fixes their ordinal(). Reordering changes every value after the
     * move.
     */
    PROLIN_APP, PROLIN_APP_PARAM, PROLIN_SYS_LIB, PROLIN_AUP, PROLIN_OS_BUNDLE
}
