/*
 * Serializable holder for a gift's title, which stays null until setTitle is called.
 */
package com.prilevio.lib.fivopay.internal.offer;

import java.io.Serializable;

/**
 * Represents a gift.
 *
 */

public final class Gift implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = null;


    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

}
