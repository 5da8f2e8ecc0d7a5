package com.pax.baselink.api;

/**
 * Mode d'écriture d'un fichier sur la clé USB de la base ; son rang est envoyé à la base.
 */
public enum EFileWriteType {
    /**
     * The rank is sent: OVERWRITE is 0 and APPEND is 1, so keep this order.
     */
    OVERWRITE, APPEND
}
