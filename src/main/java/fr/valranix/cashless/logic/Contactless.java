/*
 * Keeps a cashless balance, a private data zone and a three-slot transaction history on a
 * contactless card. It reaches the card through a ClessHelper built from an Android Tag or from an
 * IPicc reader, so a setClessHelper overload must run before any other public call. Each public
 * operation starts a fresh _written map, and every write through write() is recorded there.
 * disconnectCard then reads each recorded page back and compares it before closing the tag. Card
 * access is unlocked by a triple DES challenge-response keyed from the event key, with CBC state
 * carried in _iv, and every written transaction is reported to the ContactlessInterface callback.
 */
package fr.valranix.cashless.logic;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.util.Log;

import com.pax.dal.IPicc;
import com.pax.dal.entity.PiccCardInfo;

import fr.valranix.cashless.entities.CardTransaction;
import fr.valranix.cashless.entities.Event;
import fr.valranix.cashless.entities.InfosBadge;
import fr.valranix.cashless.entities.ReturnedTransaction;
import fr.valranix.cashless.logic.cless.ClessHelper;
import fr.valranix.cashless.tools.CashlessException;
import fr.valranix.cashless.tools.Utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONObject;

/**
 * Holds per-card state between calls (uid, connection flag, last transaction, cipher chaining
 * vector), so one instance serves one card session at a time.
 */
public class Contactless {

    /**
     * Set only by the Tag overload of setClessHelper. When it is null, initMifareUL returns right
     * after writing the key, and disconnectCard has no tag to close.
     */
    private MifareUltralight _mifareUlTag;
    /**
     * Set true when getNewPosition finds position byte 0 on page 38, and by initMifareUL.
     * doTransaction and retryTransaction read it to decide whether to append a fees record.
     */
    private boolean _isFirstTransaction;
    /**
     * Last transaction built and written. retryTransaction writes it again without rebuilding it.
     */
    private CardTransaction _transaction;
    private String _uid;
    /**
     * Stays true between calls only in continuous mode, so the next doTransaction skips
     * authenticate on a card that is still open.
     */
    private boolean _isConnected = false;
    /**
     * CBC chaining vector shared by successive performDes calls. authenticate resets it to eight
     * zero bytes, so one handshake forms a single chain.
     */
    private byte[] _iv;
    private static SecureRandom _rnd;
    private final ContactlessInterface _icontext;
    private ClessHelper _clessHelper;

    private final Event _event;
    private final SimpleDateFormat _sdfD;
    private final SimpleDateFormat _sdfT;
    /**
     * Four 4-byte pages derived from the event key in the constructor and written to pages 44 to
     * 47 by writeKey.
     */
    private final byte[][] _keyPages;
    private final byte[] _keyCrypt, _keyNull, _keyCiss;
    /**
     * Maps page to the last data written to it since the current public call began. A second write
     * to the same page replaces the entry, so only the final value is verified.
     */
    HashMap<Integer, byte[]> _written;

    public Contactless(Event event, ContactlessInterface context) {
        _icontext = context;
        _event = event;
        _sdfD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        _sdfT = new SimpleDateFormat("HHmm", Locale.getDefault());

        // The hex form of the event key must have at least 32 characters, or the substring calls
        // throw. Characters past the first 32 do not affect the key pages.
        String hexEvKey = Utils.stringToHexString(_event.getKey());
        String leftKey = hexEvKey.substring(0, 16);
        String rightKey = hexEvKey.substring(16);
        // Each 16-character half is split into two 4-byte groups, and the byte order is reversed
        // within each group. For example, a left half of "0011223344556677" gives k00 = "77665544"
        // and k01 = "33221100".
        String k00 = leftKey.substring(14, 16) + leftKey.substring(12, 14)
                + leftKey.substring(10, 12) + leftKey.substring(8, 10);
        String k01 = leftKey.substring(6, 8) + leftKey.substring(4, 6)
                + leftKey.substring(2, 4) + leftKey.substring(0, 2);
        String k10 = rightKey.substring(14, 16) + rightKey.substring(12, 14)
                + rightKey.substring(10, 12) + rightKey.substring(8, 10);
        String k11 = rightKey.substring(6, 8) + rightKey.substring(4, 6)
                + rightKey.substring(2, 4) + rightKey.substring(0, 2);
        _keyPages = new byte[][]{Utils.hexStringToByteArray(k00), Utils.hexStringToByteArray(k01),
                Utils.hexStringToByteArray(k10), Utils.hexStringToByteArray(k11)};

        _keyCrypt = Utils.hexStringToByteArray("15000000");
        _keyNull = Utils.hexStringToByteArray("00000000");
        _keyCiss = Utils.hexStringToByteArray("43495353");
    }

