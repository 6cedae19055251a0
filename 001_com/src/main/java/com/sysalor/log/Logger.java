/*
 * Writes log messages and throwables to standard output, to an appending log file, or both,
 * depending on a numeric level. The static initializer reads the file and level from LogConfig,
 * defaulting the file to out.log, and setLevel opens that file whenever the level needs it. Each
 * public log overload turns its argument into a String or Throwable and hands it to a synchronized
 * logAt, which clears the shared buffer and dispatches by level to one of the print helpers. The
 * class-wide lock keeps timestamped lines built in that buffer from mixing between threads.
 */
package com.sysalor.log;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;


public class Logger {

   private Logger() {
      LicenseChecker.ensureChecked();
   }

   /**
    * Closes the current file writer if one was opened; setLevel and initialize call it before the
    * file is opened again.
    */
   public static void close() {
      if( writer != null )
         writer.close() ;
   }

   /**
    * Levels run from LEVEL_NONE to LEVEL_STACK_TRACE without gaps, and the range checks in
    * setLevel and log depend on these two being the lowest and highest values.
    */
   public final static int LEVEL_NONE             = -1 ;
   public final static int LEVEL_STDOUT           = 0 ;
   public final static int LEVEL_FILE             = 1 ;
   public final static int LEVEL_BOTH             = 2 ;
   public final static int LEVEL_STDOUT_TIMESTAMPED = 3 ;
   public final static int LEVEL_FILE_TIMESTAMPED = 4 ;
   public final static int LEVEL_BOTH_TIMESTAMPED = 5 ;
   public final static int LEVEL_STACK_TRACE      = 6 ;

   /**
    * Opened with auto-flush, so each println reaches the file at once; null until a file-writing
    * level is first set.
    */
   private static PrintWriter    writer = null ;
   private static int    level  = 0 ;

   /**
    * Shared scratch space for timestamped lines, cleared at the start of each logAt and used only
    * while that synchronized method holds the class lock.
    */
   private static StringBuffer   buffer = new StringBuffer() ;

   // runs after the fields above have their initial values
   static {

      initialize() ;
   }

   private synchronized static void logAt( String msg, int loglevel ) {

      buffer.setLength( 0 ) ;

      // LEVEL_NONE has no case, so at that level nothing is printed.
      switch( loglevel ) {
         case LEVEL_STDOUT :
            printStdout( msg ) ;
            break ;
         case LEVEL_FILE :
            printFile( msg ) ;
            break ;
         case LEVEL_BOTH :
            printBoth( msg ) ;
            break ;
         case LEVEL_FILE_TIMESTAMPED :
            printTimestampedFile( msg ) ;
            break ;
         case LEVEL_STDOUT_TIMESTAMPED :
            printTimestampedStdout( msg ) ;
            break ;
         case LEVEL_BOTH_TIMESTAMPED :
            printTimestampedBoth( msg ) ;
            break ;
         case LEVEL_STACK_TRACE      :
            printTimestampedTrace( msg ) ;
            break ;

      }

   }

   private synchronized static void logAt( Throwable t, int loglevel ) {

      buffer.setLength( 0 ) ;

      // For throwables the _TIMESTAMPED levels print a full stack trace with no timestamp, while
      // the plain levels print only the throwable's toString line.
      switch( loglevel ) {
         case LEVEL_STDOUT :
            printStdout( t ) ;
            break ;
         case LEVEL_FILE :
            printFile( t ) ;
            break ;
         case LEVEL_BOTH :
            printBoth( t ) ;
                  break ;
         case LEVEL_FILE_TIMESTAMPED :
            printStackTraceFile( t ) ;
            break ;
         case LEVEL_STDOUT_TIMESTAMPED :
            printStackTraceStdout( t ) ;
            break ;
         case LEVEL_BOTH_TIMESTAMPED :
            printStackTraceBoth( t ) ;
            break ;
         case LEVEL_STACK_TRACE      :
            printTimestampedTrace( t ) ;
            break ;

      }

   }


    private static void printStdout( String msg ) {
       System.out.println( msg ) ;
    }

   private static void printStdout( Throwable t ) {
      System.out.println( t ) ;
    }


    private static void printStackTraceStdout( Throwable t ) {
       t.printStackTrace() ;
    }


    /**
     * Builds the Date's toString text, a colon and the message with no space between, so the
     * message started yields a line ending in :started.
     */
    private static void printTimestampedStdout( String msg ) {
       buffer.append( new Date() ) ;
       buffer.append( ':' ) ;
       buffer.append( msg ) ;
       System.out.println( buffer.toString() ) ;
      }

      private static void printFile( String msg ) {
       if( writer != null ) {
          writer.println( msg ) ;
       }
    }


   private static void printFile( Throwable t ) {
       if( writer != null ) {
          writer.println( t ) ;
      }
    }


