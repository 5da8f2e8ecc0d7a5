package com.pax.baselink.api;

/**
 * Protocole d'une connexion LAN de la base.
 */
public enum ELanProtoType {
    /**
     * ordinal() follows this order: TCP 0, UDP 1, SSL 2.
     */
    TCP, UDP, SSL
}