    /**
     * Android NFC path. connectCard sets _uid and keeps the open tag so disconnectCard can close
     * it.
     */
    public void setClessHelper(Tag tag) throws Exception {
        _mifareUlTag = connectCard(tag);
        _clessHelper = ClessHelper.getInstance(_mifareUlTag);
    }

    /**
     * Reader path. Only _uid and _clessHelper change; _mifareUlTag keeps whatever value it already
     * had.
     */
    public void setClessHelper(IPicc picc, PiccCardInfo cardInfo) throws Exception {
        _uid = Utils.byteArrayToHexString(cardInfo.getSerialInfo());
        _clessHelper = ClessHelper.getInstance(picc);
    }

    /**
     * Picks the first MifareUltralight entry in the tag's tech list. A failed connect raises code
     * 12, and a card without that tech raises code 11.
     */
    private MifareUltralight connectCard(Tag tag) throws CashlessException {
        _uid = Utils.byteArrayToHexString(tag.getId());
        String[] techList = tag.getTechList();
        for (String type : techList) {
            if (type.equals(MifareUltralight.class.getName())) {
                MifareUltralight ulTag = MifareUltralight.get(tag);
                try {
                    ulTag.connect();
                }
                catch (Exception e) {
                    throw new CashlessException(12, "Erreur de connexion à la carte (" + e.getMessage() + ")");
                }
                return ulTag;
            }
        }
        throw new CashlessException(11, "Type de carte refusé");
    }

    /**
     * The page is recorded before the hardware write, so disconnectCard checks it later against a
     * fresh read.
     */
    private void write(int page, byte[] data) throws Exception {
        _written.put(page, data);
        _clessHelper.write(page, data);
    }

    private void disconnectCard() throws CashlessException {
        Log.d("CASHLESS", "Disconnect card");
        try {
            if (_written != null && _written.size() > 0) {
                for (Integer pageInt : _written.keySet()) {
                    int page = pageInt;
                    byte[] writeData = _written.get(page);
                    Log.d("CASHLESS", "write page " + page + " : " + Arrays.toString(writeData));
                    // Only the first four bytes of the read are compared, which is the single page
                    // that was written.
                    byte[] readData = Arrays.copyOfRange(_clessHelper.read(page), 0, 4);
                    Log.d("CASHLESS", "read page " + page + " : " + Arrays.toString(readData));
                    if (!Arrays.equals(readData, writeData))
                        throw new CashlessException(14, "Écriture sur la page " + page + " en échec");
                }
            }
            if (_mifareUlTag != null)
                _mifareUlTag.close();
        }
        catch (CashlessException e) {
            // Read-back mismatches keep their own message. Any other failure, including close, is
            // rewrapped as code 14.
            throw e;
        }
        catch (Exception e) {
            throw new CashlessException(14, e.getMessage());
        }
    }

    /**
     * cardIsInit also throws if the card belongs to another event, so only a blank card for this
     * event reaches initMifareUL.
     */
    public ReturnedTransaction initCard(int amount, String privateData, boolean toBlock) throws CashlessException {
        _written = new HashMap<>();
        if (cardIsInit())
            throw new CashlessException(11, "Cette carte a déjà été initialisée");
        ReturnedTransaction returnedTransaction = initMifareUL(amount, privateData, toBlock);
        disconnectCard();
        return returnedTransaction;
    }

    /**
     * privateData must hold at least 120 hex characters, because writeData cuts 15 groups of 8
     * from it.
     */
    public String writePrivateZone(String privateData, boolean toBlock) throws CashlessException {
        try {
            _written = new HashMap<>();
            writeData(privateData);
            if (toBlock) {
                // Keeps the first four hex characters of page 2 and sets the last two bytes to
                // F0FF, the same value initMifareUL writes when toBlock is set.
                write(2, Utils.hexStringToByteArray(Utils.byteArrayToHexString(_clessHelper.read(2)).substring(0, 8).substring(0, 4) + "F0FF"));
            }
        }
        catch (Exception e) {
            // Every failure here, including a bad privateData length, becomes code 13, and the
            // card is not disconnected on that path.
            throw new CashlessException(13, "Erreur pendant l'écriture des données privées");
        }
        disconnectCard();
        return _uid;
    }

