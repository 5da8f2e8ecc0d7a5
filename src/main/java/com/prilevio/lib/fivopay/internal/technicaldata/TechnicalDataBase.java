package com.prilevio.lib.fivopay.internal.technicaldata;

import java.io.Serializable;

/**
 * Base class for technical data, needed in case of an error
 */
public class TechnicalDataBase implements Serializable {
}
