/*
 * A Swing panel of combo boxes from which the user builds a multi-level grouping for a
 * TreeTableModel. Each box lists a no-group entry followed by every model column, and box i drives
 * the model's row comparator i. Choosing a column in the last box appends a new box, up to
 * max_groups. Choosing the no-group entry removes every later box and its comparator. The
 * comboBoxes list and the panel's child components are kept in step, with a separator between
 * consecutive boxes.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GroupingPanel extends JPanel {
   public GroupingPanel(TreeTableModel model, int orientation,
         String noGroupString) {
      LicenseChecker.ensureChecked();
      this.model = model;
      // Any orientation other than Y_AXIS gives a horizontal layout.
      int axis = X_AXIS;
      if (orientation == X_AXIS) {
         axis = X_AXIS;
      }
      else if (orientation == Y_AXIS) {
         axis = Y_AXIS;
      }
      setLayout(new BoxLayout(this, axis));
      this.noGroupString = noGroupString;
      // UNLIMITED_GROUPS is 0, so a new panel allows any number of grouping levels.
      max_groups = UNLIMITED_GROUPS;
      comboBoxes = new ArrayList();
      // The listener has to exist before addComboBox runs, because createComboBox registers it on
      // each new box.
      itemListener = new ComboItemListener();
      addComboBox();
   }
   public GroupingPanel(TreeTableModel model, int orientation) {
      this(model, orientation, DEFAULT_NO_GROUP);
   }
   public GroupingPanel(TreeTableModel model) {
      this(model, X_AXIS, DEFAULT_NO_GROUP);
   }
   private JComboBox addComboBox() {
      JComboBox box = createComboBox();
      // Separators go only between boxes, so the first box gets none.
      if (comboBoxes.size() != 0) {
         // add separator if not first box
         Component sep = getSeparator();
         if (sep != null) {
            add(sep);
         }
      }
      comboBoxes.add(box);
      add(box);
      revalidate();
      return box;
   }
   private JComboBox createComboBox() {
      JComboBox box = createFieldGroup();
      java.awt.Dimension size = box.getPreferredSize();
      // Pinning the maximum and minimum to the preferred size stops BoxLayout from stretching
      // boxes to fill the panel.
      box.setMaximumSize(size);
      box.setMinimumSize(size);
      box.addItemListener(itemListener);
      return box;
   }
   protected JComboBox createFieldGroup() {
      JComboBox box = com.sysalor.ui.ComponentFactory.createComboBox();
      // The no-group entry sits at index 0, so select maps item index k to model column k - 1.
      box.addItem(noGroupString);
      for (int i = 0; i < model.getColumnCount(); i++) {
         box.addItem(model.getColumnName(i));
      }
      // The item listener is not yet attached, so this initial selection never reaches select.
      box.setSelectedItem(noGroupString);
      return box;
   }
   public int getMaximumGroups() {
      return max_groups;
   }
   public TreeTableModel getModel() {
      return model;
   }
   /**
    * An override that returns null makes addComboBox skip the separator.
    */
   public java.awt.Component getSeparator() {
      return Box.createHorizontalStrut(10);
   }
   private boolean removeComboBox(JComboBox comp) {
      // pre-condition - separators added whenever comboBoxes.size() > 1
      int compIndex = comboBoxes.indexOf(comp);
      // A box that is not in the list leaves the panel unchanged and yields false.
      if (compIndex == -1) {
         return false;
      }
      comboBoxes.remove(compIndex);
      
      // find Component index of comp
      // due to separators, not always zeroeth plus comboBoxes index
      int i = 0;
      // Searches the children because separators shift positions: with two boxes before it, the
      // third box is child 4 (box, separator, box, separator, box).
      for (int cc = getComponentCount(); i < cc; i++) {
         Component ccomp = getComponent(i);
         if (ccomp == comp) {
            break;
         }
      }
      // remove the box
      remove(i);
      
      // if applicable remove its preceding separator
      if (i > 0 && (compIndex == 0 || getComponent(i - 1) != comboBoxes.get(compIndex - 1))) {
         // A child before the box that is not the previous combo box is taken to be this box's
         // separator.
         remove(i - 1);
      }
      revalidate();
      return true;
   }
   private void removeComboBoxesFrom(int index) {
      // The index advances only when a removal fails, because after a success the next box has
      // moved into position i. For example, with three boxes and two comparators, index 1 removes
      // box 1 and comparator 1, then box 2, which has no comparator.
      for (int i = index; i < comboBoxes.size();) {
         final JComboBox box = (JComboBox) comboBoxes.get(i);
         if (!removeComboBox(box)) {
            // only continue here when failed to remove
            // all boxes after a successful remove should bubble down one index
            i++;
         }
         // remove corresponding comparator
         if (model.getRowComparatorSize() > i) {
            model.removeRowComparator(i);
         }
      }
   }
   protected void select(JComboBox box) {
      final int boxIndex = comboBoxes.indexOf(box);
      if (boxIndex == -1) {
         return;
      }
      final int itemIndex = box.getSelectedIndex();
      final boolean isNoGroup = itemIndex == 0;
      if (isNoGroup) {
         // currently selected 'No Group' for this level, so clear all levels *after* this one
         removeComboBoxesFrom(boxIndex + 1);
      }
      else if ((boxIndex == comboBoxes.size() - 1)
            && (max_groups == UNLIMITED_GROUPS || max_groups > comboBoxes
            .size())) {
         // is last, so add another
         addComboBox();
      }
      // For no-group this is -1; it reaches a comparator only when the level has none yet, and
      // that comparator is then added and removed again below.
      final int column = itemIndex - 1;
      TreeTableComparator comparator;
      // Box i pairs with comparator i, and a level beyond the model's comparator count gets a new
      // comparator appended.
      if (model.getRowComparatorSize() <= boxIndex) {
         // no current comparator at this row
         comparator = new DefaultTreeTableComparator(model, column);
         model.addRowComparator(comparator);
      }
      else {
         comparator = model.getRowComparator(boxIndex);
      }
      // The cast requires every comparator at this level to be a DefaultTreeTableComparator.
      DefaultTreeTableComparator defCompar = (DefaultTreeTableComparator) comparator;
      if (isNoGroup) {
         model.removeRowComparator(defCompar);
      }
      else {
         // setColumn makes the model refresh with the new grouping column.
         defCompar.setColumn(column);
      }
   }
   public void setMaximumGroups(int max_groups) {
      // Negative limits mean unlimited. A limit below the current box count removes boxes and
      // comparators from that index on; for example, a limit of 2 with 3 boxes drops the third.
      if (max_groups < 0) {
         max_groups = UNLIMITED_GROUPS;
      }
      this.max_groups = max_groups;
      if (max_groups != UNLIMITED_GROUPS && max_groups < comboBoxes.size()) {
         removeComboBoxesFrom(max_groups);
      }
   }
   public void setModel(TreeTableModel model) {
      if (model == this.model) {
         return;
      }
      TreeTableModel oldModel = this.model;
      // Clears boxes and the old model's comparators level by level, using the same index stepping
      // as removeComboBoxesFrom.
      if (oldModel != null) {
         // clear current ComboBoxes
         for (int i = 0; i < comboBoxes.size();) {
            final JComboBox box = (JComboBox) comboBoxes.get(i);
            if (!removeComboBox(box)) {
               // only continue here when failed to remove
               // all boxes after a successful remove should bubble down one index
               i++;
            }
            // remove corresponding comparator
            if (oldModel.getRowComparatorSize() > i) {
               oldModel.removeRowComparator(i);
            }
         }
      }
      this.model = model;
      addComboBox();
   }
   public void syncWithModel() {
      // clear current ComboBoxes
      for (int i = comboBoxes.size(); --i >= 0;) {
         // Removing from the last box backwards keeps each remaining index valid. Comparators stay
         // on the model so they can be read back below.
         removeComboBox((JComboBox) comboBoxes.get(i));
      }
      
      // add comboBox set one way or other
      addComboBox();
      
      // check for existing Comparators
      TreeTableComparator[] comparators = model.getRowComparators();
      if (comparators != null) {
         // Each setSelectedIndex fires the listener, whose select call updates comparator i and
         // appends a new last box, so box i + 1 exists for the next pass.
         for (int i = 0; i < comparators.length; ++i) {
            DefaultTreeTableComparator comparator = (DefaultTreeTableComparator) comparators[i];
            // set ComboBox selection to reflect Comparator
            JComboBox comboBox = (JComboBox) comboBoxes.get(i);
            // Column c sits at item c + 1, after the no-group entry.
            comboBox.setSelectedIndex(comparator.getColumn() + 1);
         }
      }
   }
   public void updateUI() {
      super.updateUI();
      if (noGroupString == null) {
         // not yet initialised ...
         // first time here from the JPanel constructor
         return;
      }
      if (com.sysalor.popup.LibraryMessages.isBundleEnabled()) {
      }
   }
   /**
    * Boxes in display order; index i is grouping level i and the model's row comparator i.
    */
   protected ArrayList comboBoxes;
   
   protected String noGroupString;
   
   protected TreeTableModel model;
   
   /**
    * Caps the number of combo boxes; UNLIMITED_GROUPS (0) means no cap.
    */
   protected int max_groups;
   
   private java.awt.event.ItemListener itemListener;
   
   private class ComboItemListener implements java.awt.event.ItemListener {
      public void itemStateChanged(java.awt.event.ItemEvent e) {
         // Only SELECTED events count, so the DESELECTED event that comes with each change does
         // not call select a second time.
         if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            JComboBox box = (JComboBox) e.getSource();
            select(box);
         }
      }
   }
   public static final int UNLIMITED_GROUPS = 0;
   
   public static final int X_AXIS = BoxLayout.X_AXIS;
   
   public static final int Y_AXIS = BoxLayout.Y_AXIS;
   
   /**
    * Resolved once, when the class loads, from the library message bundle.
    */
   public static final String DEFAULT_NO_GROUP = com.sysalor.popup.LibraryMessages.getMessage("GROUPING_PANEL_NO_GROUP");
}
