/*
 * Builds a demo Swing panel around a table whose model is a chain of list model, filter model,
 * sort model and a subclass-supplied outer model, with control panels below and to the right that
 * switch table features on and off. The constructor builds the table panel first, then the two
 * control panels, which read the finished table's state to set their initial selections. Every
 * control reports to one shared listener that forwards to action, which dispatches on the event
 * source. Most SpanTable-only features show a message instead when the subclass returns a plain
 * JTable. Save, Load and Clear keep an in-memory snapshot of sort, column layout and filter state
 * in three fields.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.CustomFilterPopup;
import com.sysalor.filter.FilterTableSupport;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.FilteredTableModel;
import com.sysalor.table.FrozenTableScrollPane;
import com.sysalor.table.HeaderCellRenderer;
import com.sysalor.table.ListRowHeader;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortKey;
import com.sysalor.table.SortingTableModel;
import com.sysalor.table.SpanTable;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.DefaultSpanModel;
import com.sysalor.table.span.SpanModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Subclasses supply the table through createTable and the outermost model through
 * createTableModel; row creation through the DataFeeder, state handling and the controls are
 * shared.
 */
public abstract class AbstractDemoPanel extends JPanel {

  public JButton addButton;
  public JTextField rowField;
  public JButton removeButton;
  public JCheckBox showLastColumn;
  public JCheckBox singleMode;
  public JCheckBox autoCreateFilter;
  public JCheckBox reorderFirstColumn;
  public JCheckBox showRowHeader;
  public JCheckBox showGrid;
  public JCheckBox showColumnHeader;
  public JCheckBox viewableResizer;
  public JButton saveState;
  public JButton loadState;
  public JButton clearState;
  /**
   * Snapshot taken by Save and replayed by Load: sort state as encoded text, filters as serialized
   * bytes, column layout as text. Null means that part has not been saved.
   */
  public String saveSortState;
  public byte[] saveFilterState;
  public String saveTableState;
  public JButton mergeButton;
  public JButton splitButton;
  public JCheckBox useSpan;
  public JCheckBox allowSort;
  public JCheckBox allowFilter;
  public JCheckBox nonContiguous;
  public JCheckBox cellResizing;

  public JTable table;
  /**
   * Innermost layer, the list model the constructor received; the filter model wraps it directly.
   */
  public ListTableModel originalModel;
  public FilteredTableModel filterTableModel;
  public SortingTableModel sortTableModel;
  /**
   * Outermost model, the one set on the table; rows are added and removed through it only when it
   * is itself a ListTableModel.
   */
  public TableModel model;
  public SpanModel spanModel;
  public FilterTableSupport ft;

  public DataFeeder dataFeeder;
  /**
   * One listener instance shared by every button, check box and lock field; it only forwards to
   * action, which is protected, so a subclass can override action to handle more sources.
   */
  protected ActionHandler actionHandler = new ActionHandler();

  public JTextField lockTop;
  public JTextField lockBottom;
  public JTextField lockLeft;
  public JTextField lockRight;
  /**
   * Last non-negative count typed for top, bottom, left and right, in that index order; allocated
   * in createVerticalTableFeaturePanel.
   */
  public int[] cells;
  public JButton applyLock;
  public FrozenTableScrollPane scroller;

  public AbstractDemoPanel() {
    this(new PersonTableModel(), new PersonDataFeeder());
  }

  /**
   * The table panel must be built first: the vertical panel reads header popup, row header and
   * span state from table, and with table still null the instanceof checks fail and those boxes
   * would start unselected.
   */
  public AbstractDemoPanel(ListTableModel baseModel, DataFeeder feeder) {
    LicenseChecker.ensureChecked();
    this.dataFeeder = feeder;
    setLayout(new BorderLayout());

    JPanel tablePanel = createTablePanel(baseModel);
    JPanel southPanel = createHorizontalTableFeaturePanel();
    JPanel eastPanel = createVerticalTableFeaturePanel();

    add(tablePanel, BorderLayout.CENTER);
    add(southPanel, BorderLayout.SOUTH);
    add(eastPanel, BorderLayout.EAST);
  }

