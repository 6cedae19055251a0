/*
 * Gives a JTable cell-level selection by keeping one DefaultListSelectionModel per column in a
 * Vector, where position i holds the selected rows of column i. installOn saves the table's own
 * row and column selection models, puts the inner RowSelectionModel and ColumnSelectionModel in
 * their place, and starts listening to the column model so that added, moved and removed columns
 * shift the per-column models to match. The column model writes the column range, anchor and lead
 * into the manager's fields. The row model then reads those fields to decide which per-column
 * models a row change reaches, so each row change acts on the column state last recorded.
 * isCellSelected reads only the model of the given column.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Keeps a separate row selection model for every table column so that
 * individual cells can be selected.
 */
public class ColumnSelectionManager implements TableColumnModelListener {

    /**
     * Installed as the table's row selection model; besides its own state it writes row changes
     * into the per-column models.
     */
    private ListSelectionModel rowSelection;
    /**
     * Installed as the column model's selection model; it only records column indices into the
     * fields below.
     */
    private ListSelectionModel columnSelection;
    /**
     * columnFrom and columnTo are stored as passed, not ordered. The row loops over that range
     * run from the lower to the higher of the two.
     */
    private int columnFrom, columnTo;
    /**
     * Anchor and lead column are copied from the column model after each of its changes;
     * previousLeadColumn holds the lead from just before that change.
     */
    private int anchorColumn;
    private int leadColumn;
    /**
     * Refreshed from the row model after each of its changes; setLeadSelectionIndex reads them
     * before its own update, so there they are the previous anchor and lead rows.
     */
    private int leadRow;
    private int anchorRow;
    private int previousLeadColumn;
    /**
     * The column listener methods build a changed clone and then replace this reference, rather
     * than editing the Vector in place.
     */
    private Vector selectionModels;
    /**
     * When true, each selection step prints a trace to standard output.
     */
    private static transient boolean debug = false;
    /**
     * Set by installOn and put back on the table by restoreTableSelection.
     */
    private ListSelectionModel savedRowSelection;
    private ListSelectionModel savedColumnSelection;

    /**
     * The per-column Vector starts empty, so isCellSelected before installOn fails: elementAt on
     * an empty Vector throws ArrayIndexOutOfBoundsException.
     */
    public ColumnSelectionManager() {
        LicenseChecker.ensureChecked();

        rowSelection = new RowSelectionModel(this);
        columnSelection = new ColumnSelectionModel(this);
        selectionModels = new Vector();
    }

    private void addSelectionModel() {
        DefaultListSelectionModel tempModel = new DefaultListSelectionModel();
        selectionModels.add(tempModel);
    }

    private void addIntervalToModel(int intervalFrom, int intervalTo, int columnNumber) {
        getModelAt(columnNumber).addSelectionInterval(intervalFrom, intervalTo);
    }

    private void doNothing() {
        return;
    }

    private void clearModelSelection(int model) {
        if (debug) {
            System.out.println("clearing " + model);
        }
        getModelAt(model).clearSelection();
    }

