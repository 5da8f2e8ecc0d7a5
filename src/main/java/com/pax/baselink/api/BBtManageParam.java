package com.pax.baselink.api;

/**
 * Paramètres Bluetooth de la base : mot de passe d'appairage (vide : sans).
 */
public class BBtManageParam {
    /**
     * Stored as given, with no check on null or empty.
     */
    private String pairPwd;

    public String getPairPwd() {
        return pairPwd;
    }

    public void setPairPwd(String pairPwd) {
        this.pairPwd = pairPwd;
    }
}
