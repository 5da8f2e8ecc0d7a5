/*
 * Holds the merchant id, API key, session, serial, environment number and online flag given to the
 * constructor, all read-only after construction.
 */
package fr.valranix.cashless.entities;

public class Connection {

    private int idmerchant;
    private String apikey;
    private String session, serial;
    private int env;
    /**
     * A boxed Boolean, so getOnline can return null when null was passed in.
     */
    private Boolean online;

    public Connection(int idmerchant, String apikey, String session, String serial, int env, Boolean online) {
        this.idmerchant = idmerchant;
        this.apikey = apikey;
        this.session = session;
        this.serial = serial;
        this.env = env;
        this.online = online;
    }

    public int getIdmerchant() {
        return idmerchant;
    }

    public String getApikey() {
        return apikey;
    }

    public String getSession() {
        return session;
    }

    public String getSerial() {
        return serial;
    }

    public int getEnv() {
        return env;
    }

    public Boolean getOnline() {
        return online;
    }

    /**
     * Lists the merchant, API key, serial and session, one per line; env and online are left out.
     */
    @Override
    public String toString() {
        return "marchant : " + idmerchant + "\n" +
                "apikey : " + apikey + "\n" +
                "serial : " + serial + "\n" +
                "session : " + session;
    }

}
