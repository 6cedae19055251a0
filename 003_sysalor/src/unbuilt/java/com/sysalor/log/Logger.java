package com.sysalor.log;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	private static PrintWriter writer = null;
	private static int level = Logger.CONSOLE;
	private static StringBuffer buffer = new StringBuffer(); 

	//level values
	/** Cause nothing to ever be logged. Works essentially as an off switch */
	public static final int OFF = -1;
	/** Controls CONSOLE logging */
	public static final int CONSOLE = 0;
	/** Controls FILE logging */
	public static final int FILE = 1;
	/** Controls simultaneous CONSOLE and FILE logging */
	public static final int CONSOLE_AND_FILE = 2;
	/** Controls time-stamped CONSOLE logging */
	public static final int TIMESTAMPED_CONSOLE = 3;
	/** Controls time-stamped FILE logging */
	public static final int TIMESTAMPED_FILE = 4;
	/** Controls simultaneous time-stamped CONSOLE and FILE logging */
	public static final int TIMESTAMPED_CONSOLE_AND_FILE = 5;
	/** Controls time-stamped CONSOLE and FILE logging with stack traces */
	public static final int STACK_TRACE = 6;
	
	static {
		initialize();	    
	}
	
	private Logger() {
		LicenseChecker.ensureChecked();
	}

	/********************************************************************
	 * Closes the PrintWriter associated with the log file.
	 */
	public static void close() {
		if (writer != null)
			writer.close();
	}

	private static synchronized void dispatch(String s, int level) {
		buffer.setLength(0);
		
		switch (level) {
		case FILE:
			printToFile(s);
			break;
		case CONSOLE:
			printToConsole(s);
			break;
		case CONSOLE_AND_FILE:
			printToConsoleAndFile(s);
			break;
		case TIMESTAMPED_FILE:
			printTimestampedToFile(s);
			break;
		case TIMESTAMPED_CONSOLE:
			printTimestampedToConsole(s);
			break;
		case TIMESTAMPED_CONSOLE_AND_FILE:
			printTimestampedToConsoleAndFile(s);
			break;
		case STACK_TRACE:
			printTimestampedWithStackTrace(s);
		}
	}

	private static synchronized void dispatchThrowable(Throwable e, int level) {
		buffer.setLength(0);
		
		switch (level) {
		case FILE:
			printThrowableToFile(e);
			break;
		case CONSOLE:
			printThrowableToConsole(e);
			break;
		case CONSOLE_AND_FILE:
			printThrowableToConsoleAndFile(e);
			break;
        case TIMESTAMPED_FILE:
            printStackTraceToFile(e);
            break;
        case TIMESTAMPED_CONSOLE:
            printStackTraceToConsole(e);
            break;
        case TIMESTAMPED_CONSOLE_AND_FILE:
            printStackTraceToConsoleAndFile(e);
            break;
        case STACK_TRACE:
            printTimestampedStackTrace(e);
		}
	}
	
	private static void printToConsole(String s) {
		System.out.println(s);
	}

	private static void printThrowableToConsole(Throwable e) {
		System.out.println(e);
	}
	
	private static void printToFile(String s) {
		if (writer != null)
			writer.println(s);
	}

	private static void printThrowableToFile(Throwable e) {
		if (writer != null)
			writer.println(e);
	}
	
	private static void printToConsoleAndFile(String s) {
		System.out.println(s);
		if (writer != null)
			writer.println(s);
	}

	private static void printThrowableToConsoleAndFile(Throwable e) {
		System.out.println(e);
		if (writer != null)
			writer.println(e);
	}

	private static void printTimestampedToConsole(String s) {
		buffer.append(new Date());
		buffer.append(':');
		buffer.append(s);

		System.out.println(buffer.toString());
	}

	private static void printStackTraceToConsole(Throwable e) {
		e.printStackTrace();
	}
	
	private static void printTimestampedToFile(String s) {
		buffer.append(new Date());
		buffer.append(':');
		buffer.append(s);

		if (writer != null)
			writer.println(buffer.toString());
	}

	private static void printStackTraceToFile(Throwable e) {
		if (writer != null)
			e.printStackTrace(writer);
	}

	private static void printTimestampedToConsoleAndFile(String s) {
		buffer.append(new Date());
		buffer.append(':');
		buffer.append(s);

		System.out.println(buffer.toString());
		if (writer != null)
			writer.println(buffer.toString());
	}

	private static void printStackTraceToConsoleAndFile(Throwable e) {
		e.printStackTrace();
		if (writer != null)
			e.printStackTrace(writer);
	}

	private static void printTimestampedWithStackTrace(String s) {
		buffer.append(new Date());
		buffer.append(':');
		buffer.append(s);

		Throwable e = new Throwable();
		e.printStackTrace();
		System.out.println(buffer.toString());
		if (writer != null) {
			e.printStackTrace(writer);
			writer.println(buffer.toString());
		}
	}

	private static void printTimestampedStackTrace(Throwable e) {
		buffer.append(new Date());
		buffer.append(':');

		e.printStackTrace();

		System.out.println(buffer.toString());
		if (writer != null) {
			e.printStackTrace(writer);
			writer.println(buffer.toString());
		}
	}
	
	/*************************************************************************
	 * Logs the object at the current logging level.
	 * @param		o   The object to be logged
	 */
	public static void log(Object o) {
		dispatch(o == null ? null : o.toString(), level);
	}
	
	/*************************************************************************
	 * Logs the message at the current logging level.
	 * @param		s
	 *               The message to be logged
	 */
	public static void logMessage(String s) {
		dispatch(s, level);
	}
	
	/*************************************************************************
	 * Logs the message at the given level.
	 * @param		s
	 *               The message to be logged
	 */
	public static void logAtLevel(String s, int level) {
		if (level < CONSOLE || level > STACK_TRACE)
			return;
		
		dispatch(s,level);
	}
	
	/*************************************************************************
	 * Logs the exception at the current logging level.
	 * @param		e   The exception to be logged
	 */
	public static void logThrowable(Throwable e) {
		dispatchThrowable(e, level);
	}
	
	/*************************************************************************
	 * Logs the exception at the given level.
	 * @param		e
	 *               The exception to be logged
	 */
	public static void logThrowableAtLevel(Throwable e, int level) {
		if (level < CONSOLE || level > STACK_TRACE)
			return;
		
		dispatchThrowable(e, level);
	}
	
	/*************************************************************************
	 * Logs the boolean at the current logging level.
	 * @param		b
	 *               The boolean to be logged
	 */
	public static void log(boolean b) {
		dispatch(String.valueOf(b), level);
	}
	
	private static void initialize() {
		close();

		if (LogConfig.logFile == null)
			LogConfig.logFile = new File("out.log");

		setLevel(LogConfig.logLevel);
		
		if (level != OFF && level != CONSOLE)
			openLogFile();
	}
	
	private static void openLogFile() {
		try {
			FileOutputStream out = new FileOutputStream(LogConfig.logFile.getAbsolutePath(), true);
			writer = new PrintWriter(out, true);
		} catch (IOException e) {
			System.out.println("Could not create logfile");
			System.out.println(e);
		}
	}
	
	/***
	 * Will set the level of logging.
	 * 
	 * @param level
	 *            If level == FILE then print logs to file. If
	 *            level == CONSOLE then print logs to the console
	 */
	public static synchronized void setLevel(int level) {
		if (level < OFF || level > STACK_TRACE)
			return;
		
		Logger.level = level;

		if (Logger.level != OFF && Logger.level != CONSOLE) {
			close();
			openLogFile();
		}
	}

	/*************************************************************************
	 * Lets the logger know the integer we want to log
	 * 
	 * @param i The integer we want to log
	 */
	public static void logInteger(int i) {
		dispatch(String.valueOf(i), level);
	}
}