    /**
     * The new empty model goes in at the event's target index, so later models shift one place
     * right. Example: models [A,B,C] and a column added at 1 give [A,new,B,C].
     */
    public void columnAdded(TableColumnModelEvent e) {
        int to = e.getToIndex();
        Vector tmp = (Vector) selectionModels.clone();
        tmp.insertElementAt(new DefaultListSelectionModel(), to);
        selectionModels = tmp;
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    /**
     * The model is taken out at the old index and put back at the new one, so a column's selected
     * rows move with it. Example: [A,B,C] moved from 0 to 2 gives [B,C,A].
     */
    public void columnMoved(TableColumnModelEvent e) {
        int from = e.getFromIndex();
        int to = e.getToIndex();
        Vector tmp = (Vector) selectionModels.clone();
        tmp.add(to, tmp.remove(from));
        selectionModels = tmp;
    }

    /**
     * The model at the removed column's index is dropped, so later models shift one place left.
     */
    public void columnRemoved(TableColumnModelEvent e) {
        int index = e.getFromIndex();
        Vector tmp = (Vector) selectionModels.clone();
        tmp.remove(index);
        selectionModels = tmp;
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    private ListSelectionModel getColumnSelection() {
        return columnSelection;
    }

    /**
     * An index outside the Vector throws ArrayIndexOutOfBoundsException.
     */
    private ListSelectionModel getModelAt(int index) {
        return (ListSelectionModel) selectionModels.elementAt(index);
    }

    private ListSelectionModel getRowSelection() {
        return rowSelection;
    }

    /**
     * The answer comes from column col's own model, not from the table's row selection.
     */
    public boolean isCellSelected(int row, int col) {
        return getModelAt(col).isSelectedIndex(row);
    }

    private boolean isIndexSelected(int index, int columnNumber) {
        return getModelAt(columnNumber).isSelectedIndex(index);
    }

    /**
     * The originals are saved before being replaced, so restoreTableSelection can reinstall them.
     */
    public void installOn(JTable table) {
        savedRowSelection = table.getSelectionModel();
        savedColumnSelection = table.getColumnModel().getSelectionModel();
        table.setSelectionModel(rowSelection);
        table.getColumnModel().setSelectionModel(columnSelection);
        table.getColumnModel().addColumnModelListener(this);
        int initialModels = table.getColumnModel().getColumnCount();
        // One empty model per current column; any per-column selection held before is discarded.
        createSelectionModels(initialModels);

    }

    private void removeLastSelectionModel() {
        DefaultListSelectionModel tempModel = (DefaultListSelectionModel) selectionModels.lastElement();
        selectionModels.remove(tempModel);
    }

    private void removeIntervalFromModel(int intervalFrom, int intervalTo, int model) {
        getModelAt(model).removeSelectionInterval(intervalFrom, intervalTo);
    }

    private void setAnchorInModel(int index, int columnNumber) {
        getModelAt(columnNumber).setAnchorSelectionIndex(index);
    }

    /**
     * Replaces the whole Vector; zero gives an empty one.
     */
    private void createSelectionModels(int howmany) {
        selectionModels = new Vector();
        for (int i = 0; i < howmany; i++) {
            addSelectionModel();
        }
    }

    private void setLeadInModel(int lead, int columnNumber) {
        getModelAt(columnNumber).setLeadSelectionIndex(lead);
    }

    private void setIntervalInModel(int intervalFrom, int intervalTo, int columnNumber) {
        getModelAt(columnNumber).setSelectionInterval(intervalFrom, intervalTo);
    }

    /**
     * Puts back the models saved by installOn and stops following column changes; the per-column
     * models are left as they are.
     */
    public void restoreTableSelection(JTable table) {
        table.setSelectionModel(savedRowSelection);
        table.getColumnModel().setSelectionModel(savedColumnSelection);
        table.getColumnModel().removeColumnModelListener(this);
    }

    /**
     * Row selection model that forwards row changes to the per-column models.
     */
    private static class RowSelectionModel extends DefaultListSelectionModel {
        private final ColumnSelectionManager manager;

        public RowSelectionModel(ColumnSelectionManager manager) {
            this.manager = manager;
        }

        /**
         * Only the model whose index equals columnFrom receives the interval, so a ctrl-click adds
         * rows to one column. Anchor and lead rows are cached after the super call, so they show
         * the new state.
         */
        public void addSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("adding row " + intervalFrom + "," + intervalTo);
                System.out.println("===================");
            }
            for (int iteration = 0; iteration < manager.selectionModels.size(); iteration++) {
                DefaultListSelectionModel tempModel = (DefaultListSelectionModel) manager.selectionModels.get(iteration);
                if (iteration == manager.columnFrom) {
                    manager.addIntervalToModel(intervalFrom, intervalTo, manager.columnFrom);
                }
            }
            super.addSelectionInterval(intervalFrom, intervalTo);
            manager.anchorRow = getAnchorSelectionIndex();
            manager.leadRow = getLeadSelectionIndex();
        }

        public void setAnchorSelectionIndex(int anchor) {
            if (debug) {
                System.out.println("setting anchor index column " + anchor);
                System.out.println("===================");
            }
            super.setAnchorSelectionIndex(anchor);
            manager.anchorRow = getAnchorSelectionIndex();
            manager.leadRow = getLeadSelectionIndex();
        }

        /**
         * Rows are removed from every column between columnFrom and columnTo, whichever is larger.
         * Example: columnFrom 4 and columnTo 2 clear columns 2, 3 and 4.
         */
        public void removeSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("removing row " + intervalFrom + "," + intervalTo);
                System.out.println("===================");
            }
            for (int iteration = Math.min(manager.columnFrom, manager.columnTo); iteration <= Math.max(manager.columnFrom, manager.columnTo); iteration++) {
                manager.removeIntervalFromModel(intervalFrom, intervalTo, iteration);
            }
            super.removeSelectionInterval(intervalFrom, intervalTo);
            manager.anchorRow = getAnchorSelectionIndex();
            manager.leadRow = getLeadSelectionIndex();
        }

        /**
         * Handles a drag or shift-extend; the parameter is the new lead row. The loop runs before
         * the super call, so anchorRow and leadRow still hold the previous values.
         */
        public void setLeadSelectionIndex(int anchor) {
            if (debug) {
                System.out.println("setting lead index row " + anchor);
                System.out.println("===================");
                System.out.println("anchorRowIndex:" + manager.anchorRow);
                System.out.println("leadRowIndex:" + manager.leadRow);
                System.out.println("anchorColumnIndex:" + manager.anchorColumn);
                System.out.println("leadColumnIndex:" + manager.leadColumn);
                System.out.println("=========");
            }
            boolean on;
            // on is true when the current lead column (columnFrom) lies right of the anchor
            // column. Example: anchor 1 and columnFrom 3 give on, so columns 2 and 3 take the
            // middle branch; columnFrom 0 gives off and column 0 takes it.
            if (manager.columnFrom - manager.anchorColumn > 0) {
                on = true;
            } else {
                on = false;
            }
            for (int iteration = 0; iteration < manager.selectionModels.size(); iteration++) {
                // In the anchor column the anchor row is selected first, so that moving the
                // model's lead extends the selection from a selected anchor.
                if (iteration == manager.anchorColumn) {
                    if (!manager.isIndexSelected(manager.anchorRow, iteration)) {
                        if (debug) {
                            System.out.println("adding..." + manager.anchorRow);
                        }
                        manager.addIntervalToModel(manager.anchorRow, manager.anchorRow, iteration);
                    }
                    // DefaultListSelectionModel.setLeadSelectionIndex grows or shrinks the
                    // selection between the model's anchor and the new lead.
                    manager.setLeadInModel(anchor, iteration);
                } else if (on && (iteration > manager.anchorColumn) && (iteration <= manager.columnFrom) || !on && (iteration < manager.anchorColumn) && (iteration >= manager.columnFrom)) {
                    if (!manager.isIndexSelected(manager.anchorRow, iteration)) {
                        manager.addIntervalToModel(manager.anchorRow, manager.anchorRow, iteration);
                    }
                    ListSelectionModel tempModel = manager.getModelAt(iteration);
                    int previousAnchor = tempModel.getAnchorSelectionIndex();
                    int previousLead = tempModel.getLeadSelectionIndex();
                    int previousFirst = tempModel.getMinSelectionIndex();
                    int previousLast = tempModel.getMaxSelectionIndex();
                    manager.doNothing();
                    if (iteration == -1) {
                        tempModel.setAnchorSelectionIndex(10);
                        tempModel.setLeadSelectionIndex(7);
                    }
                    for (int iteration2 = previousFirst; iteration2 <= previousLast; iteration2++) {
                        if (tempModel.isSelectedIndex(iteration2) && iteration2 >= previousAnchor && iteration2 <= previousLead) {
                        }
                    }
                    manager.doNothing();
                    manager.setLeadInModel(anchor, iteration);
                } else {
                    // Columns outside the current range that lie between the previous and the
                    // current lead column lose the previous anchor-to-lead rows. Example: anchor 1
                    // and lead moving back from 4 to 2 clear columns 3 and 4.
                    int last = Math.max(manager.previousLeadColumn, manager.leadColumn);
                    int first = Math.min(manager.previousLeadColumn, manager.leadColumn);
                    if ((iteration >= first) && (iteration <= last)) {
                        if (debug) {
                            System.out.println("removing for column " + iteration);
                        }
                        manager.removeIntervalFromModel(manager.anchorRow, manager.leadRow, iteration);
                    }
                }
            }
            // Only after the per-column work does the table's own row model move; the event fired
            // afterwards makes the table repaint the changed cells.
            super.setLeadSelectionIndex(anchor);
            manager.anchorRow = getAnchorSelectionIndex();
            manager.leadRow = getLeadSelectionIndex();
            fireValueChanged(false);
        }

        /**
         * Columns inside the range get exactly the new rows and all other columns are cleared, so
         * a plain click replaces the whole selection. Example: range 1 to 2 in four columns clears
         * columns 0 and 3.
         */
        public void setSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("setting row " + intervalFrom + "," + intervalTo);
                System.out.println("===================");
            }
            for (int iteration = 0; iteration < manager.selectionModels.size(); iteration++) {
                if (iteration >= Math.min(manager.columnFrom, manager.columnTo) && iteration <= Math.max(manager.columnFrom, manager.columnTo)) {
                    manager.setIntervalInModel(intervalFrom, intervalTo, iteration);
                } else {
                    manager.clearModelSelection(iteration);
                }
            }

            super.setSelectionInterval(intervalFrom, intervalTo);
            manager.anchorRow = getAnchorSelectionIndex();
            manager.leadRow = getLeadSelectionIndex();
        }
    }

    /**
     * Column selection model that records the selected column range.
     */
    private static class ColumnSelectionModel extends DefaultListSelectionModel {
        private final ColumnSelectionManager manager;

        public ColumnSelectionModel(ColumnSelectionManager manager) {
            this.manager = manager;
        }

        /**
         * Each override saves the lead from before the change into previousLeadColumn, then stores
         * the range as passed and the new anchor and lead.
         */
        public void addSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("adding column " + intervalFrom + "," + intervalTo);
            }
            manager.previousLeadColumn = getLeadSelectionIndex();
            super.addSelectionInterval(intervalFrom, intervalTo);
            manager.columnFrom = intervalFrom;
            manager.columnTo = intervalTo;
            manager.anchorColumn = getAnchorSelectionIndex();
            manager.leadColumn = getLeadSelectionIndex();
        }

        /**
         * Only columnFrom moves here; columnTo keeps its last value.
         */
        public void setAnchorSelectionIndex(int anchor) {
            if (debug) {
                System.out.println("setting anchor index column " + anchor);
            }
            manager.previousLeadColumn = getLeadSelectionIndex();
            super.setAnchorSelectionIndex(anchor);
            manager.columnFrom = anchor;
            manager.anchorColumn = getAnchorSelectionIndex();
            manager.leadColumn = getLeadSelectionIndex();
        }

        public void removeSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("removing column " + intervalFrom + "," + intervalTo);
            }
            manager.previousLeadColumn = getLeadSelectionIndex();
            super.removeSelectionInterval(intervalFrom, intervalTo);
            manager.columnFrom = intervalFrom;
            manager.columnTo = intervalTo;
            manager.anchorColumn = getAnchorSelectionIndex();
            manager.leadColumn = getLeadSelectionIndex();
        }

        /**
         * columnFrom becomes the new lead column, which is where the row model's
         * setLeadSelectionIndex ends its range of columns.
         */
        public void setLeadSelectionIndex(int anchor) {
            if (debug) {
                System.out.println("setting lead index column " + anchor);
            }
            manager.previousLeadColumn = getLeadSelectionIndex();
            super.setLeadSelectionIndex(anchor);
            manager.columnFrom = anchor;
            manager.anchorColumn = getAnchorSelectionIndex();
            manager.leadColumn = getLeadSelectionIndex();
        }

        public void setSelectionInterval(int intervalFrom, int intervalTo) {
            if (debug) {
                System.out.println("setting column " + intervalFrom + "," + intervalTo);
            }
            manager.previousLeadColumn = getLeadSelectionIndex();
            super.setSelectionInterval(intervalFrom, intervalTo);
            manager.columnFrom = intervalFrom;
            manager.columnTo = intervalTo;
            manager.anchorColumn = getAnchorSelectionIndex();
            manager.leadColumn = getLeadSelectionIndex();
        }
    }

}
