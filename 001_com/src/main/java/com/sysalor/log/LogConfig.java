/*
 * Holds the static log file and level, default LEVEL_STDOUT, that Logger reads; setFile replaces
 * the file from a File or a path.
 */
package com.sysalor.log;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;

public class LogConfig {

   private LogConfig() {
      LicenseChecker.ensureChecked();
   }
   
    static File file = null ;

    static int level = Logger.LEVEL_STDOUT ;

   public static void setFile( File f ) {
      file = f ;
   }

   public static void setFile( String filename ){
      file = new File( filename ) ;
   }



 }
