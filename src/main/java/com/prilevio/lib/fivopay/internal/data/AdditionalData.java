package com.prilevio.lib.fivopay.internal.data;

import java.io.Serializable;

/**
 * Free data the server attaches to a POS.
 */
public class AdditionalData implements Serializable {

    /**
     * A fixed version id. Changing it stops earlier serialized instances from being read.
     */
    private static final long serialVersionUID = 1L;
}
