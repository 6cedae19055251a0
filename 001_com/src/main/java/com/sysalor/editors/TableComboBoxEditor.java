/*
 * Table cell editor around a JComboBox; the no-argument and String array constructors wrap an
 * AlignedComboBox, whose reported screen x is adjusted when it sits inside an AdvancedJScrollPane.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.AdvancedJScrollPane;

import java.awt.Component;
import java.awt.Point;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class TableComboBoxEditor
  extends DefaultCellEditor
{
  public TableComboBoxEditor()
  {
    this(new AlignedComboBox());
  }
  
  public TableComboBoxEditor(String[] items)
  {
    this(new AlignedComboBox(items));
  }
  
  public TableComboBoxEditor(JComboBox comboBox)
  {
    super(comboBox);
    LicenseChecker.ensureChecked();
  }
  
  public JComboBox getComboBox()
  {
    // getComponent returns the combo box given to the constructor.
    return (JComboBox)getComponent();
  }
  
  private static class AlignedComboBox
    extends JComboBox
  {
    private AlignedComboBox() {}
    
    private AlignedComboBox(String[] items)
    {
      super(items);
    }
    
    // Corrects the x position for the horizontal offset of an enclosing AdvancedJScrollPane
    public Point getLocationOnScreen()
    {
      Point location = super.getLocationOnScreen();
      for (Object component = this; component != null; component = ((Component)component).getParent()) {
        if ((component instanceof AdvancedJScrollPane))
        {
          int j = location.x;
          AdvancedJScrollPane scrollPane = (AdvancedJScrollPane)component;
          // i is the combo's x plus the pane's x; location.x is reduced by the gap between i and
          // convertBackX(i), so with i = 100 and convertBackX(100) = 40 it drops by 60.
          int i = getBounds().x + scrollPane.getBounds().x;
          location.x = (j - (i - scrollPane.convertBackX(i)));
          break;
        }
      }
      return location;
    }
  }
}
