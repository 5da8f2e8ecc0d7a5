/*
 * Serializable value holder for a brand: an identifier, a display name and a logo identifier, each
 * read and written through plain accessors.
 */
package com.prilevio.lib.fivopay.internal.offer;

import java.io.Serializable;

public final class Brand implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String uuid = null;

	private String name = null;

	private String publicName = null;

	private String logoId = null;

   public final String getUuid() {
    return uuid;
  }

	public final void setUuid(String uuid) {
    this.uuid = uuid;
  }

	/**
	 * Returns name, or publicName when name is null; setName writes both, so they differ only when
	 * filled some other way.
	 */
	public final String getName() {
    return name != null ? name : publicName;
  }

	public final void setName(String name) {
    this.name = this.publicName = name;
  }

	public final String getLogoId() {
    return logoId;
  }

	public final void setLogoId(String logoId) {
    this.logoId = logoId;
  }
}
