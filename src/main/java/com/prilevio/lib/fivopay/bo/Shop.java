package com.prilevio.lib.fivopay.bo;

/**
 * Boutique à laquelle le point de vente est rattaché.
 */
public final class Shop {

    /**
     * No getters are defined, so the name and brand are write-only here.
     */
    private String name;
    private String brandName;

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
