package com.sysalor.license;

/********************************************************************
 * An Exception subclass that indicates a problem in retrieving or
 * parsing the license for this program.
 */

public class LicenseException extends Exception {

}
