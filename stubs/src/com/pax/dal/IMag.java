package com.pax.dal;

import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

/** Stand-in for the PAX DAL magnetic stripe reader. */
public interface IMag {
    void open() throws MagDevException;

    void close() throws MagDevException;

    void reset() throws MagDevException;

    boolean isSwiped() throws MagDevException;

    TrackData read() throws MagDevException;
}
