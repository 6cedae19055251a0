/*
 * Generates random PersonDetails rows from fixed lists of first names and countries; DemoPanel
 * also reads countryNames to fill a combo editor.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class PersonDataFeeder extends DataFeeder
{
    public PersonDataFeeder()
    {
        super();
        LicenseChecker.ensureChecked();

        names = new ArrayList();
        countryNames = new ArrayList();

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

    public Object createObject()
    {
        String name = (String) names.get(random.nextInt(names.size()));
        String cname = (String) countryNames.get(random.nextInt(countryNames.size()));
        String tel = "";

        // The phone number is ten random digits appended one by one as text.
        for (int i = 0; i < 10; i++)
        {
            int rand = random.nextInt(10);
            tel += rand;
        }

        // True for draws 0 to 4 out of 0 to 9, so about half the time.
        boolean married = random.nextInt(10) < 5;
        // Weight starts between 1 and 177, and anything under 40 is raised by 40. So 25 becomes
        // 65, and the final range is 40 to 177.
        int weight = random.nextInt(177) + 1;

        if (weight < 40)
            weight += 40;

        GregorianCalendar gc = new GregorianCalendar();
        // The value is applied as days: the date of birth is the current date moved back by 0 to
        // 9999 days.
        int year = -random.nextInt(10000);
        gc.add(Calendar.DATE, year);
        Date date = gc.getTime();
        // Funds fall from 0 up to but not including 1000; capacity falls from 0 to 99.
        float funds = random.nextFloat() * 1000f;
        int capacity = random.nextInt(100);

        return new PersonDetails(name, cname, tel, married, weight, date, 
                                 funds, capacity);
    }

    /**
     * One generator is shared by every feeder instance.
     */
    public static Random  random  = new Random();
    public ArrayList names;
    public ArrayList countryNames;
}