    /**
     * Overloads default uid to null, meaning no card check, and isContinuous to false.
     */
    public ReturnedTransaction doTransaction(int amount, int sens, int type) throws CashlessException {
        return doTransaction(amount, sens, type, null, false);
    }

    public ReturnedTransaction doTransaction(int amount, int sens, int type, boolean isContinuous) throws CashlessException {
        return doTransaction(amount, sens, type, null, isContinuous);
    }

    public ReturnedTransaction doTransaction(int amount, int sens, int type, String uid) throws CashlessException {
        return doTransaction(amount, sens, type, uid, false);
    }

    /**
     * A sens of 0 is a top-up that adds amount. Any other value is a debit.
     */
    public ReturnedTransaction doTransaction(int amount, int sens, int type, String uid, boolean isContinuous) throws CashlessException {
        _written = new HashMap<>();
        // A top-up must be at least the event fees, since the first transaction on a card may
        // deduct them.
        if (sens == 0 && amount < _event.getFrais())
            throw new CashlessException(10, "Le montant du rechargement doit être supérieur à " + Utils.formatAmount(_event.getFrais()) + " €");
        // A non-null uid requires the presented card to match it; _uid must already be set by
        // setClessHelper.
        if (uid != null && !_uid.equals(uid))
            throw new CashlessException(10, "Impossible d'annuler l'opération d'une autre carte !");
        ReturnedTransaction returnedTransaction;
        if (!cardIsInit()) {
            // An uninitialised card is activated with the top-up amount, or with 0 for a debit.
            int m = (sens == 0) ? amount : 0;
            returnedTransaction = initMifareUL(m, "", false);
            // A zero start balance makes initMifareUL return null, which is turned into an
            // insufficient-balance error. A null result with m > 0 falls through and returns null
            // after disconnecting.
            if (returnedTransaction == null && m == 0) {
                disconnectCard();
                throw new CashlessException(100, "Solde insuffisant ! Il reste 0,00 € sur cette carte.", _uid, null, 0);
            }
        }
        else {
            if (!_isConnected)
                authenticate();
            String infosEvent = getInfosEvent();
            String privateData = readPrivateZone();
            // The balance is the first 8 hex characters of page 22, which writeTransaction fills
            // on every transaction.
            int solde = Utils.hexStringToInt(infosEvent.substring(0, 8));
            int soldeApresTransaction;
            if (sens == 0) {
                soldeApresTransaction = solde + amount;
            }
            else {
                // A debit must leave at least the caution on the card. With a balance of 2000 and
                // a caution of 200, 1800 is accepted and 1900 is refused.
                int soldeAvecCaution = solde - _event.getCaution();
                if (soldeAvecCaution < amount) {
                    disconnectCard();
                    throw new CashlessException(100, "Solde insuffisant ! Il reste " + Utils.formatAmount(solde) + " € sur cette carte.", _uid, privateData, solde);
                }
                soldeApresTransaction = solde - amount;
            }
            // Must run before the check on _isFirstTransaction below, because it sets that flag
            // from page 38.
            int counter = getNewPosition();

            if (soldeApresTransaction > 1000000) {
                throw new CashlessException(10, "Le solde dépasse le plafond maximum avec cette opération");
            }

            Date date = new Date();
            _transaction = new CardTransaction(_sdfD.format(date), _sdfT.format(date), _event.getIdTerm(), type, amount, soldeApresTransaction, counter);
            writeTransaction(privateData);

            returnedTransaction = new ReturnedTransaction(type, amount, soldeApresTransaction, _uid);

            // The second getNewPosition reads page 38 after writeTransaction updated it, so the
            // fee takes the next slot. From position 0, the purchase goes to slot 1 and the fee to
            // slot 2.
            if (_isFirstTransaction && _event.getFrais() > 0) {
                int counterFrais = getNewPosition();
                int soldeApresFrais = soldeApresTransaction - _event.getFrais();
                // 6 : fees transaction
                _transaction = new CardTransaction(_sdfD.format(date), _sdfT.format(date), _event.getIdTerm(), 6, _event.getFrais(), soldeApresFrais, counterFrais);
                writeTransaction(privateData);
                returnedTransaction.setSolde(soldeApresFrais);
                returnedTransaction.setFrais(_event.getFrais());
            }
        }
        // A null result always disconnects, even in continuous mode.
        if (isContinuous && returnedTransaction != null) {
            _isConnected = true;
        }
        else {
            _isConnected = false;
            disconnectCard();
        }
        return returnedTransaction;
    }

