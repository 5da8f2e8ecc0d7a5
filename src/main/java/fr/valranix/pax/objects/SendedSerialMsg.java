package fr.valranix.pax.objects;

/**
 * Message envoyé sur le port série et gardé pour être renvoyé sur NACK : données sans trame,
 * nombre d'envois, heure d'envoi (ms).
 */
public class SendedSerialMsg {

    public byte[] data;
    /**
     * The fields are public and not final, so a resend can update retryNumber and timestamp in
     * place.
     */
    public int retryNumber;
    public long timestamp;

    public SendedSerialMsg(byte[] data, int retryNumber, long timestamp) {
        this.data = data;
        this.retryNumber = retryNumber;
        this.timestamp = timestamp;
    }
}
