/*
 * Produces random PersonDetails records for demos. The constructor fills per-instance lists of
 * first names and country names; createObject picks one entry from each list and draws every other
 * field from one Random shared by all instances. The inherited createObjects calls createObject
 * count times to build a list.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class PersonDataFeeder extends DataFeeder {
    // instance variables
    public ArrayList names;
    public ArrayList countryNames;
    /**
     * Static and unseeded, so every feeder draws from the same sequence.
     */
    public static Random random;

    // static initializer
    static {
        random = new Random();
    }

    // constructor
    public PersonDataFeeder()
    {
        LicenseChecker.ensureChecked();
        // Both lists are rebuilt by every constructor call.
        this.names = new ArrayList();
        this.countryNames = new ArrayList();

        names.add("John");
        names.add("Leo");
        names.add("Jimmy");
        names.add("Hans");
        names.add("Michael");
        names.add("Yolanda");
        names.add("George");
        names.add("William");
        names.add("Mary");
        names.add("Rob");
        names.add("Tom");
        names.add("");

        countryNames.add("Greece");
        countryNames.add("USA");
        countryNames.add("Bulgaria");
        countryNames.add("Romania");
        countryNames.add("Turkey");
        countryNames.add("Austria");
        countryNames.add("Germany");
        countryNames.add("Holland");
        countryNames.add("France");
        countryNames.add("UK");
        countryNames.add("Thailand");
        countryNames.add("Sweden");
        countryNames.add("Hungary");
        countryNames.add("Australia");
        countryNames.add("Cuba");
        countryNames.add("Norway");
    }

    // implemented abstract methods
    public Object createObject()
    {
        PersonDetails details;
        // nextInt(size) returns 0..size-1, so every entry, including the last, is equally likely.
        String name = (String) names.get(random.nextInt(names.size()));

        String country = (String) countryNames.get(random.nextInt(countryNames.size()));
        // Built from ten random digits, so the number can begin with 0, e.g. "0472918365".
        String tel = "";
        for (int i = 0; i < 10; i++) {
            int digit = random.nextInt(10);           // random number [0..9]
            tel += digit;
        }

        // The draws 0..4 out of 0..9 give true, so about half the records are married.
        boolean married = random.nextInt(10) < 5;
        int weight = random.nextInt(177) + 1;   // random number [1..177]
        // Draws of 1..39 are lifted to 41..79, so the final range is 40..177; e.g. 12 becomes 52
        // while 40 stays 40, which makes 41..79 twice as likely.
        if (weight < 40) {
            weight += 40;       // this is stupid but it's just a demo !
        }
        GregorianCalendar calendar = new GregorianCalendar();
        // Subtracts 0..9999 days from now, and the current time of day is kept in dob.
        calendar.add(Calendar.DAY_OF_MONTH, -random.nextInt(10000));
        Date dob = calendar.getTime();                        // random date: between today and about 27 years back
        float funds = random.nextFloat() * 1000;              // random number [0..1000)
        int capacity = random.nextInt(100);                   // random number [0..99]
        // store it
        details = new PersonDetails(name, country, tel, married, weight, dob, funds, capacity);
        return details;
    }
}