    /**
     * Requires an earlier call that built _transaction. It rewrites the same record into the same
     * slot and re-authenticates first.
     */
    public ReturnedTransaction retryTransaction() throws CashlessException {
        _written = new HashMap<>();
        authenticate();
        String privateData = readPrivateZone();
        writeTransaction(privateData);

        ReturnedTransaction returnedTransaction = new ReturnedTransaction(_transaction.getType(), _transaction.getAmount(), _transaction.getSolde(), _uid);

        if (_isFirstTransaction && _event.getFrais() > 0) {
            Date date = new Date();
            // Page 38 already holds the rewritten counter here, so this call also refreshes
            // _isFirstTransaction before the fee is placed.
            int counterFrais = getNewPosition();
            int soldeApresFrais = returnedTransaction.getSolde() - _event.getFrais();
            // 6 : fees transaction
            _transaction = new CardTransaction(_sdfD.format(date), _sdfT.format(date), _event.getIdTerm(), 6, _event.getFrais(), soldeApresFrais, counterFrais);
            writeTransaction(privateData);
            returnedTransaction.setSolde(soldeApresFrais);
            returnedTransaction.setFrais(_event.getFrais());
        }
        disconnectCard();
        return returnedTransaction;
    }

    /**
     * Returns the private zone read before the reset. resetCard(false) clears only the balance
     * page and the history pages, leaving pages 6 to 20 intact.
     */
    public String cancelActivation(String uid) throws CashlessException {
        _written = new HashMap<>();
        if (!_uid.equals(uid))
            throw new CashlessException(10, "Impossible d'annuler l'activation d'une autre carte !");
        String privateData = readPrivateZone();
        resetCard(false);
        disconnectCard();
        return privateData;
    }

    public InfosBadge getCardInfos() throws CashlessException {
        _written = new HashMap<>();
        if (!cardIsInit())
            throw new CashlessException(11, "Cette carte n'est pas initialisée");

        authenticate();
        try {
            String readEvent = getInfosEvent();
            int solde = Utils.hexStringToInt(readEvent.substring(0, 8));
            // The current slot number is the first byte of page 38.
            int counter = Integer.parseInt(Utils.byteArrayToHexString(_clessHelper.read(38)).substring(0, 2), 16);
            String privateData = readPrivateZone();
            ArrayList<JSONObject> historique = new ArrayList<>();

            // i takes the values 26, 30 and 34, the start pages for counters 1 to 3 (22 + 4 ×
            // counter).
            for (int i = 26; i <= 34; i += 4) {
                String hex = Utils.byteArrayToHexString(_clessHelper.read(i));
                // Hex layout of a slot: characters 0-8 date, 8-12 time, 12-16 terminal, 16-18
                // type, 18-24 amount, 24-32 balance.
                CardTransaction transaction = new CardTransaction(hex.substring(0, 8), hex.substring(8, 12), Utils.hexStringToInt(hex.substring(12, 16)), Utils.hexStringToInt(hex.substring(16, 18)), Utils.hexStringToInt(hex.substring(18, 24)), Utils.hexStringToInt(hex.substring(24, 32)));
                historique.add(transaction.toJSON());
            }

            disconnectCard();
            return new InfosBadge(solde, counter, _uid, privateData, historique);
        }
        catch (Exception e) {
            // Any failure here, including a read-back error from disconnectCard, is reported as
            // code 12.
            throw new CashlessException(12, "Erreur pendant la lecture des informations (" + e.getMessage() + ")");
        }
    }

    private boolean cardIsInit() throws CashlessException {
        try {
            // The read is treated as covering pages 2 to 5. Characters 16-24 are page 4 and 24-32
            // are page 5, where initMifareUL writes its markers.
            String page2Hex = Utils.byteArrayToHexString(_clessHelper.read(2));
            String firstInitPassword = page2Hex.substring(16, 24);
            String cardEventID = page2Hex.substring(24, 32);
            if (!firstInitPassword.equals("43495353")) // CISS
                return false;
            if (!cardEventID.equals(Utils.intToHexString(_event.getId(), 8)))
                throw new CashlessException(11, "Cette carte n'est pas valide pour cet évennement");
            return true;
        }
        catch (Exception e) {
            throw new CashlessException(12, "Erreur de lecture (" + e.getMessage() + ")");
        }
    }