    private static void printStackTraceFile( Throwable t ) {
       if( writer != null ) {
          t.printStackTrace( writer ) ;
      }
    }

   private static void printTimestampedFile( String msg ) {
       buffer.append( new Date() ) ;
       buffer.append( ':' ) ;
       buffer.append( msg ) ;
       if( writer != null )
          writer.println( buffer.toString() ) ;
    }


    private static void printBoth( String msg ) {
       System.out.println( msg ) ;
       if( writer != null )
          writer.println( msg ) ;
    }

   private static void printBoth( Throwable t ) {
       System.out.println( t ) ;
       if( writer != null )
          writer.println( t ) ;
    }



    private static void printStackTraceBoth( Throwable t ) {
        t.printStackTrace() ;
       if( writer != null ) {
          t.printStackTrace( writer ) ;
      }
    }

    private static void printTimestampedBoth( String msg ) {

      buffer.append( new Date() ) ;
      buffer.append( ':' ) ;
       buffer.append( msg ) ;
       System.out.println( buffer.toString() ) ;

       if( writer != null )
          writer.println( buffer.toString() ) ;
    }


    private static void printTimestampedTrace( String msg ) {
      // A new Throwable captures the current call stack, so this level shows where log was called
      // from; the trace is printed before the timestamped line on both outputs.
      Throwable t = new Throwable() ;
       buffer.append( new Date() ) ;
       buffer.append( ':' ) ;
       buffer.append( msg ) ;
       t.printStackTrace() ;

       System.out.println( buffer.toString() ) ;


       if( writer != null ) {
         t.printStackTrace( writer ) ;
          writer.println( buffer.toString() ) ;
      }

    }

   private static void printTimestampedTrace( Throwable t ) {
       // Only the timestamp and colon go into this line; the throwable itself appears through its
       // stack trace, which is printed first.
       buffer.append( new Date() ) ;
       buffer.append( ':' ) ;
       t.printStackTrace() ;

       System.out.println( buffer.toString() ) ;


       if( writer != null ) {
          t.printStackTrace( writer ) ;
                    writer.println( buffer.toString() ) ;
      }

    }




   public static void log( Object obj ) {

      // A null object becomes a null message, which println writes as the text null.
      String msg = obj == null ? null : obj.toString() ;
      
      logAt( msg, level ) ;
   }

    public static void log( int i ) {
      logAt( String.valueOf( i ), level ) ;
   }

   public static void log( String msg ) {
      logAt( msg, level ) ;
   }

   public static void log( String msg, int loglevel ) {

      // Unlike setLevel, this rejects LEVEL_NONE as well as out-of-range values and silently drops
      // the message; a loglevel of 7, for example, prints nothing.
      if( loglevel < LEVEL_STDOUT || loglevel > LEVEL_STACK_TRACE )
         return ;

      logAt( msg, loglevel ) ;
   }

   public static void log( Throwable t ) {
      logAt( t, level ) ;
   }

   public static void log( Throwable t, int loglevel ) {
      if( loglevel < LEVEL_STDOUT || loglevel > LEVEL_STACK_TRACE )
         return ;

      logAt( t, loglevel ) ;

   }

   public static void log( boolean b ) {
      logAt( String.valueOf( b ), level ) ;
   }


   private static void initialize() {

      // Runs once from the static block; later changes to LogConfig.level have no effect unless
      // setLevel is called, while openFile reads LogConfig.file each time it runs.
      close() ;

      // With no configured file, out.log is resolved against the working directory when openFile
      // takes its absolute path.
      if( LogConfig.file == null )
         LogConfig.file = new File( "out.log" ) ;

      setLevel( LogConfig.level ) ;

      if( level != LEVEL_NONE && level != LEVEL_STDOUT )
         openFile() ;
   }

   private static void openFile() {

      try {
         FileOutputStream   stream ;
         // The true flag appends to an existing file instead of truncating it.
         stream = new FileOutputStream( LogConfig.file.getAbsolutePath(), true ) ;
         writer = new PrintWriter( stream, true ) ;
      }
      catch( IOException e ) {
         // On failure the error goes to standard output and writer is not reassigned.
         System.out.println( "Could not create logfile" ) ;
         System.out.println( e ) ;
      }
   }

    public synchronized static void setLevel( int _level ) {
      // Out-of-range values are ignored and keep the current level; setLevel(9), for example,
      // changes nothing.
      if( _level < LEVEL_NONE || _level > LEVEL_STACK_TRACE )
         return ;

      level = _level ;

      // Each change to a file-writing level closes and reopens the file, picking up any new
      // LogConfig.file path; switching to LEVEL_STDOUT or LEVEL_NONE leaves the writer as it is.
      if( level != LEVEL_NONE && level != LEVEL_STDOUT ) {
         close() ;
         openFile() ;
      }
      
   }

  }