  /**
   * Dispatches on the identity of the event source, so a control is handled only if it is one of
   * the fields assigned in this class; any other source falls through every branch and is ignored.
   */
  protected void action(ActionEvent e) {

    Object src = e.getSource();

    if (src == addButton) {
      addRows();
    } else if (src == allowSort) {
      sortTableModel.setPreserveRowOrder(allowSort.isSelected());
    } else if (src == allowFilter) {
      filterTableModel.setFiltering(allowFilter.isSelected());
    } else if (src == nonContiguous) {
      if (table instanceof SpanTable) {
        ((SpanTable) table).setNonContiguousSelection(nonContiguous.isSelected());
      } else {
        showMessage();
      }
    } else if (src == cellResizing) {
      if (table instanceof SpanTable) {
        boolean cellResizable = cellResizing.isSelected();
        ((SpanTable) table).getCellResizer().setRowResizeEnabled(cellResizable);
        ((SpanTable) table).getCellResizer().setColumnResizeEnabled(cellResizable);
      } else {
        showMessage();
      }
    } else if (src == removeButton) {
      // These are the selected view rows. They are removed only when the outermost model is a
      // ListTableModel; otherwise the click does nothing.
      int rows[] = table.getSelectedRows();
      if (model instanceof ListTableModel) {
        ListTableModel rm = (ListTableModel) model;
        rm.removeRows(rows);
      }
    } else if (src == showLastColumn) {
      boolean on = showLastColumn.isSelected();
      if (table instanceof SpanTable) {
        SpanTable st = (SpanTable) table;
        st.setAutoResizeColumns(on);
      } else {
        showMessage();
      }
    } else if (src == singleMode) {
      boolean on = singleMode.isSelected();
      // Selected maps to sort mode 1 and cleared maps to 0.
      sortTableModel.setSortMode(on ? 1 : 0);
    } else if (src == autoCreateFilter) {
      boolean on = autoCreateFilter.isSelected();
      if (ft != null) {
        ft.setEnabled(on);
      }
    } else if (src == reorderFirstColumn) {
      boolean on = reorderFirstColumn.isSelected();
      if (table instanceof SpanTable) {
        SpanTable st = (SpanTable) table;
        st.setHeaderPopupEnabled(on);
      } else {
        showMessage();
      }
    } else if (src == lockLeft || src == lockRight
        || src == lockTop || src == lockBottom || src == applyLock) {
      // Enter in any lock field or a click on Set reapplies all four fields, top, bottom, left,
      // right, so the current text of the untouched fields is pushed again too.
      setLock(lockTop, 0);
      setLock(lockBottom, 1);
      setLock(lockLeft, 2);
      setLock(lockRight, 3);
    } else if (src == showRowHeader) {
      boolean show = showRowHeader.isSelected();
      if (table instanceof SpanTable) {
        SpanTable st = (SpanTable) table;
        st.setRowHeadersVisible(show);
      } else {
        showMessage();
      }
    } else if (src == showGrid) {
      table.setShowGrid(showGrid.isSelected());
    } else if (src == showColumnHeader) {
      boolean show = showColumnHeader.isSelected();
      // Passing null as the header view removes the column header from the scroll pane;
      // reselecting puts the table's own header back.
      JTableHeader header = show ? table.getTableHeader() : null;
      scroller.setColumnHeaderView(header);
    } else if (src == viewableResizer) {
      // Resizer attachment and the scroller's frozen flag are switched together; createTablePanel
      // attaches and freezes at build time, matching this box's initial selected state.
      if (viewableResizer.isSelected()) {
        if (table instanceof SpanTable) {
          ((SpanTable) table).getViewableResizer().attachToHeader(table.getTableHeader());
        }
        scroller.setFrozen(true);
      } else {
        if (table instanceof SpanTable) {
          ((SpanTable) table).getViewableResizer().releaseFromHeader(table.getTableHeader());
        }
        scroller.setFrozen(false);
      }
    } else if (src == saveState) {
      // Save overwrites the previous snapshot. The filter bytes are left as they were when ft is
      // null, and set to null if writing fails, so Load will not replay a partial stream.
      saveSortState = sortTableModel.encodeSortState();
      if (table instanceof SpanTable) {
        saveTableState = ((SpanTable) table).getColumnLayout();
      }
      if (ft != null) try {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bout);
        ft.saveFilters(out);
        // Closing before toByteArray flushes data the ObjectOutputStream still buffers, so the
        // byte array holds the complete stream.
        out.close();
        saveFilterState = bout.toByteArray();
      } catch (IOException ex) {
        saveFilterState = null;
        JOptionPane.showMessageDialog(this, "The filter state could not be saved.");
      }
    } else if (src == loadState) {
      // Load applies sort, then column layout, then filters, each only if that part was saved; a
      // filter failure shows a dialog but keeps the sort and layout already applied.
      if (saveSortState != null) {
        sortTableModel.setSortColumnsFromText(saveSortState);
      }
      if (saveTableState != null && table instanceof SpanTable) {
        ((SpanTable) table).setColumnLayout(saveTableState);
      }
      if (saveFilterState != null) {
        try {
          ByteArrayInputStream bin = new ByteArrayInputStream(saveFilterState);
          ObjectInputStream in = new ObjectInputStream(bin);
          ft.restoreFilters(in);
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(this, "The filter state could not be restored.");
        }
      }
    } else if (src == clearState) {
      // Clear discards the snapshot and also resets live state by passing a null sort key array
      // and a null filter stream to the models.
      saveSortState = null;
      saveFilterState = null;
      saveTableState = null;
      sortTableModel.setSortColumns((SortKey[]) null);
      if (ft != null) {
        ft.restoreFilters((ObjectInputStream) null);
      }
    } else if (src == mergeButton) {
      if (table instanceof SpanTable) {
        int[] columns = table.getSelectedColumns();
        int[] rows = table.getSelectedRows();
        if (rows.length > 0 && columns.length > 0) {
          int row = rows[0];
          int column = columns[0];
          int lastRow = rows[rows.length - 1];
          int lastColumn = columns[columns.length - 1];
          // The span runs from the first to the last selected row and column, so gaps in a
          // non-contiguous selection are covered too. For rows {2,3,4} and columns {1,2}: row 2,
          // column 1, height 4-2=2, width 2-1=1.
          int width = lastColumn - column;
          int height = lastRow - row;
          CellSpan s = new CellSpan(row, column, height, width);
          ((DefaultSpanModel) spanModel).addSpan(s);
        }
      } else {
        showMessage();
      }
    } else if (src == splitButton) {
      if (table instanceof SpanTable) {
        // getSelectedRow and getSelectedColumn return the first selected index or -1 when nothing
        // is selected, and -1 is skipped by the check below.
        int column = table.getSelectedColumn();
        int row = table.getSelectedRow();
        if (column >= 0 && row >= 0) {
          ((DefaultSpanModel) spanModel).removeSpanAt(row, column);
        }
      } else {
        showMessage();
      }
    } else if (src == useSpan) {
      // Merge and Split stay enabled only while spans are drawn; the same pairing is set when the
      // panel is built.
      boolean b = useSpan.isSelected();
      mergeButton.setEnabled(b);
      splitButton.setEnabled(b);

      if (table instanceof SpanTable) {
        ((SpanTable) table).getSpanDrawer().setSpanEnabled(b);
      } else {
        showMessage();
      }
    }
  }

  /**
   * Applies the lock count typed in the given field; idx 0..3 stands for
   * top, bottom, left and right.
   */
  private void setLock(JTextField field, int idx) {
    String str = field.getText();
    // n feeds the lock call even when cells is not updated: text "-3" sends 0 and leaves
    // cells[idx] unchanged, unparseable text also sends 0, and "4" stores 4 and sends 4.
    int n = 0;
    try {
      n = Integer.parseInt(str);
      if (n >= 0) {
        cells[idx] = n;
      } else {
        n = 0;
      }
    } catch (NumberFormatException ex) {
      n = 0;
    }
    // Since scroller is declared as FrozenTableScrollPane, this test only checks that it is
    // non-null.
    if (scroller instanceof FrozenTableScrollPane) {
      FrozenTableScrollPane pane = scroller;
      // Top and bottom go to setLockedOffset, left and right to setLockedCount, each with its own
      // fixed second argument.
      switch (idx) {
        case 0 -> pane.getLockedModel().setLockedOffset(n, 2);
        case 1 -> pane.getLockedModel().setLockedOffset(n, 3);
        case 2 -> pane.getLockedModel().setLockedCount(n, 0);
        case 3 -> pane.getLockedModel().setLockedCount(n, 1);
      }
    }
  }

  public void addRows() {
    // Non-integer text becomes -1 through parseStringToInt, which addRows(int) ignores, so bad
    // input adds nothing and shows no message.
    String str = rowField.getText();
    if (str == null) {
      return;
    }
    int rows = parseStringToInt(str);
    addRows(rows);
  }

  public void addRows(int rows) {
    // A count of 0 adds nothing. One row goes through createObject and addRow; larger counts are
    // built in one batch by createObjects and added with addRows.
    if (dataFeeder == null || rows < 0) {
      return;
    }
    if (rows == 1) {
      Object o = dataFeeder.createObject();
      if (model instanceof ListTableModel) {
        ListTableModel rm = (ListTableModel) model;
        rm.addRow(o);
      }
    } else if (rows > 1) {
      ArrayList o = dataFeeder.createObjects(rows);
      if (model instanceof ListTableModel) {
        ListTableModel rm = (ListTableModel) model;
        rm.addRows(o);
      }
    }

  }

  protected JCheckBox createCheckBox(String text, boolean selected) {
    JCheckBox box = new JCheckBox(text, selected);
    // The maximum size is capped at the preferred size plus one pixel of height, which keeps the
    // vertical BoxLayout from stretching the box; clicks reach action through the shared listener.
    Dimension d = box.getPreferredSize();
    d.height++;
    box.setMaximumSize(d);
    box.setMaximumSize(d);
    box.addActionListener(actionHandler);
    return box;
  }

  protected JPanel createHorizontalTableFeaturePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    addButton = new JButton("Add row(s)");
    addButton.addActionListener(actionHandler);
    rowField = new JTextField(6);
    // Enter typed in the count field adds rows just as the button does.
    rowField.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
          addRows();
        }
      }
    });
    // Only the height is capped, to the preferred height, so the vertical BoxLayout does not
    // stretch the field.
    Dimension d = rowField.getMaximumSize();
    d.height = rowField.getPreferredSize().height;
    rowField.setMaximumSize(d);

    JPanel addRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    addRow.add(addButton);
    addRow.add(rowField);
    addRow.add(new JLabel("Enter the number of rows you want to add to the table."));

    panel.add(addRow);

    removeButton = new JButton("Remove row(s)");
    removeButton.addActionListener(actionHandler);
    JPanel removeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    removeRow.add(removeButton);
    removeRow.add(new JLabel("Remove the selected row(s)."));

    panel.add(removeRow);

    JPanel newPanel = new JPanel(new BorderLayout());
    newPanel.add(panel);
    newPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" Features "), BorderFactory.createEmptyBorder(3, 3, 3, 3)));

    return newPanel;
  }

  /**
   * Called once from createTablePanel after model is built; the returned table then receives model
   * through setModel.
   */
  protected abstract JTable createTable();

  /**
   * It is passed the sort model, not the base model; whatever it returns becomes model and is set
   * on the table.
   */
  protected abstract TableModel createTableModel(ListTableModel originalModel);

  public JPanel createTablePanel(ListTableModel baseModel) {

    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());
    tablePanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" Table "), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

    originalModel = baseModel;
    // The model chain is base, then filter, then sort, then whatever createTableModel wraps around
    // the sort model. Rows are added only after model is set, because addRows needs it; if model
    // is not a ListTableModel, no initial rows appear.
    FilteredTableModel filterTableModel = new FilteredTableModel(baseModel);
    SortingTableModel sortTableModel = new SortingTableModel(
        filterTableModel);

    // The locals shadow the fields of the same name; copying them here is what lets action and
    // Save/Load reach the sort and filter layers.
    this.sortTableModel = sortTableModel;
    this.filterTableModel = filterTableModel;

    model = createTableModel(sortTableModel);
    addRows(16);

    table = createTable();
    table.setModel(model);
    this.scroller = new FrozenTableScrollPane(table);

    // The EditorTextField belongs to the scroll pane, so the scroller must exist before the
    // column 0 editor is built.
    FrozenTableScrollPane.EditorTextField tf = new FrozenTableScrollPane.EditorTextField(scroller);
    DefaultCellEditor editor = new DefaultCellEditor(tf);
    table.getColumnModel().getColumn(0).setCellEditor(editor);

    // The sort model receives the table's header; this needs the table, so it must follow
    // createTable.
    sortTableModel.setHeader(table.getTableHeader());

    if (table instanceof SpanTable) {
      SpanTable span = (SpanTable) table;
      spanModel = span.getSpanDrawer().getSpanModel();
      span.getColumnPopupManager().setMaxVisibleColumns(-1);
    }
    // Allows selecting rows and columns together, which the Merge button reads as a rectangle of
    // cells.
    table.setCellSelectionEnabled(true);

    // Each default renderer is adjusted only when it is the library's own type; other renderer
    // types are left alone.
    TableCellRenderer rend = table.getDefaultRenderer(java.util.Date.class);
    if (rend instanceof DateRenderer) {
      DateRenderer nrend = (DateRenderer) rend;

      // DateFormat.getDateTimeInstance() to show date and time
      nrend.setDateFormat(DateFormat.getDateInstance());
    }

    rend = table.getDefaultRenderer(java.lang.Number.class);
    if (rend instanceof NumberRenderer) {
      NumberRenderer nrend = (NumberRenderer) rend;
      nrend.setNumberFormat((NumberFormat) null);
    }

    // Grey used by SpanTable as its secondary highlight colour.
    Color c = new Color(0xc2c2c2);
    if (table instanceof SpanTable) {
      ((SpanTable) table).setSecondaryHighlightColor(c);
    }

    tablePanel.add(this.scroller, BorderLayout.CENTER);

    // The filter popup is attached to the filter layer, below the sort model, so the sort model
    // orders the rows the filter lets through.
    ft = new CustomFilterPopup();
    ft.attachTable(table, filterTableModel);

    if (table instanceof SpanTable) {
      ListRowHeader list = (ListRowHeader) ((SpanTable) table).getRowHeaderView();
      // row headers show 1-based row numbers
      list.setCellRenderer(new HeaderCellRenderer() {
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean selected, boolean cellHasFocus) {
          Component comp = super.getListCellRendererComponent(list, value, index,
              selected, cellHasFocus);
          // The cast relies on HeaderCellRenderer returning a JButton; the label is the index plus
          // one, so index 0 shows 1.
          JButton button = (JButton) comp;
          Object display = (index + 1) + "";
          button.setText(display.toString());
          return comp;
        }

      });
    }

    if (table instanceof SpanTable) {
      ((SpanTable) table).getViewableResizer().attachToHeader(table.getTableHeader());
    }

    // Freezing the scroller here matches the Viewable resizer box, which starts selected.
    scroller.setFrozen(true);

    return tablePanel;
  }

  protected JPanel createVerticalTableFeaturePanel() {
    showLastColumn = createCheckBox("Show Last Column", true);

    singleMode = createCheckBox("Multiple Column Sort Mode", true);

    autoCreateFilter = createCheckBox("Auto-create filter", true);

    // Created unselected, then set from the table's actual header popup state; row headers and
    // span get the same read-back below.
    reorderFirstColumn = createCheckBox("First column fixed", false);
    boolean firstColumnFixed = false;
    if (table instanceof SpanTable) {
      firstColumnFixed = ((SpanTable) table).isHeaderPopupEnabled();
    }
    reorderFirstColumn.setSelected(firstColumnFixed);

    showRowHeader = createCheckBox("Show row header", true);
    boolean showRowHeaderB = false;
    if (table instanceof SpanTable) {
      showRowHeaderB = ((SpanTable) table).isRowHeadersVisible();
    }
    showRowHeader.setSelected(showRowHeaderB);

    showGrid = createCheckBox("Show grid", true);

    showColumnHeader = createCheckBox("Show column header", true);

    saveState = new JButton("Save");
    saveState.addActionListener(actionHandler);
    loadState = new JButton("Load");
    loadState.addActionListener(actionHandler);
    clearState = new JButton("Clear");
    clearState.addActionListener(actionHandler);
    mergeButton = new JButton("Merge");
    mergeButton.addActionListener(actionHandler);
    splitButton = new JButton("Split");
    splitButton.addActionListener(actionHandler);
    useSpan = createCheckBox("Use span", true);
    boolean useSpanB = false;
    if (table instanceof SpanTable) {
      useSpanB = ((SpanTable) table).getSpanDrawer().isSpanEnabled();
    }
    useSpan.setSelected(useSpanB);

    JPanel statePanel = new JPanel();
    statePanel.setLayout(new GridLayout(1, 3));
    statePanel.add(saveState);
    statePanel.add(loadState);
    statePanel.add(clearState);
    statePanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" State "), BorderFactory.createEmptyBorder(3, 3, 3, 3)));

    JPanel mergePanel = new JPanel();
    mergePanel.setLayout(new GridLayout(3, 1));
    mergePanel.add(useSpan);
    mergePanel.add(mergeButton);
    mergePanel.add(splitButton);
    mergeButton.setEnabled(useSpanB);
    splitButton.setEnabled(useSpanB);
    mergePanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" Merge/Split "), BorderFactory.createEmptyBorder(1, 3, 3, 1)));

    lockTop = new JTextField(2);
    lockBottom = new JTextField(2);
    lockLeft = new JTextField(2);
    lockRight = new JTextField(2);
    lockTop.addActionListener(actionHandler);
    lockBottom.addActionListener(actionHandler);
    lockLeft.addActionListener(actionHandler);
    lockRight.addActionListener(actionHandler);

    applyLock = new JButton("Set");
    applyLock.setMargin(new Insets(1, 1, 1, 1));
    applyLock.addActionListener(actionHandler);

    // Allocated here, before any lock event can reach setLock, which writes into it.
    cells = new int[4];

    JPanel lockPanel = new JPanel();
    // A 3x3 grid with empty corners places each field on the side it locks, with Set in the
    // centre.
    lockPanel.setLayout(new GridLayout(3, 3, 1, 1));
    lockPanel.add(new JLabel());
    lockPanel.add(lockTop);
    lockPanel.add(new JLabel());
    lockPanel.add(lockLeft);
    lockPanel.add(applyLock);
    lockPanel.add(lockRight);
    lockPanel.add(new JLabel());
    lockPanel.add(lockBottom);
    lockPanel.add(new JLabel());
    lockPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" Lock "), BorderFactory.createEmptyBorder(1, 3, 3, 1)));

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(showLastColumn);
    panel.add(singleMode);
    panel.add(autoCreateFilter);
    panel.add(reorderFirstColumn);
    panel.add(showGrid);
    panel.add(showColumnHeader);
    panel.add(showRowHeader);
    allowSort = createCheckBox("Allow Sort", true);
    allowFilter = createCheckBox("Allow Filter", true);
    panel.add(allowSort);
    panel.add(allowFilter);

    nonContiguous = createCheckBox("Non-contiguous cell selection", false);
    panel.add(nonContiguous);
    cellResizing = createCheckBox("Cell resizing", false);
    panel.add(cellResizing);

    viewableResizer = createCheckBox("Viewable resizer", true);
    panel.add(viewableResizer);

    JPanel span = new JPanel(new FlowLayout(FlowLayout.LEFT));
    span.add(mergePanel);
    span.add(lockPanel);
    span.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(span);

    span = new JPanel(new FlowLayout(FlowLayout.LEFT));
    span.add(statePanel);
    span.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(span);

    JPanel newPanel = new JPanel(new BorderLayout());
    newPanel.add(panel);
    newPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(" Features "), BorderFactory.createEmptyBorder(1, 3, 3, 1)));

    return newPanel;
  }

  /**
   * Returns -1 both for null and for text Integer.parseInt rejects, so callers cannot tell these
   * apart from a literal "-1".
   */
  public static int parseStringToInt(String text) {
    int rows = -1;
    if (text == null) {
      return rows;
    }
    try {
      rows = Integer.parseInt(text);
    } catch (NumberFormatException nfe) {
    }
    return rows;
  }

  /**
   * Shown by feature branches that need a SpanTable when the subclass supplied a plain JTable.
   */
  protected void showMessage() {
    JOptionPane.showMessageDialog(this, "This feature is not available for a JTable.");
  }

  /**
   * Forwards every event to action.
   */
  private class ActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      action(e);
    }
  }
}