    private ReturnedTransaction initMifareUL(int amount, String privateData, boolean toBlock) throws CashlessException {
        try {
            String page2Hex = Utils.byteArrayToHexString(_clessHelper.read(2));
            String infos = page2Hex.substring(0, 8);
            String eventId = page2Hex.substring(8, 16);
            // Characters 8-16 are page 3, which must be all zeros for initialisation to go ahead.
            if (!eventId.equals("00000000"))
                throw new CashlessException(11, "Carte non initialisable");
            // Characters 4-8 of page 2 set to 0000 mark a card never initialised, so the marker
            // and event id are written only then.
            if (infos.startsWith("0000", 4)) {
                write(4, _keyCiss); // Code première initialisation
                write(5, Utils.hexStringToByteArray(Utils.intToHexString(_event.getId(), 8))); // Code événement
            }
            // Private data is written only if some was given and page 2 is not already locked with
            // F0FF.
            if (!privateData.equals("") && !infos.startsWith("F0FF", 4)) {
                writeData(privateData);
            }
            if (toBlock)
                write(2, Utils.hexStringToByteArray(infos.substring(0, 4) + "F0FF")); // Changement du mot de passe pour verrouillage
            else
                write(2, Utils.hexStringToByteArray(infos.substring(0, 4) + "3000")); // Changement du mot de passe pour écriture future
        }
        catch (Exception e) {
            throw new CashlessException(11, "Erreur pendant l'initialisation, carte INUTILISABLE !");
        }
        try {
            Log.d("CASHLESS", "Ecriture de la clé");
            writeKey();
            // On the reader path the key is written, but no activation record is created and the
            // result is null.
            if (_mifareUlTag == null) return null;
        }
        catch (Exception e) {
            Log.e("CASHLESS", e.getMessage());
            throw new CashlessException(11, "Erreur pendant le verrouillage, carte INUTILISABLE !");
        }

        ReturnedTransaction returnedTransaction = null;
        int fees = _event.getFrais();
        // Starting balance after fees. With amount 1000 and fees 100, slot 1 records activation
        // with balance 1000, slot 2 records the fee with balance 900, and the result reports 900
        // with fees of 100.
        int solde = amount - fees;

        // If the amount does not exceed the fees, nothing is recorded and null is returned.
        if (solde > 0) {
            Date date = new Date();
            _isFirstTransaction = true;
            // 2 : activation transaction
            _transaction = new CardTransaction(_sdfD.format(date), _sdfT.format(date), _event.getIdTerm(), 2, amount, amount, 1);
            writeTransaction(privateData);
            returnedTransaction = new ReturnedTransaction(2, amount, amount, _uid);

            if (fees > 0 && amount >= fees) {
                // 6 : fees transaction
                _transaction = new CardTransaction(_sdfD.format(date), _sdfT.format(date), _event.getIdTerm(), 6, fees, solde, 2);
                writeTransaction(privateData);
                returnedTransaction.setSolde(solde);
                returnedTransaction.setFrais(fees);
            }
        }
        return returnedTransaction;
    }

    private void resetCard(boolean all) throws CashlessException {
        try {
            // The private zone, pages 6 to 20, is cleared only when all is set and page 2 is not
            // locked with F0FF.
            if (all && !Utils.byteArrayToHexString(_clessHelper.read(2)).substring(4, 8).equals("F0FF")) {
                for (int i = 6; i <= 20; i++) {
                    write(i, _keyNull);
                }
            }
            // Authentication comes before writing page 22 and pages 26 to 38. Page 38 is among
            // them, so the position resets to 0.
            authenticate();
            write(22, _keyNull);
            for (int i = 26; i <= 38; i++) {
                write(i, _keyNull);
            }
        }
        catch (Exception e) {
            throw new CashlessException(12, "Erreur pendant la remise à zéro de la carte (" + e.getMessage() + ")");
        }
    }

    private String getInfosEvent() throws CashlessException {
        try {
            return Utils.byteArrayToHexString(_clessHelper.read(22));
        }
        catch (Exception e) {
            throw new CashlessException(12, "Erreur pendant la lecture des informations de l'évennement (" + e.getMessage() + ")");
        }
    }

