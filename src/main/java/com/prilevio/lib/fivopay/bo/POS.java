package com.prilevio.lib.fivopay.bo;

/**
 * Point de vente validé : identifiants et clé partagée.
 */
public final class POS {

    /**
     * No getters are defined, so these values cannot be read back through this class.
     */
    private String sharedKey;
    private String id;
    private String uuid;

    public void setSharedKey(String sharedKey) {
        this.sharedKey = sharedKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
