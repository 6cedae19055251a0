/*
 * Edits a Date cell in a JTable through a button that opens a date-picking dialog.
 * getTableCellEditorComponent stores the cell's value in currentDate and returns the button;
 * releasing the mouse on it runs runDialog, which loads that date into the chooser and shows the
 * dialog that getDialog builds once. The dialog's OK listener writes the chooser's selection back
 * to currentDate and its cancel listener sets cancelled. After the dialog returns, the editor
 * tells its listeners that editing stopped or was canceled, and the table reads currentDate
 * through getCellEditorValue.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class DateEditor implements TableCellEditor {


   protected JDateChooser dateChooser;


   protected JDialog dialog;


   private JButton button;


   /**
    * Created on the first notification and reused for every later one, with this editor as its
    * source.
    */
   protected transient ChangeEvent changeEvent = null;


   protected EventListenerList listenerList = new EventListenerList();


   protected Date currentDate;


   /**
    * When true and the cell holds no date, the dialog opens with today selected instead of with no
    * selection; the constructor sets it false.
    */
   protected boolean selectCurrentDateIfNull;
   

   /**
    * Set only by the dialog's cancel listener and reset at the start of each runDialog, so an
    * earlier cancel cannot turn a later OK into a cancellation.
    */
   private boolean cancelled;
   

   public DateEditor() {
      LicenseChecker.ensureChecked();
      button = new JButton() ;
      button.setBorderPainted( false ) ;
      button.setFocusPainted( false ) ;
      button.setDefaultCapable( false ) ;
      
      setSelectCurrentDateIfNull( false ) ;
      
      button.addMouseListener
      ( 
         new MouseAdapter() {
      
            public void mouseReleased( MouseEvent e ) {
               runDialog() ;
            }
   
         }
      ) ;
   }

    public void addCellEditorListener( CellEditorListener l ) {
      listenerList.add( CellEditorListener.class, l ) ;
   }


   private void runDialog() {

      cancelled = false ;
      
      // A stored date both positions the chooser and becomes its selection; with no date the
      // chooser shows the current date and the selection follows selectCurrentDateIfNull.
      if( currentDate != null ) {
         getDateChooser().loadDate( currentDate ) ;
         getDateChooser().setSelectedDate( currentDate ) ;
      }
      else {
         getDateChooser().loadCurrentDate() ;

         if( selectCurrentDateIfNull )
            getDateChooser().setSelectedDate( new Date() ) ;
         else
            getDateChooser().clearSelectionDate() ;
      }

      // modal dialog: blocks until the user closes it
      getDialog().setVisible( true ) ;
      // The flag is read only after the modal dialog returns, by which time whichever listener the
      // user triggered has run.
      if( cancelled )
         fireEditingCanceled() ;
      else
      fireEditingStopped() ;
   }

   public void cancelCellEditing() {
      fireEditingCanceled() ;
   }

   protected void fireEditingCanceled() {


      Object[] listeners = listenerList.getListenerList();


      // The list stores class and listener in pairs, so stepping back by two from the end visits
      // each listener, the most recently added first.
      for (int i = listeners.length-2; i>=0; i-=2) {
         if (listeners[i]==CellEditorListener.class) {
            if( changeEvent == null) {
               changeEvent =  new ChangeEvent( this );
            }
            ((CellEditorListener)listeners[i+1]).editingCanceled( changeEvent );
         }
      }
   } 

   protected void fireEditingStopped() {


      Object[] listeners = listenerList.getListenerList();


      for (int i = listeners.length-2; i>=0; i-=2) {
         if (listeners[i]==CellEditorListener.class) {
            if( changeEvent == null) {
               changeEvent =  new ChangeEvent( this );
            }
            ((CellEditorListener)listeners[i+1]).editingStopped( changeEvent );
         }
      }
   } 

   /**
    * Holds whatever the OK listener last stored, or the cell's original value if the dialog was
    * canceled, since cancel never touches currentDate.
    */
   public Object getCellEditorValue() {
      return currentDate ; 
   }

   public JDateChooser getDateChooser() {

      if( dateChooser == null )
         dateChooser = new JDateChooser() ;

      return dateChooser ;
   }

   private JDialog getDialog() {

      // Built on first use so the chooser and both listeners are wired once and reused for every
      // later edit.
      if( dialog == null ) {

         ActionListener okon = 
         new ActionListener() {
            public void actionPerformed( ActionEvent e ) {

               // A null Calendar means no date is selected, which clears the cell value.
               Calendar calendar = getDateChooser().getSelectedDate() ;

               if( calendar != null )
                  currentDate = calendar.getTime() ;
               else
                  currentDate = null ;
            }               
         } ;

         ActionListener onCancel = 
            new ActionListener() {
               public void actionPerformed( ActionEvent e ) {
                  cancelled = true ;
               }
            } ;

         dialog = JDateChooser.createDialog( button, LibraryMessages.getMessage( "DATE_EDITOR_DLG_TITLE" ), true, 
                                             getDateChooser(), okon, onCancel )  ;
      }

      return dialog ;   
   }

   public boolean getSelectCurrentDateIfNull() {
      return selectCurrentDateIfNull ;
   }
   
   /**
    * The value must be a Date or null, since any other type fails the cast with
    * ClassCastException; the button is returned without any text taken from the value.
    */
   public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column  ) {
      currentDate = (Date) value ;
      return button ;
   } 

   /**
    * Returning true for every event, including null, lets any event that reaches this editor start
    * editing.
    */
   public boolean isCellEditable( EventObject e ) {
      return true ;
   }
   
   public void removeCellEditorListener( CellEditorListener l ) {
      listenerList.remove((CellEditorListener.class), l);
   }

   public void setSelectCurrentDateIfNull( boolean newVal ) {
      selectCurrentDateIfNull = newVal ;
   }
   
   public boolean shouldSelectCell( EventObject e ) {
      return true ;
   }
   
   /**
    * Always reports success, keeping currentDate as the value the table will read.
    */
   public boolean stopCellEditing() {
      fireEditingStopped() ;
      return true ;
   }

   public void updateUI() {

      // Nothing to refresh before the dialog exists, because getDialog builds it with the current
      // look and title.
      if( dialog == null )
         return ;

      if( LibraryMessages.isBundleEnabled() )
         getDialog().setTitle( LibraryMessages.getMessage( "DATE_EDITOR_DLG_TITLE" ) ) ;

      // Reapplies the current look and feel to every component in the dialog, then resizes it to
      // the new preferred sizes.
      SwingUtilities.updateComponentTreeUI( getDialog() ) ;
      getDialog().pack() ;
   }
}
