package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.util.IntList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * One combo box per grouping level. Item 0 is the no-group text and item i+1 is column i of
 * groupSource. The current selections are sent to groupSource.setLevels as column indices.
 */
public class GroupingPanel extends JPanel {
  protected DbTreeModel groupSource;
  protected String noGroupText;
  protected ArrayList levelBoxes;
  protected int activeLevel;
  private ItemListener selectionListener;
  private IntList selectedIndices;

  public final static int HORIZONTAL = 0;
  public final static int VERTICAL = 1;

  public final static int DEFAULT_LEVEL = 0;

  public final static String NO_GROUP_TEXT
      = LibraryMessages.getMessage("GROUPING_PANEL_NO_GROUP");

  /*
   * Layouts combo boxes horizontally and is initialized to display no levels.
   */
  public GroupingPanel(DbTreeModel dbTree) {
    this(dbTree, HORIZONTAL, NO_GROUP_TEXT);
  }

  /*
   * Initializes combo boxes to no group text.
   */
  public GroupingPanel(DbTreeModel dbTree, int layoutHint) {
    this(dbTree, layoutHint, NO_GROUP_TEXT);
  }

  public GroupingPanel(DbTreeModel dbTree, int layoutHint,
                       String defaultItem) {
    LicenseChecker.ensureChecked();

    groupSource = dbTree;
    selectedIndices = new IntList();
    // BoxLayout.X_AXIS is 0, so any hint other than VERTICAL lays the boxes out horizontally.
    int axis = 0;

    if (layoutHint == HORIZONTAL) {
      axis = BoxLayout.X_AXIS;
    }
    else if (layoutHint == VERTICAL) {
      axis = BoxLayout.Y_AXIS;
    }

    setLayout(new BoxLayout(this, axis));

    noGroupText = defaultItem;
    activeLevel = DEFAULT_LEVEL;
    levelBoxes = new ArrayList();
    selectionListener = new SelectionListener();
    addLevelBox();
  }

  private JComboBox addLevelBox() {
    JComboBox newBox = prepareComboBox();

    // Separators go before every box except the first, so components alternate box, separator,
    // box.
    if (levelBoxes.size() != 0) {
      Component sep = createSeparator();
      if (sep != null) {
        this.add(sep);
      }
    }

    levelBoxes.add(newBox);
    this.add(newBox);
    revalidate();

    return newBox;
  }

  private JComboBox prepareComboBox() {
    JComboBox newBox = createComboBox();

    // Pinning the size stops BoxLayout from stretching the box.
    Dimension size = newBox.getPreferredSize();
    newBox.setMaximumSize(size);
    newBox.setMinimumSize(size);

    // The listener is added after createComboBox has filled and selected items, so that setup does
    // not call onLevelSelected.
    newBox.addItemListener(selectionListener);

    return newBox;
  }

  protected JComboBox createComboBox() {
    JComboBox newBox = ComponentFactory.createComboBox();

    newBox.addItem(noGroupText);

    for (int i = 0; i < groupSource.getColumnCount2(); i++) {
      newBox.addItem(groupSource.getColumnName2(i));
    }

    newBox.setSelectedItem(noGroupText);
    return newBox;
  }

  /*
   * Returns the number of predefined grouping levels.
   */
  public int getActiveLevel() {
    return activeLevel;
  }

  public DbTreeModel getGroupSource() {
    return groupSource;
  }

  /**
   * Returning null from an override leaves out separators entirely.
   */
  public Component createSeparator() {
    return Box.createHorizontalStrut(10);
  }

  /*
   * Removes a level combo box and the separator component preceeding it.
   */
  private boolean removeLevelBox(JComboBox box) {
    int index = levelBoxes.indexOf(box);
    if (index == -1) {
      return false;
    }

    levelBoxes.remove(index);

    int compIndex;
    for (compIndex = 0; compIndex < getComponentCount();
         compIndex++) {
      if (getComponent(compIndex) == box) {
        break;
      }
    }
    remove(compIndex);

    // The component before the box is removed only when it is not the previous level box, that is,
    // when it is a separator.
    if (compIndex > 0
        && getComponent(compIndex - 1) != (index > 0 ? levelBoxes.get(index - 1) : null)) {
      remove((compIndex - 1));
    }
    revalidate();

    return true;
  }

