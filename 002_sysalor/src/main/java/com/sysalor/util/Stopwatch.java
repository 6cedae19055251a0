/*
 * Times blocks of code keyed by an owner object. start adds an entry stamped with the current time
 * to a shared static list, and a later stop call for the same owner removes that entry and returns
 * the elapsed time, logging it unless the label is null. Time comes from System.nanoTime found by
 * reflection, or from currentTimeMillis if that lookup failed, so the units of raw results depend
 * on which clock is used. Every public method synchronizes on the class, which guards the shared
 * list.
 */
package com.sysalor.util;

import com.sysalor.log.Logger;
import com.sysalor.license.keys.LicenseChecker;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Utility class to measure and record the execution time of
 * blocks of code.
 */

public class Stopwatch {

  private static Method nanoTimeMethod = null;

  static {
    try {
      // If the lookup throws, the field stays null and every reading falls back to milliseconds.
      nanoTimeMethod = System.class.getDeclaredMethod("nanoTime");
    } catch (Exception ex) {
    }
  }

  private static ArrayList entries = new ArrayList();

  private Stopwatch() {
    LicenseChecker.ensureChecked();
  }

  public static synchronized float stopSeconds(Object source) {
    return stopSecondsLabeled(source, "end");
  }

  public static synchronized float stopSecondsLabeled(Object source, String msg) {
    long currentTime = currentTime();
    for (int i = 0; i < entries.size(); i++) {
      TimerEntry entry = (TimerEntry) entries.get(i);
      // Owners match by identity, and the earliest entry added for the owner is the one stopped.
      if (entry.owner == source) {
        entries.remove(i);
        boolean nanosAvailable = nanoTimeMethod != null ? true : false;
        // The divisor matches the clock, for example 2,500,000,000 ns / 1e9 = 2.5 s, or 2500 ms /
        // 1000 = 2.5 s.
        float result = (currentTime - entry.startTime) / (nanosAvailable ? 1e9f : 1000.0f);
        if (msg != null) {
          Logger.log(msg + ".");
          Logger.log("Time elapsed:" + result + " seconds.");
        }
        return result;
      }
    }
    // An owner with no running entry yields 0 and nothing is logged.
    return 0;
  }

  public static synchronized long stopNanos(Object source) {
    return stopNanosLabeled(source, "end");
  }

  public static synchronized long stopNanosLabeled(Object source, String msg) {
    long currentTime = currentTime();
    for (int i = 0; i < entries.size(); i++) {
      TimerEntry entry = (TimerEntry) entries.get(i);
      if (entry.owner == source) {
        entries.remove(i);
        // This is the raw difference, in nanoseconds or milliseconds depending on the clock, as
        // the log suffix states.
        long result = currentTime - entry.startTime;
        boolean nanosAvailable = nanoTimeMethod != null ? true : false;
        if (msg != null) {
          Logger.log(msg + ".");
          String type = nanosAvailable ? " nanoseconds." : " milliseconds.";
          Logger.log("Time elapsed:" + result + type);
        }
        return result;
      }
    }
    return 0;
  }

  private static long currentTime() {
    long currentTime = 0;
    if (nanoTimeMethod == null) {
      currentTime = System.currentTimeMillis();
    } else {
      try {
        currentTime = ((Long) nanoTimeMethod.invoke(null)).longValue();
      } catch (Exception ex) {
        // When the invocation fails, the reading returns 0.
        System.out.println(ex);
      }
    }
    return currentTime;
  }

  public static synchronized void start(Object source) {
    startLabeled(source, "start");
  }

  public static synchronized void startLabeled(Object source, String msg) {
    if (msg != null) {
    	Logger.log(msg);
    }
    entries.add(new TimerEntry(source));
  }

  private static class TimerEntry {
     Object owner;
     long startTime;
     TimerEntry(Object owner) {
       super();
       this.owner = owner;
       this.startTime = currentTime();
     }
  }
}