    private int getNewPosition() throws CashlessException {
        try {
            // Slots cycle 1, 2, 3, 1. Position 0 gives 1 and marks the first transaction; position
            // 3 wraps back to 1.
            int position = Integer.parseInt(Utils.byteArrayToHexString(_clessHelper.read(38)).substring(0, 2), 16);
            _isFirstTransaction = (position == 0);
            return (position < 3) ? position + 1 : 1;
        }
        catch (Exception e) {
            throw new CashlessException(12, "Erreur pendant la lecture de la position (" + e.getMessage() + ")");
        }
    }

    private void writeData(String data) throws Exception {
        // Writes pages 6 to 20 from 8-hex-character groups. Input shorter than 120 characters
        // throws.
        for (int i = 0; i < 15; i++) {
            write(i + 6, Utils.hexStringToByteArray(data.substring(i * 8, (i + 1) * 8)));
        }
    }

    private String readPrivateZone() throws CashlessException {
        try {
            String privateData;
            // Reads pages 6, 10 and 17 whole (32 characters each) and the first 24 characters from
            // page 14. That makes 120 characters, covering pages 6 to 20 once each to match
            // writeData.
            privateData = Utils.byteArrayToHexString(_clessHelper.read(6));
            privateData += Utils.byteArrayToHexString(_clessHelper.read(10));
            privateData += Utils.byteArrayToHexString(_clessHelper.read(14)).substring(0, 24);
            privateData += Utils.byteArrayToHexString(_clessHelper.read(17));
            return privateData;
        }
        catch (Exception e) {
            throw new CashlessException(12, "Erreur pendant la lecture de la zone privative (" + e.getMessage() + ")");
        }
    }

    private void writeTransaction(String infosBadge) throws CashlessException {
        try {
            write(22, Utils.hexStringToByteArray(_transaction.getLine4()));
            // A counter of 2 gives pages 30 to 33 for the four record lines.
            int startPosition = 22 + 4 * _transaction.getCounter();
            write(startPosition, Utils.hexStringToByteArray(_transaction.getLine1()));
            write(startPosition + 1, Utils.hexStringToByteArray(_transaction.getLine2()));
            write(startPosition + 2, Utils.hexStringToByteArray(_transaction.getLine3()));
            write(startPosition + 3, Utils.hexStringToByteArray(_transaction.getLine4()));
            // Page 38 holds the counter as its first byte followed by three zero bytes, which
            // getNewPosition and getCardInfos read back.
            write(38, Utils.hexStringToByteArray(Utils.intToHexString(_transaction.getCounter(), 2) + "000000"));
            // The callback runs only after all writes succeed. Its exceptions are also wrapped as
            // code 14.
            _icontext.onWriteTransaction(_transaction, _uid, infosBadge);
        }
        catch (Exception e) {
            throw new CashlessException(14, e.getMessage());
        }
    }

    /**
     * Dates are compared as yyyyMMdd integers, and 00000000 disables a bound. The time of day is
     * checked only on the start day or end day. For example, on the start day at 0930 with a start
     * time of 1000, the result is "L'évenement commence bientôt".
     */
    private String checkDateTime(String readEvent) {
        String dateStart = readEvent.substring(8, 16);
        String dateEnd = readEvent.substring(16, 24);
        String timeStart = readEvent.substring(24, 28);
        String timeEnd = readEvent.substring(28, 32);
        int dateStartInt = Integer.parseInt(dateStart);
        int dateEndInt = Integer.parseInt(dateEnd);
        int currentDateInt = Integer.parseInt((new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).format(new Date()));
        if (!dateStart.equals("00000000") && currentDateInt < dateStartInt)
            return "Evenement à venir";
        else if (!dateEnd.equals("00000000") && currentDateInt > dateEndInt)
            return "Evenement terminé";
        int timeStartInt = Integer.parseInt(timeStart);
        int timeEndInt = Integer.parseInt(timeEnd);
        int currentTimeInt = Integer.parseInt((new SimpleDateFormat("HHmm", Locale.getDefault())).format(new Date()));
        if (currentDateInt == dateStartInt) {
            if (currentTimeInt < timeStartInt)
                return "L'évenement commence bientôt";
        }
        else if (currentDateInt == dateEndInt)
            if (currentTimeInt > timeEndInt)
                return "L'évenement vient de se terminer";
        return "ok";
    }

