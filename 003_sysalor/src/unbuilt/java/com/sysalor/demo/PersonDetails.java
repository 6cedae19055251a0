/*
 * Holds one person record in public fields, with the primitive constructor arguments boxed into
 * wrapper objects.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Date;

public class PersonDetails {
    public String name;
    public String country;
    public String tel;
    public Boolean married;
    public Integer weight;
    public Date dob;
    public Float funds;
    public Integer capacity;

    public PersonDetails(String name, String country, String tel, boolean married,
                          int weight, Date dob, float funds, int capacity) {
        LicenseChecker.ensureChecked();
        this.name = name;
        this.country = country;
        this.tel = tel;
        this.married = new Boolean(married);
        this.weight = new Integer(weight);
        this.dob = dob;
        this.funds = new Float(funds);
        this.capacity = new Integer(capacity);
    }

    /**
     * Joins only name, country and tel with colons, e.g. "Mary:UK:5550123456", and leaves the
     * other fields out.
     */
    public String toString() {
        return name + ":" + country + ":" + tel;
    }
}
