/*
 * Holds an event's settings: identity, start and end dates and times, caution and frais amounts,
 * currency, rank, serial, point of sale and user. It also holds a key, the only field that can
 * change after construction. getIdTerm derives a terminal number from the point of sale.
 */
package fr.valranix.cashless.entities;

public class Event{

    private int id, caution, frais, user, pdv;
    private String name, dateStart, timeStart, dateEnd, timeEnd, currency, rank, serial;
    private String key;

    public Event(int id, String name, String dateStart, String timeStart, String dateEnd, String timeEnd, int caution, int frais, String currency, String rank, String serial, int pdv, int user, String key) {
        this.id = id;
        this.name = name;
        this.dateStart = dateStart;
        this.timeStart = timeStart;
        this.dateEnd = dateEnd;
        this.timeEnd = timeEnd;
        this.caution = caution;
        this.frais = frais;
        this.currency = currency;
        this.rank = rank;
        this.serial = serial;
        this.pdv = pdv;
        this.user = user;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * Plain concatenation with no separator, so for example "0800" and "2300" give "08002300".
     */
    public String getTimeStartEnd() {
        return timeStart + timeEnd;
    }

    public int getCaution(){
        return caution;
    }

    public int getFrais(){
        return frais;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRank() {
        return rank;
    }

    public String getSerial() {
        return serial;
    }

    public  int getUser(){
        return user;
    }

    public  int getPdv(){
        return pdv;
    }

    // Terminal id derived from the point of sale number
    public int getIdTerm(){
        // Example: pdv 70000 gives 70000 % 65535 = 4465, and pdv 65535 gives 0. A negative pdv
        // keeps its sign under Java's %.
        return  pdv % 65535;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key){ this.key = key;}
}
