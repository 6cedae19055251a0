package com.sysalor.license;

import java.util.Date;

/**
 * An inert set of license information: The identifier by whom the license was
 * purchased, the expiration date of the license, the license key, and
 * pre-agreed-upon flags for individual functions or categories of functions
 * that are to be exposed in this license.
 * 
 */
public class License {
    private String name;

    private Date expiry;

    private String key;

    private boolean firstFlag;

    private boolean secondFlag;

    private License(String name, Date expiry, String key) {
        this(name, expiry, key, false);
    }

    private License(String name, Date expiry, String key, boolean firstFlag) {
        this(name, expiry, key, firstFlag, false);
    }

    public License(String name, Date expiry, String key, boolean firstFlag,
            boolean secondFlag) {
        this.name = name;
        this.expiry = expiry;
        this.key = key;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public Date getExpiry() {
        return expiry;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }
}
