package com.sysalor.log;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;

public class LogConfig {
	private LogConfig() {
		LicenseChecker.ensureChecked();
	}
	
	static File logFile = null;
	static int logLevel = Logger.CONSOLE;
	
	/**
	 * Set the log file to send data to.  File will be appended if it
	 * exists.
	 * @param file 
	 *    The local file reference for the log file.
	 */
    public static void setLogFile(File file) {
        logFile = file;
    }
	
    /**
	 * Set the log file to send data to.  File will be appended if it
	 * exists.
	 * @param path 
	 *    The path to the local file reference for the log file.
	 */
    public static void setLogFile(String path) {
        logFile = new File(path);
    }
    
}