  /*
   * Removes all subsequent level comboboxes starting at index (including).
   */
  private void removeLevelBoxesFrom(int index) {
    // i advances only when removal fails, because a successful removal shifts the next box into
    // slot i. selectedIndices is trimmed at the same position.
    int i = index;
    while (i < levelBoxes.size()) {
      if (!removeLevelBox((JComboBox) levelBoxes.get(i))) {
        i++;
      }
      if (selectedIndices.size() > i) {
        selectedIndices.removeAt(i);
      }
    }
  }

  protected void onLevelSelected(JComboBox box) {
    int boxIndex = levelBoxes.indexOf(box);
    if (boxIndex == -1) {
      return;
    }

    int selectedIndex = box.getSelectedIndex();
    boolean noGroup = selectedIndex == 0 ? true : false;

    if (noGroup) {
      removeLevelBoxesFrom(boxIndex + 1);
    }
    else {
      // Allow user to add one more level, but only if there were
      // no predefined group levels (activeLevel == 0) or if the
      // predefined grouping has not been complety displayed yet
      // (activeLevel > levelBoxes.size()).
      if (boxIndex == levelBoxes.size() - 1 &&
          (activeLevel == 0 || activeLevel > levelBoxes.size())) {
        addLevelBox();
      }
    }

    // Modify selectedIndices to contain new group level order.
    // Level box selection values are offset one due to inclusion of
    // no group selection item, so decrement by one to reflect grouping
    // levels starting at index 0. The no group item results in a
    // negative value, which removes that group level from the IntList.
    selectedIndex--;
    if (selectedIndex < 0) {
      selectedIndices.removeAt(boxIndex);
    }
    else if (selectedIndices.size() <= boxIndex) {
      selectedIndices.append(selectedIndex);
    }
    else {
      selectedIndices.set(boxIndex, selectedIndex);
    }

    groupSource.setLevels(selectedIndices.toArray());
  }

  /*
   * Determine number of predefined level boxes to create.
   */
  public void setActiveLevel(int activeLevel) {
    // Zero means no predefined levels, so boxes can be added freely. A positive value below the
    // current box count removes the extra boxes.
    activeLevel = activeLevel < 0 ? 0 : activeLevel;
    this.activeLevel = activeLevel;

    if (activeLevel == 0 || activeLevel >= levelBoxes.size()) {
      return;
    }

    removeLevelBoxesFrom(activeLevel);
  }

  /*
   * Sets a new model for displaying grouping levels. Destroys all
   * currently displayed level boxes and creates a new one.
   */
  public void setGroupSource(DbTreeModel groupSource) {
    if (groupSource == this.groupSource) {
      return;
    }
    if (this.groupSource != null) {
      int i = 0;
      // Same loop as removeLevelBoxesFrom(0).
      while (i < levelBoxes.size()) {
        if (!removeLevelBox((JComboBox) levelBoxes.get(i))) {
          i++;
        }
      }
    }
    selectedIndices = new IntList();
    this.groupSource = groupSource;
    addLevelBox();
  }

  public void rebuildLevels() {
    int i = levelBoxes.size();
    // Boxes are removed from last to first, leaving a single fresh box.
    while (i-- > 0) {
      removeLevelBox((JComboBox) levelBoxes.get(i));
    }
    selectedIndices = new IntList();
    addLevelBox();

    int[] levels = groupSource.getGroupLevels();
    for (i = 0; i < levels.length; i++) {
      JComboBox box = (JComboBox) levelBoxes.get(i);
      // Each selection fires onLevelSelected, which appends the next box that the following
      // iteration reads. levels[i] + 1 skips the no-group item.
      box.setSelectedIndex(levels[i] + 1);
    }
  }

  public void updateUI() {
    super.updateUI();
    if (noGroupText == null) {
      return;
    }
    if (LibraryMessages.isBundleEnabled()) {
    }
  }

  private class SelectionListener implements ItemListener {
    public void itemStateChanged(ItemEvent ev) {
      // JComboBox also fires DESELECTED for the previous item, which is ignored so each change is
      // handled once.
      if (ev.getStateChange() == ItemEvent.SELECTED) {
        JComboBox box = (JComboBox) ev.getSource();
        onLevelSelected(box);
      }
    }
  }
}
