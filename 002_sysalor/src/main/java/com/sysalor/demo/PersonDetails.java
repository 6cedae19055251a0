/*
 * Serializable record of one generated person. Primitive arguments are stored as wrapper objects
 * in public fields, and the last two constructor parameters land in funds and capacity.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;

import java.io.Serializable;
import java.util.Date;

public class PersonDetails implements Serializable
{
    public PersonDetails(String name, 
            String country, 
            String tel,
            boolean married, 
            int weight, 
            Date dob, 
            float capital, 
            int rating)
    {
        LicenseChecker.ensureChecked();
        this.name = name;
        this.country = country;
        this.tel = tel;
        this.married = new Boolean(married);
        this.weight = new Integer(weight);
        this.dob = dob;
        funds = new Float(capital);
        capacity = new Integer(rating);
    }

    public String toString()
    {
        // Joins name, country and phone with colons, e.g. John:UK:0123456789.
        return name + ":" + country + ":" + tel;
    }

    public String name;
    public String country;
    public String tel;
    public Boolean married;
    public Integer weight;
    public Date dob; // date of birth
    public Float funds;
    public Integer capacity;
}
