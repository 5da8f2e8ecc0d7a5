/*
 * Bundles the material the base needs for SSL: a list of trust-chain byte arrays, one key store
 * blob, its password bytes and a key type name. Setters keep the given references, and getters
 * hand the same references back.
 */
package com.pax.baselink.api;

import java.util.List;

/**
 * Certificats SSL à charger dans la base : chaîne de confiance, clé, mot de passe, type.
 */
public class BSslKeyStore {
    /**
     * Neither the list nor its arrays are copied, so a caller's later change to them shows through
     * the getter.
     */
    private List<byte[]> trustStoreChain;
    private byte[] keyStore;
    /**
     * Held as bytes rather than a String, so the array can be overwritten in place.
     */
    private byte[] keyPasswd;
    private String keyType;

    public List<byte[]> getTrustStoreChain() {
        return trustStoreChain;
    }

    public void setTrustStoreChain(List<byte[]> trustStoreChain) {
        this.trustStoreChain = trustStoreChain;
    }

    public byte[] getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(byte[] keyStore) {
        this.keyStore = keyStore;
    }

    public byte[] getKeyPasswd() {
        return keyPasswd;
    }

    public void setKeyPasswd(byte[] keyPasswd) {
        this.keyPasswd = keyPasswd;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}