    private void writeKey() throws Exception {
        // Key pages are written directly, not through write(), so they are neither recorded nor
        // verified by disconnectCard.
        _clessHelper.write(44, _keyPages[0]);
        _clessHelper.write(45, _keyPages[1]);
        _clessHelper.write(46, _keyPages[2]);
        _clessHelper.write(47, _keyPages[3]);
        write(42, _keyCrypt);
    }

    private void authenticate() throws CashlessException {
        // A new generator and a zero vector for each handshake. The key is the raw bytes of the
        // event key string.
        _rnd = new SecureRandom();
        _iv = new byte[8];
        try {
            byte[] key = _event.getKey().getBytes();
            byte[] recu = _clessHelper.transceive(new byte[]{(byte) 0x1A, (byte) 0x00});
            if (recu[0] == (byte) 0xAF) {
                // The card's 8-byte challenge follows the status byte. It is decrypted, then
                // rotated so the card can check that it was recovered.
                byte[] randomised1 = desDecrypt(key, Arrays.copyOfRange(recu, 1, 9));
                byte[] randomised2 = rotateLeft(randomised1);
                byte[] random = new byte[8];
                generateRandom(random);
                // Sends our own 8 random bytes followed by the rotated card challenge, 16 bytes
                // encrypted in one CBC chain.
                byte[] randoms = ArrayUtils.addAll(random, randomised2);
                recu = desEncrypt(key, randoms);
                recu = _clessHelper.transceive(ArrayUtils.addAll(new byte[]{(byte) 0xAF}, recu));
                if (recu[0] == (byte) 0) {
                    recu = desDecrypt(key, Arrays.copyOfRange(recu, 1, 9));
                    // The card proves it holds the key by returning our random bytes rotated left
                    // by one.
                    if (!Arrays.equals(rotateLeft(random), recu))
                        throw new CashlessException(11, "Cette carte n'a pas été initialisée pour cet évenement");
                }
                else throw new CashlessException(11, "Cette carte n'a pas été initialisée pour cet évenement");
            }
            else throw new CashlessException(12, "Authentification invalide");
        }
        catch (Exception e) {
            // Every failure, including the code 11 cases above, leaves as code 12 with the inner
            // message.
            throw new CashlessException(12, "Erreur d'authentification (" + e.getMessage() + ")");
        }
    }

    private void generateRandom(byte[] randoms) {
        _rnd.nextBytes(randoms);
    }

    private byte[] desEncrypt(byte[] key, byte[] data) throws CashlessException {
        return performDes(Cipher.ENCRYPT_MODE, key, data);
    }

    private byte[] desDecrypt(byte[] key, byte[] data) throws CashlessException {
        return performDes(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Moves the first byte to the end. For example, {1,2,3,4,5,6,7,8} becomes {2,3,4,5,6,7,8,1}.
     * The input must have at least 8 bytes.
     */
    private byte[] rotateLeft(byte[] value) {
        byte start = value[0];
        byte[] end = Arrays.copyOfRange(value, 1, 8);
        return ArrayUtils.add(end, start);
    }

    private byte[] performDes(int mode, byte[] key, byte[] data) throws CashlessException {
        try {
            // load the Triple DES cipher
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            // TripleDES
            key = ArrayUtils.addAll(key, Arrays.copyOf(key, 8));
            // A 16-byte key K1K2 becomes the 24-byte K1K2K1 after its first 8 bytes are appended.
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey singleKey = secretKeyFactory.generateSecret(keySpec);

            cipher.init(mode, singleKey, new IvParameterSpec(_iv));

            // With NoPadding, data must be a multiple of 8 bytes, or doFinal throws.
            byte[] result = cipher.doFinal(data);
            if (mode == Cipher.ENCRYPT_MODE) {
                // The next call continues the same CBC chain. After encryption the vector is the
                // last output block; after decryption it is the last input block.
                _iv = Arrays.copyOfRange(result, result.length - 8, result.length);
            }
            else {
                _iv = Arrays.copyOfRange(data, data.length - 8, data.length);
            }
            return result;
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException |
               IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            throw new CashlessException(12, "Erreur d'authentification DES (" + e.getMessage() + ")");
        }
    }

    /**
     * Called once for each transaction record written, with the card uid and the private zone text
     * passed by the caller.
     */
    public interface ContactlessInterface {
        void onWriteTransaction(CardTransaction transaction, String uid, String infosBadge);
    }
}
