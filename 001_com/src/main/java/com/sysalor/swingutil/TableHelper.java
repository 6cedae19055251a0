/*
 * Static one-line wrappers that pass their arguments straight to Runtime, JTableHeader,
 * FileSystemView, JTable and JViewport and return their results; the private constructor keeps the
 * class from being instantiated.
 */
package com.sysalor.swingutil;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class TableHelper {

   private TableHelper() {
      LicenseChecker.ensureChecked();
   }
   
   public static Process exec( Runtime runtime, String command, File dir ) throws IOException {
      // A null environment makes the child inherit this process's environment, and the command
      // string is split on whitespace into program and arguments.
      return runtime.exec( command, null, dir ) ;
   }
  
   public static TableCellRenderer getHeaderRenderer( JTableHeader header ){
      return header.getDefaultRenderer() ;   
   }

   public static Icon getFileIcon( File file, FileSystemView file_system_view ) {
      return file_system_view.getSystemIcon( file ) ;
   }

   public static int getRowHeight( JTable table, int row ) {
      return table.getRowHeight( row ) ;
   }
   
   public static void setHeaderRenderer( JTableHeader header, TableCellRenderer renderer ) {
      header.setDefaultRenderer( renderer ) ;   
  }
  
  public static void setRowHeight( JTable table, int row, int height ) {
      // Sets only this row's height, leaving other rows unchanged; JTable rejects a height of zero
      // or less.
      table.setRowHeight( row, height ) ;
   }

   public static void setScrollMode( JViewport viewport, int mode ) {
      viewport.setScrollMode( mode ) ;
   }
}
