package com.pax.dal.entity;

/** Stand-in for the PAX DAL magnetic read: result code (bit 0x02 = track 2 read) and track 2. */
public class TrackData {
    private final int resultCode;
    private final String track2;

    public TrackData(int resultCode, String track2) {
        this.resultCode = resultCode;
        this.track2 = track2;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTrack2() {
        return track2;
    }
}
