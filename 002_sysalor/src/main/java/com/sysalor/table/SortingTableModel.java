/*
 * Wraps a list-backed table model and shows its rows in sorted view order, keeping an index map
 * from view rows to model rows. Sort keys come from header clicks, from arrays of SortKey, or from
 * a "column:direction" text form; each change clears and refills the key list, rebuilds the
 * chained comparators and re-sorts through sortRows. Changes from the wrapped model arrive in
 * tableChanged, which turns them into an old-to-new row map, updates the index map, re-sorts and
 * forwards a row event in view terms. Header listeners track presses, drags and the cursor, so
 * only a clean click on a sortable column changes the sort.
 */
package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.comparators.Comparators;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.renderers.TableCellRendererFactory;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.IntList;
import com.sysalor.util.JavaVersion;
import com.sysalor.util.VersionTokenizer;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.util.Date;

/**
 * 排序表模型。<br><br>
 *
 * 使用一种特定的格式来存储列的排序状态，这种格式的文本信息具体来说必须是:colnum:sortState,colnum:sortState,colnum:sortState..格式。
 */
public class SortingTableModel
        extends ListTableMap implements ComparableTableModel {

    /**
     * 单一排序模型
     */
    public static final int SORT_MODE_SINGLE = 0;
    /**
     * 多重排序模型
     */
    public static final int SORT_MODE_MULTIPLE = 1;

    /**
     * 点击时替换排序列。当点击已排序的排序列时，它反转该列的排序次序。
     */
    public static final int CLICK_REPLACE = 0;
    /**
     * 点击时去除该排序列再重排列表。
     */
    public static final int CLICK_REMOVE = 1;
    /**
     * 点击时添加排序列。
     */
    public static final int CLICK_ADD = 2;

    /**
     * 为真时，包装模型发生变化后重新排序所有行；为假时保持当前的行顺序。
     */
    protected boolean preserveRowOrder;

    /**
     * row comparators by column class.
     */
    protected Hashtable comparatorsByClass;

    /**
     * row comparators by column index.
     */
    protected HashMap columnComparators;

    /**
     * Cursor of the header under which a press starts sorting.
     */
    protected Cursor sortCursor;

    /**
     * SortComparator objects in key order, rebuilt from sortColumns by rebuildSortKeys;
     * compareRows and compareValues index into it, so it must be rebuilt after sortColumns changes
     * and before rows are compared.
     */
    private ArrayList sortKeys;
    /**
     * Head of the linked comparator chain: null when there are no keys, otherwise the first key's
     * SortComparator, whose next links reach the rest.
     */
    private SortComparator sortChain = new SortComparator();
    /**
     * Header renderer shared by the columns; its state object records which view columns show a
     * sort direction and which column is currently pressed.
     */
    private AbstractCellRenderer headerState;
    /**
     * Active sort keys in priority order, with at most one key per model column.
     */
    private SortColumnList sortColumns = new SortColumnList();
    /**
     * Model column indexes that clicks and setters refuse to sort.
     */
    private IntList excludedColumns = new IntList();
    /**
     * Set when a column moves while the header reports a dragged column; the next release then
     * cancels the pending sort click and clears the flag.
     */
    private boolean columnDragged = false;
    /**
     * Handed to a GroupTableHeader so it can create header renderers of its own.
     */
    private transient TableCellRendererFactory rendererSource = new DefaultRendererProvider();
    private transient ColumnModelListener columnModelListener;
    private transient MouseInputListener mouseListener;
    private transient PropertyChangeListener headerPropertyListener;
    private JTableHeader header;
    private int sortMode;
    /**
     * The wrapped-model event being handled; it is non-null only inside tableChanged, and
     * sortRows, mapRowsForEvent and translateEvent read it.
     */
    private transient TableModelEvent currentEvent = null;
    /**
     * Result of translateEvent; null means tableChanged forwards the original event.
     */
    private transient TableModelEvent translatedEvent = null;
    /**
     * View row index to model row index; getValueAt, setValueAt, isCellEditable and removeRows all
     * translate through it.
     */
    private IntList rowMapping = new IntList();
    /**
     * Old model row to new model row, with -1 for rows that no longer exist; set by rowsReordered
     * or mapRowsForEvent, and consumed and cleared by sortRows.
     */
    private int[] reorderedRowMap = null;
    private transient List sortedRowList = null;
    private transient IndexMergeSorter rowSorter = null;
    /**
     * Header cursor last read after a mouse move; a press only starts a sort while this is the
     * sort cursor.
     */
    private Cursor defaultHeaderCursor;

    /**
     * 根据特定的表模型对象构造一个排序的类
     * @param model 表模型
     */
    public SortingTableModel(ListTableModel model) {
        this(model, null);
    }

    /**
     * 排序表模型的构造函数。
     * @param model 行模型
     * @param header 表的头
     */
    public SortingTableModel(ListTableModel model,
                             JTableHeader header) {

        super(model);

        LicenseChecker.ensureChecked();

        // Starts with re-sorting on every wrapped-model change.
        setPreserveRowOrder(true);
        rowMapping = new IntList();
        rowSorter = new IndexMergeSorter();
        sortedRowList = new SortedRowView(this);
        columnComparators = new HashMap();
        headerState = createRendererSet();
        // The listeners and headerState must exist before setHeader, which registers the listeners
        // and installs headerState on each column.
        createListeners();
        registerDefaultComparators();
        sortKeys = new ArrayList();
        setHeader(header);
        // No keys exist yet, so the single-mode trimming in setSortMode has nothing to do here.
        setSortMode(SORT_MODE_MULTIPLE);
        // An empty model needs no first pass; otherwise the mapping is built and a whole-table
        // event is fired.
        if (model.getRowCount() > 0) {
            applySortAndNotify(true);
        }

    }

    /**
     * Gives any key that has no comparator one by calling setColumn again, which looks the
     * comparator up for its column.
     */
    private void initComparators() {

        int n = sortKeys.size();
        for (int i = 0; i < n; ++i) {
            SortComparator column = (SortComparator) sortKeys.get(i);
            if (column.comparator == null) {
                column.setColumn(column.column);
            }
        }
    }

    /**
     * Undoes installHeader on the current header: removes each listener added there, clears a
     * group header's factory and takes headerState out of each column's renderer chain. The header
     * field itself is left for the caller to replace.
     */
    private void detachHeader() {

        JTableHeader header = this.header;
        if (header != null) {
            header.getColumnModel().removeColumnModelListener(
                    columnModelListener);
            header.removeMouseListener(mouseListener);
            header.removeMouseMotionListener(mouseListener);
            header.removePropertyChangeListener("UI", headerPropertyListener);

            if (header instanceof GroupTableHeader) {
                GroupTableHeader gth = (GroupTableHeader) header;
                gth.getGroupColumnModel().removeGroupColumnModelListener(columnModelListener);
                gth.setFactory((TableCellRendererFactory) null);
            }

            JTable table = header.getTable();
            if (table != null) {
                table.removePropertyChangeListener("tableHeader",
                                                   headerPropertyListener);
                table.removePropertyChangeListener("columnModel",
                                                   headerPropertyListener);
            }
            TableColumnModel cm = header.getColumnModel();
            for (int i = 0; i < cm.getColumnCount(); ++i) {
                uninstallHeaderRenderer(cm.getColumn(i));
            }
        }
    }

    /**
     * 按当前的排序列依次比较两行。
     * @param row1 第一行
     * @param row2 第二行
     * @return 负数、零或正数，取决于排序列的值及其排序方向。
     */
    public int compareRows(int row1, int row2) {
        // Starts the key-by-key comparison at the first sort key; with no keys every pair compares
        // equal.
        return compareViewRowsFrom(row1, row2, 0);
    }

    /**
     * Compares model rows on the key at keyIndex and moves on to the next key only on a tie. A
     * null sorts before a non-null value before the direction is applied, so nulls come first
     * ascending and last descending. Example: keys [col 1 ascending, col 0 descending], col 1
     * equal and col 0 values 3 and 5: the first key gives 0, the second -1, negated to 1, so the
     * row holding 5 comes first.
     */
    private int compareViewRowsFrom(int row1, int row2, int keyIndex) {

        if (keyIndex >= sortColumns.size2()) {
            return 0;
        }
        SortComparator key = (SortComparator) sortKeys.get(keyIndex);
        com.sysalor.table.SortKey sortColumn = key.column;
        Object value1 = tableModel.getValueAt(row1, sortColumn.getColumn());
        Object value2 = tableModel.getValueAt(row2, sortColumn.getColumn());
        int result;
        if (value1 == null) {
            result = (value2 == null) ? 0 : -1;
        } else {
            if (value2 == null) {
                result = 1;
            } else {
                result = key.comparator.compare(value1, value2);
            }
        }
        return (result == 0) ? compareViewRowsFrom(row1, row2, keyIndex + 1)
                : sortColumn.isAscending() ? result : -result;
    }

    /**
     * Compares two values.
     * 按当前的排序列依次比较2个值
     * @param o1 第一个值
     * @param o2 第二个值
     * @return 负数、零或正数，取决于排序列的值及其排序方向。
     */
    public int compareValues(Object o1, Object o2) {
        return compareRowObjectsFrom(o1, o2, 0);
    }

    /**
     * Same walk as compareViewRowsFrom, but cells are read from row objects through getCellValue
     * instead of by row index.
     */
    private int compareRowObjectsFrom(Object row1, Object row2,
                                      int keyIndex) {

        if (keyIndex >= sortColumns.size2()) {
            return 0;
        }

        SortComparator key = (SortComparator) sortKeys.get(keyIndex);
        com.sysalor.table.SortKey sortColumn = key.column;
        Object value1 = tableModel
                .getCellValue(row1, sortColumn.getColumn());
        Object value2 = tableModel
                .getCellValue(row2, sortColumn.getColumn());
        int result;
        if (value1 == null) {
            result = (value2 == null) ? 0 : -1;
        } else {
            if (value2 == null) {
                result = 1;
            } else {
                result = key.comparator.compare(value1, value2);
            }
        }
        return
                (result == 0) ? compareRowObjectsFrom(row1, row2, keyIndex + 1)
                : sortColumn.isAscending() ? result : -result;
    }

    /**
     * Rebuilds sortKeys and the comparator chain from sortColumns. A fresh SortComparator is
     * appended behind the current head for each key, then the head is dropped, so sortChain ends
     * on the first key's comparator with next links in key order.
     */
    private void rebuildSortKeys() {

        int n = sortColumns.size2();
        sortKeys.clear();
        if (n == 0) {
            // With no keys the chain is cleared and sortKeys stays empty.
            sortChain = null;
            return;
        }
        if (sortChain == null) {
            sortChain = new SortComparator();
        }
        // link the comparators into a chain behind the current head, then drop the head
        SortComparator last = sortChain;
        for (int i = 0; i < n; ++i) {
            com.sysalor.table.SortKey column = sortColumns.get3(i);
            SortComparator key = new SortComparator();
            key.setColumn(column);
            last.setNext(key);
            last = key;
            sortKeys.add(key);
        }
        sortChain = sortChain.next;
    }

    /**
     * 返回视图行所对应的模型行索引。
     * @param viewRow 视图中的行索引
     * @return 模型中的行索引
     */
    public int toModelRow(int viewRow) {

        // Reads the view-to-model map directly; an index past the row count is not checked here.
        return rowMapping.get(viewRow);
    }

    /**
     * 返回给出的模型行在视图中的索引，
     * 如果这个模型不能映射出索引，则返回 -1。
     * @param modelRow 模型行
     * @return 行的索引
     */
    public int toViewRow(int modelRow) {

        int result = rowMapping.copy().get(modelRow);
        return (result >= 0) ? result : -1;
    }

    /**
     * Lookups fall back through superclasses, so the Object entry covers any class without a
     * closer match; Boolean, String and Date get their own comparators.
     */
    protected void registerDefaultComparators() {

        comparatorsByClass = new Hashtable();
        setComparatorForClass(Object.class, Comparators.generalComparator());
        setComparatorForClass(Boolean.class, Comparators.booleanComparator());
        setComparatorForClass(String.class, new StringComparator());
        setComparatorForClass(Date.class, new DateComparator());
    }

    /**
     * Factory for the header renderer; DefaultRendererProvider also calls it for each renderer a
     * group header requests.
     */
    protected AbstractCellRenderer createRendererSet() {

        return new SortableHeaderRenderer();
    }

    /**
     * Rewrites the event being handled into a row range for listeners of this model and stores it
     * in translatedEvent. reordered holds the view positions the event's rows moved to, and
     * excludedRows the old positions that were deleted. A gap in either list, or an update that
     * met deleted rows or a changed row count, gives a whole-table event. If no case sets a range,
     * translatedEvent stays null and tableChanged forwards the original event.
     */
    private void translateEvent(IntList reordered, IntList excludedRows,
                                int start, int end, boolean changeRowCount) {

        if (currentEvent == null) {
            return;
        }

        // Example: [2,3,5] has a gap at 5, so listeners are told the whole table changed rather
        // than rows 2 to 5.
        if (isContiguous(reordered) || isContiguous(excludedRows)) {
            translatedEvent = new TableModelEvent(this);
            return;
        }

        int firstRow = currentEvent.getFirstRow();
        int lastRow = currentEvent.getLastRow();
        boolean isWorstCase = true;

        switch (currentEvent.getType()) {
        default:
            break;
        case TableModelEvent.INSERT:
            // For inserts the range runs from the first to the last view position collected for
            // the event's rows.
            if (reordered.size() > 0) {
                firstRow = reordered.get(0);
                lastRow = reordered.get(reordered.size() - 1);
                isWorstCase = false;
            }
            break;
        case TableModelEvent.UPDATE:
            if (excludedRows.size() > 0) {
                translatedEvent = new TableModelEvent(this);
                return;
            }

            // If the row count hasn't changed, the changed rows are located
            // in the given range.

            if (changeRowCount) {
                translatedEvent = new TableModelEvent(this);
                return;
            }

            // With the row count unchanged, start and end are the lowest and highest view
            // positions touched, already put in order by sortRows.
            firstRow = start;
            lastRow = end;
            isWorstCase = false;
            break;
        case TableModelEvent.DELETE:
            // For deletes the range spans the first and last deleted old positions.
            if (excludedRows.size() > 0) {
                firstRow = excludedRows.get(0);
                lastRow = excludedRows.get(excludedRows.size() - 1);
                isWorstCase = false;
            }
            break;
        }

        if (!isWorstCase) {
            // The new event keeps the wrapped event's source, column and type, with the translated
            // rows.
            translatedEvent = new TableModelEvent(
                    (TableModel) currentEvent.getSource(),
                    firstRow,
                    lastRow,
                    currentEvent.getColumn(),
                    currentEvent.getType());
        }
    }

    private void createListeners() {

        columnModelListener = new ColumnModelListener();
        mouseListener = createMouseListener();
        headerPropertyListener = new HeaderPropertyListener();
    }

    /**
     * Overridable hook; the returned listener is registered for both mouse and motion events on
     * the header.
     */
    protected MouseInputListener createMouseListener() {

        return new HeaderMouseListener();
    }

    // //////////////////////////////////////////////////////////////////////////
    /**
     * 检查包装模型发生变化后是否重新排序所有行。
     *
     * @return  为真时重新排序所有行，为假时保持当前的行顺序。
     */
    public boolean isPreserveRowOrder() {

        return preserveRowOrder;
    }

    /**
     * Returns the comparator with respect to a column.
     * @param column 列
     * @return 作为该列的比较器
     */
    public Comparator getColumnComparator(int column) {

        // Looks for a per-column comparator first and falls back to the one registered for the
        // column's class; an out-of-range column uses the Object entry. Keys are boxed Integers,
        // matching setColumnComparator.
        Comparator comp = (Comparator) columnComparators.get(
                new Integer(column));

        if (comp == null) {
            Class columnClass;

            try {
                columnClass = getColumnClass(column);
            } catch (final IndexOutOfBoundsException exc) {
                columnClass = Object.class;
            }

            comp = getComparatorForClass(columnClass);
        }
        return comp;
    }

    /**
     * Returns the comparator with respect to a class.
     * @param columnClass 列
     * @return 作为该类不为空的比较器
     */
    public Comparator getComparatorForClass(Class columnClass) {

        if (columnClass == null) {
            throw new IllegalArgumentException("columnClass cannot be null");
        }

        Comparator comp = findComparatorForClass(columnClass);

        // Classes with no registered match, such as an interface whose superinterfaces have none,
        // get the general comparator.
        return (comp == null) ? Comparators.generalComparator() : comp;
    }

    /**
     * Searches the registry by exact class, then for an interface depth-first through its
     * superinterfaces, and for a class up its superclass chain. Example: Integer is not
     * registered, Number is not, Object is, so Integer columns use the Object comparator. Returns
     * null only when nothing matches.
     */
    private Comparator findComparatorForClass(Class klass) {

        Object comp = comparatorsByClass.get(klass);

        if (comp == null) {
            if (klass.isInterface()) {
                Class[] preds = klass.getInterfaces();

                for (int i = 0; i < preds.length; ++i) {

                    comp = findComparatorForClass(preds[i]);

                    if (comp != null) {
                        break;
                    }
                }
            } else {
                Class superClass = klass.getSuperclass();
                comp = (superClass == null) ? null
                       : findComparatorForClass(superClass);
            }
        }
        return (Comparator) comp;
    }

    /**
     * Returns the header cursor under which a press starts sorting.
     * @return The cursor.  A null means the default cursor.
     */
    public Cursor getSortCursor() {

        return sortCursor;
    }

    /**
     * Returns the inverse Row for a given processed row.
     * @param modelRow The row index after being processed.
     * @return The original row index.
     */
    private int inverseRow(int modelRow) {

        int result = rowMapping.copy().get(modelRow);

        return (result >= 0) ? result : -1;
    }

    public int[] getExcludedColumns() {

        return excludedColumns.toArray();
    }

    public List getRows() {

        // Exposes the rows in view order through SortedRowView.
        return sortedRowList;
    }

    /**
     * Returns the mapping from view rows to model rows.
     * @return The sorted index map.
     */
    public int[] getViewToModel() {

        return rowMapping.toArray();
    }

    public int getSortMode() {

        return sortMode;
    }

    /**
     * Returns an array of {@link com.sysalor.table.SortKey}
     * instances indicating the sort order for this table model.
     * 返回的数组中的每个 {@link com.sysalor.table.SortKey}
     * 实例标示的是这个表模型排序的次序。
     * @return  排序的列数组，没有排序列时为 null
     */
    public com.sysalor.table.SortKey[] getSortColumns() {

        // Copies the keys into a new array in priority order; with no keys it returns null, which
        // setSortColumns treats as clearing the sort.
        int n = sortColumns.size2();
        com.sysalor.table.SortKey[] result = null;

        if (n > 0) {
            result = new com.sysalor.table.SortKey[n];
            sortColumns.copyTo(result);
        }

        return result;
    }

    /**
     * Produces the text read by setSortColumnsFromText: one column:direction pair per key, 1 for
     * ascending and 0 for descending, pairs joined by commas. Example: keys [col 3 ascending, col
     * 1 descending] give "3:1,1:0"; no keys give an empty result.
     */
    public String encodeSortState() {

        com.sysalor.table.SortKey[] sortStates = getSortColumns();
        String res = "";

        if (sortStates != null) {
            for (int i = 0; i < sortStates.length; i++) {
                if (i != 0) {
                    // not the first one so put in the comma
                    res += ",";
                }
                res += sortStates[i].getColumn() + ":" +
                        (sortStates[i].isAscending() ? "1" : "0");
            }
        }
        return res;
    }

    public AbstractCellRenderer getHeaderState() {

        return headerState;
    }

    public JTableHeader getHeader() {

        return header;
    }

    public Object getValueAt(int row, int column) {

        // Translates the view row to its model row before reading; the column index passes through
        // unchanged.
        return tableModel.getValueAt(rowMapping.get(row), column);
    }

    /**
     * Returns true as soon as two neighbouring entries differ by anything other than one, and
     * false for an empty list or an unbroken run. Example: [4,5,7] gives true at 7; [4,5,6] gives
     * false.
     */
    private boolean isContiguous(IntList list) {

        if (list.size() == 0) {
            return false;
        }

        int prev = list.get(0);

        for (int i = 1; i < list.size(); ++i) {
            int cur = list.get(i);

            if (cur != prev + 1) {
                return true;
            }
            prev = cur;
        }
        return false;
    }

    public boolean isCellEditable(int row, int column) {

        // Rows past the end of the mapping are reported as not editable instead of being looked
        // up.
        if (row >= rowMapping.size()) {
            return false;
        }

        return tableModel.isCellEditable(rowMapping.get(row),
                                           column);
    }

    /**
     * Compares by identity with the sort cursor, or with the default cursor when none is set.
     */
    private boolean isDefaultHeaderCursor(Cursor c) {

        return c == ((sortCursor == null) ? Cursor.getDefaultCursor()
                     : sortCursor);
    }

    public boolean isColumnSortable(int column) {

        // A negative binarySearch result means the column is not in the exclusion list.
        return excludedColumns.binarySearch(column) < 0;
    }

    /**
     * Rebuilds the comparator chain from sortColumns and re-sorts with a whole-table event; each
     * setter that changes the keys ends here.
     */
    private void resetSortState() {

        rebuildSortKeys();
        applySortAndNotify(true);
    }

    /**
     * 更新 rowMapping。
     */
    private int[] updateRowMapping() {

        // Without a pending old-to-new map, new rows are appended as identity entries and the view
        // order stays. With one, a mapping for the new row count is built by carrying each view
        // position's old model row to its new index; the returned array holds, for each carried
        // view position, the new model row or -1.
        int[] result = null;

        if (reorderedRowMap == null) {
            int rowCount = tableModel.getRowCount();

            // A negative diff appends nothing.
            if (rowCount != rowMapping.size()) {
                final int diff = rowCount - rowMapping.size();
                for (int i = 0; i < diff; ++i) {
                    rowMapping.append(rowMapping.size());
                }
            }
        } else {
            IntList newRowMapping = new IntList();

            fillIdentity(newRowMapping, tableModel.getRowCount());

            // create a copy.
            // 创建副本。
            result = new int[reorderedRowMap.length];
            System.arraycopy(reorderedRowMap, 0, result, 0,
                             reorderedRowMap.length);

            // filter duplicate entries. The same row can only be mapped once.
            // 过滤重复入口。相同的数据应被映射一次。

            final int n = Math.min(rowMapping.size(), reorderedRowMap.length);
            int usedIndex = 0;

            try {

                for (int i = 0; i < n; ++i) {

                    int oldRow = rowMapping.get(i);
                    // Old rows beyond the map are treated as deleted.
                    int newRow = (oldRow >= reorderedRowMap.length) ? -1
                                 : reorderedRowMap[oldRow];

                    if (newRow >= 0) {
                        // skip deleted rows.
                        // 跳过被删掉的行。
                        int usedRow = newRowMapping.get(usedIndex);
                        // Places newRow at the next kept position; the row that sat there goes
                        // into the slot found by following entries as indexes from newRow until
                        // one holds newRow, so the two trade places.
                        if (newRow != usedRow) {
                            newRowMapping.set(usedIndex, newRow);
                            int tmp = newRow;
                            while (true) {
                                final int nextTmp = newRowMapping.get(tmp);
                                if (nextTmp == newRow) {
                                    newRowMapping.set(tmp, usedRow);
                                    break;
                                }
                                tmp = nextTmp;
                            }
                        }
                        ++usedIndex;
                    }
                    result[i] = newRow;
                }
            } catch (IndexOutOfBoundsException ex1) {
            }

            // With the flag cleared, the rows past the carried prefix are lifted off the end and
            // each row r is inserted back at index r.
            if (!preserveRowOrder) {
                // move the trailing rows back to their own positions.
                IntList removedRows = new IntList();
                for (int i = newRowMapping.size() - 1; i >= n; --i) {
                    final int removedRow = newRowMapping.get(i);
                    newRowMapping.removeAt(i);
                    removedRows.addUnique(removedRow);
                }
                for (int i = 0; i < removedRows.size(); ++i) {
                    final int row = removedRows.get(i);
                    newRowMapping.insertAt(row, row);
                }
            }
            rowMapping = newRowMapping;
        }
        return result;
    }

    /**
     * 将行的映射关系重置为模型的原始顺序
     */
    public void resetRowMapping() {

        // Example: three model rows give [0,1,2].
        int rowCount = tableModel.getRowCount();
        rowMapping.setSize(0);
        for (int i = 0; i < rowCount; ++i) {
            rowMapping.append(i);
        }
    }

    private void fillIdentity(IntList list, int n) {

        for (int i = 0; i < n; ++i) {
            list.append(i);
        }
    }

    /**
     * Takes headerState out of a column's header renderer, whether it is the renderer itself or
     * sits at the end of a chain of wrappers. In its place goes the renderer a new TableColumn
     * reports when JavaVersion.isJava12 is true, otherwise null. Columns without headerState are
     * left as they are.
     */
    private void uninstallHeaderRenderer(TableColumn column) {

        TableCellRenderer renderer = column.getHeaderRenderer();

        if (renderer == headerState) {
            renderer = null;
            if (JavaVersion.isJava12()) {
                renderer = (new TableColumn()).getHeaderRenderer();
            }

            column.setHeaderRenderer(renderer);
            return;
        }

        TableCellRendererWrapper prev = null;
        while (renderer instanceof TableCellRendererWrapper) {
            prev = (TableCellRendererWrapper) renderer;
            renderer = prev.getRenderer();
            if (renderer == headerState) {
                renderer = null;
                if (JavaVersion.isJava12()) {
                    renderer = (new TableColumn()).getHeaderRenderer();
                }

                prev.setRenderer(renderer);
                return;
            }
        }
    }

    public void removeRow(int row) {

        removeRows(new int[] {row});
    }

    /**
     * Translates view rows to model rows, dropping duplicates, before the wrapped model removes
     * them. Example: mapping [4,1,0] and view rows {0,2} remove model rows 4 and 0.
     */
    public void removeRows(int[] rows) {

        int length = rows.length;

        if (length == 0) {
            return;
        }

        IntList mappedRows = new IntList();

        for (int i = 0; i < length; ++i) {
            mappedRows.addUnique(rowMapping.get(rows[i]));
        }

        tableModel.removeRows(mappedRows.toArray());
    }

    public void rowsReordered(ReorderEvent reorderEvent) {

        // Only stores the map; it takes effect at the next sortRows, which then clears it.
        reorderedRowMap = reorderEvent.getRowMap();
    }

    /**
     * Marks the key's column in the header state, converting the model column to its view position
     * when a table is attached. Returns false when the column is not shown (view index -1);
     * callers then drop the key they just added, so sorting uses visible columns only. Both
     * booleans are passed inverted.
     */
    private boolean applySortToHeader(final com.sysalor.table.SortKey column,
                                      boolean clearExisting) {

        boolean result = false;

        JTable table = header == null ? null : header.getTable();
        int headerIndex = (table == null) ? column.getColumn() :
                          table.convertColumnIndexToView(column.getColumn());

        if (headerIndex >= 0) {
            headerState.state.setSortEntry(headerIndex,
                                                            !column.isAscending(),
                                                            !clearExisting);
            result = true;
        }
        return result;
    }

    /**
     * Sets whether all rows are re-sorted when the wrapped model changes.
     * @param preserveRowOrder The flag value will be set.
     */
    public void setPreserveRowOrder(boolean preserveRowOrder) {

        this.preserveRowOrder = preserveRowOrder;
    }

    /**
     * Sets the comparators with respect to a column.
     * @param column The column value to be compared to
     * @param comp The comparator
     */
    public void setColumnComparator(int column, Comparator comp) {

        // A null comparator removes the override so the class lookup applies again; keys pick the
        // change up when their comparators are next looked up.
        if (comp != null) {
            columnComparators.put(new Integer(column), comp);
        } else {
            columnComparators.remove(new Integer(column));
        }
    }

    /**
     * Sets the comparator for a class.
     * @param columnClass The class to be compared to.
     * @param comparator The comparator.
     */
    public void setComparatorForClass(Class columnClass,
                                      Comparator comparator) {

        // A null comparator removes the class entry, so lookups fall through to a superclass or
        // superinterface.
        if (comparator != null) {
            comparatorsByClass.put(columnClass, comparator);
        } else {
            comparatorsByClass.remove(columnClass);
        }
    }

    /**
     * Sets the header cursor under which a press starts sorting.
     * @param cursor The cursor; null means the default cursor.
     */
    public void setSortCursor(Cursor cursor) {

        sortCursor = cursor;
    }

    /**
     * Sets the header for this sorting model.
     * @param header The header to be set.
     */
    public void setHeader(JTableHeader header) {

        installHeader(header, true);
    }

    /**
     * Moves listeners and renderers from the old header to value. installTableListeners is false
     * when called from the table's tableHeader property change, since that listener is already on
     * the table. The header's cursor at install time becomes the sort cursor, so presses only sort
     * while the header shows it.
     */
    private void installHeader(JTableHeader value,
                               boolean installTableListeners) {

        JTableHeader oldValue = header;

        if (value == oldValue) {
            return;
        }

        if (oldValue != null) {
            detachHeader();
        }

        header = value;

        if (header != null) {
            header.getColumnModel().addColumnModelListener(
                    columnModelListener);
            header.addMouseListener(mouseListener);
            header.addMouseMotionListener(mouseListener);

            defaultHeaderCursor = header.getCursor();
            setSortCursor(defaultHeaderCursor);

            header.addPropertyChangeListener("UI", headerPropertyListener);

            JTable table = header.getTable();
            if (table != null && installTableListeners) {
                // Removing before adding keeps one registration when the same table is met again.
                table.removePropertyChangeListener("tableHeader",
                                                   headerPropertyListener);
                table.addPropertyChangeListener("tableHeader",
                                                headerPropertyListener);
                table.removePropertyChangeListener("columnModel",
                                                   headerPropertyListener);
                table.addPropertyChangeListener("columnModel",
                                                headerPropertyListener);
            }
            TableColumnModel cm = header.getColumnModel();
            for (int i = 0; i < cm.getColumnCount(); ++i) {
                installHeaderRenderer(cm.getColumn(i));
            }

            // A group header also gets the column listener for group events and a factory for its
            // own header renderers.
            if (header instanceof GroupTableHeader) {
                GroupTableHeader gth = (GroupTableHeader) header;

                gth.getGroupColumnModel().addGroupColumnModelListener(columnModelListener);
                gth.setFactory(rendererSource);
            }
        }
    }

    /**
     * Assign a new ListTableModel using this rather than the old one.  This
     * immediately causes a re-calc of the sort info.
     * @param model The new model to be assigned to the table.
     */
    public void setModel(ListTableModel model) {

        // Re-sorts only when a different model is assigned, without a whole-table event here.
        // rowMapping is null if this runs during the superclass constructor, before this class's
        // field initializers, and then no sort is tried.
        boolean changed = (model != tableModel);

        super.setModel(model);

        if (changed && rowMapping != null) {
            applySortAndNotify(false);
        }
    }

    /**
     * Puts headerState at the end of the column's wrapper chain, or as the column's renderer when
     * there are no wrappers; it returns early when headerState is already there, so repeated
     * installs do not nest it.
     */
    private void installHeaderRenderer(TableColumn column) {

        TableCellRenderer renderer = column.getHeaderRenderer();

        if (renderer == headerState) {
            return;
        }

        TableCellRendererWrapper prev = null;
        while (renderer instanceof TableCellRendererWrapper) {
            prev = (TableCellRendererWrapper) renderer;
            renderer = prev.getRenderer();
            if (renderer == headerState) {
                return;
            }
        }

        if (prev == null) {
            column.setHeaderRenderer(headerState);
        } else {
            prev.setRenderer(headerState);
        }
    }

    public void setColumnExcluded(int column, boolean include) {

        // Keys already on the column stay until the keys are next set, where setSortColumns skips
        // excluded columns.
        if (include) {
            excludedColumns.removeValue(column);
        } else {
            excludedColumns.addUnique(column);
        }
    }

    public void setRowIndices(int[] rowIndices) {

        // Replaces the view-to-model map as given, with no re-sort, check or event.
        rowMapping = new IntList(rowIndices);
    }

    public void setSortMode(int sortMode) {

        // Values other than the two constants leave the mode unchanged.
        if (sortMode == SORT_MODE_SINGLE ||
            sortMode == SORT_MODE_MULTIPLE) {
            this.sortMode = sortMode;
        }

        // Switching to single mode keeps only the highest-priority key, marks it in the header and
        // re-sorts.
        if (sortMode == SORT_MODE_SINGLE) {
            if (sortColumns.size2() > 0) {
                com.sysalor.table.SortKey sortColumn = sortColumns.get3(0);
                sortColumns.clear();
                sortColumns.add(sortColumn);
                applySortToHeader(sortColumn, false);
                if (header != null) {
                    header.repaint();
                }
                resetSortState();
            }
        }
    }

    /**
     * Replaces all keys: clears the list and header state, then adds each entry whose column is
     * sortable, not already present and visible in the header. In single mode only the first entry
     * is looked at, so an excluded first entry leaves no key. A null array clears the sort; either
     * way the chain is rebuilt and rows re-sorted.
     */
    public void setSortColumns(com.sysalor.table.SortKey[] sortColumns) {

        this.sortColumns.clear();
        headerState.state.clear();

        if (sortColumns != null) {
            int len = sortColumns.length;

            if (sortMode == SORT_MODE_SINGLE) {
                len = Math.min(len, 1);
            }

            for (int i = 0; i < len; ++i) {
                if (isColumnSortable(sortColumns[i].getColumn())) {
                    if (this.sortColumns.add(sortColumns[i])) {
                        if (!applySortToHeader(sortColumns[i], true)) {
                            this.sortColumns.removeAt(
                                    this.sortColumns.size2() - 1);
                        }
                    }
                }
            }
        }
        if (header != null) {
            header.repaint();
        }
        resetSortState();
    }

    /**
     * Parses the text made by encodeSortState, splitting on colons and commas. An odd or zero
     * token count sets no keys but still triggers the re-sort. Example: "2:1,0:0" gives column 2
     * ascending then column 0 descending; in single mode only column 2 is read.
     */
    public void setSortColumnsFromText(String sortState) {

        sortColumns.clear();
        headerState.state.clear();

        if (sortState != null) {

            VersionTokenizer tokenizer = new VersionTokenizer(sortState, ":,");

            int tokenCount = tokenizer.countTokens();

            if (tokenCount > 0 && !ByteUtil.isOdd(tokenCount)) {
                int count = 0;
                // Each key uses two numbers, column then direction.
                int max = tokenCount / 2;
                if (sortMode == SORT_MODE_SINGLE) {
                    max = Math.min(max, 1);
                }

                while (tokenizer.hasMoreTokens() && count < max) {
                    ++count;
                    int column = tokenizer.nextNumber();
                    // Any direction number other than 1 means descending.
                    boolean ascending = tokenizer.nextNumber() == 1;

                    if (isColumnSortable(column)) {
                        com.sysalor.table.SortKey column2 =
                                new com.sysalor.table.SortKey(column,
                                ascending);

                        if (sortColumns.add(column2)) {
                            if (!applySortToHeader(column2, true)) {
                                sortColumns.removeAt(sortColumns.size2() - 1);
                            }
                        }
                    }
                }
            }
        }
        if (header != null) {
            header.repaint();
        }
        resetSortState();
    }

    /**
     * Set this model's header renderer.
     * @param renderer The new renderer for this model.
     */
    public void setHeaderState(AbstractCellRenderer renderer) {

        // Detaching and re-attaching the header moves each column from the old renderer to the new
        // one, since install and uninstall find the renderer by identity with headerState.
        if (headerState != renderer) {
            JTableHeader existingHeader = getHeader();
            setHeader((JTableHeader) null);
            headerState = renderer;
            setHeader(existingHeader);
        }
    }

    /**
     * Sets the object in the cell at {@code row}, {@code column} to {@code value}.
     * @param value The new value
     * @param row The row number (starting at 0) to change its value in.
     * @param column The column number (starting at 0) to change its value in.
     */
    public void setValueAt(Object value, int row, int column) {

        // Writes to the model row behind the view row.
        tableModel.setValueAt(value, rowMapping.get(row), column);
    }

    boolean hasSortColumns() {

        return sortColumns != null && sortColumns.size2() > 0;
    }

    /**
     * Updates the sort with a click action.
     * @param column The column to update
     * @param clickType The type of click which does the updating.
     */
    public void updateSortFromClick(int column, int clickType) {

        // Entry point for clicks made in code; column is a view index, converted in
        // updateSortColumn. Unknown click types do nothing.
        switch (clickType) {
        default:
            break;
        case CLICK_REPLACE:
            updateSortColumn(column, false, false); // 替换排序之列的次序。
            break;
        case CLICK_REMOVE:
            updateSortColumn(column, false, true); // 去除该列再重新排序。
            break;
        case CLICK_ADD:
            updateSortColumn(column, true, false); // 添加一列。
            break;
        }
    }

    /**
     * Applies one header click to the key list. Clicking a sorted column flips its direction, then
     * removes that key with deleteSortInfo or, without multiColumn, cuts the list down to it.
     * Clicking an unsorted column adds a new key, replacing all keys unless multiColumn. Example:
     * keys [col 2, col 5]; a plain click on col 5 flips it and leaves [col 5]; a control click on
     * col 1 gives [col 2, col 5, col 1].
     */
    private void updateSortColumn(final int column, boolean multiColumn,
                                  boolean deleteSortInfo) {

        if (sortMode == SORT_MODE_SINGLE) {
            multiColumn = false;
        }

        // Both modifiers together act as a plain replacing click.
        if (multiColumn && deleteSortInfo) {
            deleteSortInfo = multiColumn = false;
        }

        JTable table = (header == null) ? null : header.getTable();

        // Header clicks come as view indexes, while keys are stored by model index.
        int modelIndex = (table == null) ? column
                         : table.convertColumnIndexToModel(column);
        if (modelIndex == -1) {
            return;
        }
        if (!isColumnSortable(modelIndex)) {
            return;
        }
        com.sysalor.table.SortKey sortColumn = null;

        for (int i = 0; i < sortColumns.size2(); ++i) {
            sortColumn = sortColumns.get3(i);

            if (sortColumn.getColumn() != modelIndex) {
                sortColumn = null;
                continue;
            }
            sortColumn.toggleOrder();

            if (deleteSortInfo) {
                sortColumns.removeAt(i);
            } else if (!multiColumn) {
                sortColumns.clear();
                sortColumns.add(sortColumn);
            }
            break;
        }

        if (!deleteSortInfo) {
            if (sortColumn == null) {
                if (!multiColumn) {
                    sortColumns.clear();
                }
                sortColumn = new com.sysalor.table.SortKey(modelIndex);
                sortColumns.add(sortColumn);
            }
        }
        // Passing the keys through setSortColumns checks them against the header again, refreshes
        // the header marks and re-sorts; an empty list arrives as null and clears the sort.
        setSortColumns(getSortColumns());
        // Clears the pressed-column mark left by the mouse press.
        headerState.state.setSortColumn(-1);
        if (header != null) {
            header.repaint();
        }
    }

    /**
     * Fills missing comparators, sorts, and passes the resulting row map to fireRowsMapped when
     * sortRows returns one. The whole-table event is optional because tableChanged forwards its
     * own translated event instead.
     */
    private void applySortAndNotify(boolean tableDataChanged) {

        initComparators();

        int[] reorderedIndices = sortRows();

        if (reorderedIndices != null) {
            fireRowsMapped(reorderedIndices);
        }
        if (tableDataChanged) {
            fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Folds any pending old-to-new map into rowMapping, then orders the view rows. Rows are
     * re-sorted when no model event is being handled or the preserve flag is set; otherwise the
     * current view order is kept and only carried over. Returns the row array for fireRowsMapped.
     */
    protected int[] sortRows() {

        int oldRowCount = rowMapping.size();

        boolean sortRows = currentEvent == null ? true : false;

        if (!sortRows && isPreserveRowOrder()) {
            sortRows = true;
        }

        mapRowsForEvent();

        int[] reorderedIndices = updateRowMapping();

        // With no rows or no keys the view falls back to model order; the previous mapping, or the
        // pending map if there is one, is returned.
        if (tableModel.getRowCount() == 0 || !hasSortColumns()) {
            int[] newRowMappings;
            if (reorderedRowMap == null) {
                newRowMappings = new int[rowMapping.size()];
                rowMapping.copyTo(newRowMappings);
            } else {
                newRowMappings = reorderedRowMap;
            }
            resetRowMapping();
            reorderedRowMap = null;
            return newRowMappings;
        }

        // 记录原有的行模型
        int[] oldRows = new int[rowMapping.size()];
        rowMapping.copyTo(oldRows);

        int n = rowMapping.size();
        int[] newRows;

        if (sortRows) {
            // When the model exposes a row list, the sorter works on row objects through
            // SortedRowView, otherwise on the index array; this model is passed to it either way.
            if (tableModel.getRows() != null) {
                newRows = rowSorter.sort(sortedRowList, this);
            } else {
                newRows = rowSorter.sort(rowMapping.toArray(), this);
            }
        } else {
            // Identity positions mean no row moves.
            IntList listCopy = new IntList();

            fillIdentity(listCopy, rowMapping.size());
            newRows = listCopy.toArray();
        }

        newRows = IntList.fromArray(newRows).toArray();
        rowMapping.setSize(n);

        IntList deleted = new IntList();
        IntList inserted = new IntList();
        int fromRow = (currentEvent == null) ? -1 : currentEvent.getFirstRow();
        int toRow = (currentEvent == null) ? -1 : currentEvent.getLastRow();

        int changed = Integer.MAX_VALUE;
        int probablyChanged = 0;
        // Shadows the field: here it is true when the row count changed during this pass, which
        // translateEvent takes as a reason for a whole-table update.
        boolean preserveRowOrder = oldRowCount != rowMapping.size();

        // Old view position newRow moves to view position destRow, keeping its model row. Rows in
        // the event's range record their destinations in inserted, plus the lowest destination and
        // highest source position. Example: oldRows [7,3,5] and newRows [2,0,1] give rowMapping
        // [3,5,7].
        for (int newRow = 0; newRow < n; ++newRow) {
            int oldRow = oldRows[newRow];
            int destRow = newRows[newRow];

            if (oldRow >= fromRow && oldRow <= toRow) {
                changed = Math.min(changed, destRow);
                probablyChanged = Math.max(probablyChanged, newRow);
                inserted.addUnique(destRow);
            }
            rowMapping.set(destRow, oldRow);
        }

        if (reorderedRowMap == null) {
            // no row mapping 无行的映射
        } else {
            // update reorderedIndices 更新 reorderedIndices
            IntList rowMap = rowMapping.copy();

            // Each non-negative entry is replaced by the mapping's entry at that index; -1 entries
            // mark deleted old positions and are collected in deleted.
            for (int i = 0; i < reorderedIndices.length; ++i) {
                int row = reorderedIndices[i];
                if (row >= 0) {
                    reorderedIndices[i] = rowMap.get(row);
                } else {
                    // check for deleted rows
                    // 检查删掉的行
                    deleted.addUnique(i);
                }
            }
            newRows = reorderedIndices;
        }
        // The span is passed with the lower value first.
        if (changed < probablyChanged) {
            translateEvent(inserted, deleted, changed, probablyChanged,
                           preserveRowOrder);
        } else {
            translateEvent(inserted, deleted, probablyChanged, changed,
                           preserveRowOrder);
        }

        reorderedRowMap = null;
        return newRows;
    }

    protected void rememberHeaderCursor(MouseEvent event) {

        // Deferred so the cursor is read after the other listeners of the same move event have
        // run, since they can change it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                defaultHeaderCursor = header.getCursor();
            }
        });
    }

    /**
     * Only records the pressed view column in the header state and repaints; the sort itself
     * happens on release. Right-button presses, presses on a group column, during a resize, with a
     * cursor other than the sort cursor, outside any column or on an unsortable column are
     * ignored.
     */
    protected void onHeaderMousePressed(final MouseEvent event) {

        if (SwingUtilities.isRightMouseButton(event)) {
            return;
        }

        if (header instanceof GroupTableHeader) {
            GroupTableHeader gth = (GroupTableHeader) header;

            if (gth.groupColumnAtPoint(event.getPoint()) instanceof
                    GroupTableColumn) {
                return;
            }
        }

        // A cursor other than the sort cursor means the header is in another mode, such as
        // resizing.
        if (header.getResizingColumn() != null ||
            !isDefaultHeaderCursor(defaultHeaderCursor)) {
            return;
        }

        int pressedColumn = header.columnAtPoint(event.getPoint());

        if (pressedColumn == -1) {
            return;
        }

        TableColumn col = header.getColumnModel().getColumn(pressedColumn);

        if (!isColumnSortable(col.getModelIndex())) {
            return;
        }

        // this reserved model index is never sorted
        if (col.getModelIndex() == 10000) {
            return;
        }

        headerState.state.setSortColumn(pressedColumn);
        header.repaint();
    }

    /**
     * Completes a click only when the release lands on the pressed view column and no drag moved a
     * column in between; control adds a key and alt removes one. Any other release just clears the
     * pressed mark and the drag flag.
     */
    protected void onHeaderMouseReleased(final MouseEvent event) {

        if (SwingUtilities.isRightMouseButton(event)) {
            return;
        }

        if (header.getResizingColumn() != null) {
            return;
        }

        final boolean multiColumn = event.isControlDown();
        final boolean deleteSortInfo = event.isAltDown();
        int pressedColumn = header.columnAtPoint(event.getPoint());

        if (pressedColumn == -1) {
            headerState.state.setSortColumn(-1);
            header.repaint();
            columnDragged = false;
            return;
        }

        if (headerState.state.getSortColumn() != pressedColumn || columnDragged) {
            headerState.state.setSortColumn(-1);
            header.repaint();
            columnDragged = false;
            return;
        }
        updateSortColumn(pressedColumn, multiColumn, deleteSortInfo);
    }

    /**
     * Handles each event from the wrapped model. A structure change, with first row HEADER_ROW,
     * drops all sort keys. The model is then re-sorted, which may set translatedEvent; the
     * original event is forwarded instead when no translation was made, when it covers all rows
     * and columns, or after a structure change. currentEvent is cleared afterwards, so later sorts
     * run as full re-sorts.
     */
    public void tableChanged(TableModelEvent e) {

        currentEvent = e;

        // lastRow Integer.MAX_VALUE with all columns is the whole-data form of TableModelEvent.
        boolean resort = currentEvent.getLastRow() == Integer.MAX_VALUE &&
                         currentEvent.getColumn() == TableModelEvent.ALL_COLUMNS;
        boolean rebuild = (currentEvent.getFirstRow() ==
                           TableModelEvent.HEADER_ROW);

        if (rebuild) {
            sortColumns.clear();
            headerState.state.clear();
        }

        translatedEvent = null;

        if (rowMapping != null) {
            applySortAndNotify(false);
        }

        if ((translatedEvent == null) || resort || rebuild) {
            translatedEvent = e;
        }
        currentEvent = null;
        e = translatedEvent;
        translatedEvent = null;
        super.tableChanged(e);
    }

    private void mapRowsForEvent() {
        // Turns a delete, an insert or a shrinking update into an old-to-new row map in
        // reorderedRowMap, unless rowsReordered already supplied one. Entries of -1 mark removed
        // rows.
        if (reorderedRowMap == null && currentEvent != null) {
            switch (currentEvent.getType()) {
            // Example: six rows with rows 2 to 3 deleted give [0,1,-1,-1,2,3].
            case TableModelEvent.DELETE:
                final int startRow = currentEvent.getFirstRow();
                final int endRow = currentEvent.getLastRow();
                IntList newList = new IntList(rowMapping.size());

                fillIdentity(newList, rowMapping.size());

                int deleted = 0;
                for (int i = 0; i < newList.size(); ++i) {
                    if (i < startRow) {
                        continue;
                    }
                    if (i > endRow) {
                        newList.set(i, i - deleted);
                    } else {
                        ++deleted;
                        newList.set(i, -1);
                    }
                }
                reorderedRowMap = newList.toArray();
                break;
            case TableModelEvent.UPDATE:
                // When an update shrank the model by delta rows, the first delta rows count as
                // removed and the rest shift down. Example: five old rows and three now give
                // [-1,-1,0,1,2].
                int oldSize = rowMapping.size();
                int delta = oldSize - tableModel.getRowCount();
                if (delta <= 0) {
                    // row count did not shrink
                } else {
                    IntList list = new IntList(oldSize);
                    fillIdentity(list, oldSize);
                    reorderedRowMap = list.toArray();
                    Arrays.fill(reorderedRowMap, 0, delta, -1);
                    for (int i = delta; i < reorderedRowMap.length; ++i) {
                        reorderedRowMap[i] -= delta;
                    }
                }
                break;
            case TableModelEvent.INSERT:
                // An insert before the end shifts each row from the first inserted index by the
                // number inserted. Example: four rows with rows 1 to 2 inserted give [0,3,4,5].
                if (currentEvent.getFirstRow() == rowMapping.size()) {
                    // rows appended at the end keep the existing mapping
                } else {
                    final int startRow2 = currentEvent.getFirstRow();
                    final int endRow2 = currentEvent.getLastRow();
                    IntList newList2 = new IntList(rowMapping.size());

                    fillIdentity(newList2, rowMapping.size());
                    final int updatedRows = endRow2 - startRow2 + 1;
                    for (int i = 0; i < newList2.size(); ++i) {
                        if (i < startRow2) {
                            continue;
                        }
                        newList2.set(i, i + updatedRows);
                    }
                    reorderedRowMap = newList2.toArray();
                }
                break;
            }
        }
    }

    private class SortColumnList
            implements Serializable {

        /**
         * Keys in priority order, with a list of their column indexes kept alongside to reject a
         * second key on the same column; each method updates both together.
         */
        private ArrayList columns = new ArrayList();
        private IntList columnIndexes = new IntList();

        int size2() {

            return columns.size();
        }

        void copyTo(com.sysalor.table.SortKey[] buffer) {

            columns.toArray(buffer);
        }

        void clear() {

            columns.clear();
            columnIndexes.clear();
        }

        com.sysalor.table.SortKey get3(int index) {

            return (com.sysalor.table.SortKey) columns.get(index);
        }

        boolean add(com.sysalor.table.SortKey sortColumn) {

            // A key is accepted only if no key on the same column exists.
            boolean result = columnIndexes.binarySearch(sortColumn.getColumn()) < 0;

            if (result) {
                columns.add(sortColumn);
                columnIndexes.addUnique(sortColumn.getColumn());
            }

            return result;
        }

        void removeAt(int index) {

            com.sysalor.table.SortKey removed =
                    (com.sysalor.table.SortKey) columns.remove(index);

            columnIndexes.removeValue(removed.getColumn());
        }
    }

    private class ColumnModelListener
            implements TableColumnModelListener,
            GroupTableColumnModelListener {

        /**
         * Keeps the header state's per-column entries in step with the column model, and drops the
         * sort key of a removed column.
         */
        public void columnAdded(TableColumnModelEvent event) {

            int column = event.getToIndex();
            // A new view position is opened in the header state before headerState is installed on
            // the added column.
            headerState.state.insertRow(column);
            TableColumn col = header.getColumnModel().getColumn(column);

            installHeaderRenderer(col);
        }

        public void columnMarginChanged(ChangeEvent event) {
        }

        public void columnMoved(TableColumnModelEvent event) {
            int oldIndex = event.getFromIndex();
            int newIndex = event.getToIndex();

            if (oldIndex == newIndex) {
                return;
            }

            // If a press is pending, the pressed mark is set to the new index.
            if (headerState.state.getSortColumn() != -1) {
                headerState.state.setSortColumn(newIndex);
            }
            // A move during a drag stops the coming release from sorting.
            if (header.getDraggedColumn() != null) {
                columnDragged = true;
            }
            headerState.state.moveRow(oldIndex, newIndex);
        }

        public void columnRemoved(TableColumnModelEvent event) {
            int oldIndex = event.getFromIndex();
            // removeRow reports the removed column's sort position; the key at sortIndex - 1 is
            // removed and rows re-sorted, and -1 means the column had no key.
            int sortIndex =
                    headerState.state.removeRow(oldIndex);
            if (sortIndex != -1) {

                // oldIndex is currently being sorted so remove it
                sortColumns.removeAt(sortIndex - 1);
                resetSortState();
            }
        }

        public void columnSelectionChanged(ListSelectionEvent event) {
        }

        public void groupColumnsInserted(GroupTableColumnModelEvent event) {
        }

        public void groupColumnsRemoved(GroupTableColumnModelEvent event) {
        }
    }

    protected class HeaderMouseListener
            implements MouseInputListener {

        public void mouseClicked(MouseEvent event) {
        }

        /**
         * Press and release go to the sort handlers and each move to rememberHeaderCursor; the
         * other events are ignored.
         */
        public void mousePressed(MouseEvent event) {
            onHeaderMousePressed(event);
        }

        public void mouseReleased(MouseEvent event) {
            onHeaderMouseReleased(event);
        }

        public void mouseExited(MouseEvent event) {
        }

        public void mouseDragged(MouseEvent event) {
        }

        public void mouseMoved(MouseEvent event) {
            rememberHeaderCursor(event);
        }

        public void mouseEntered(MouseEvent event) {
        }
    }

    private static class SortedRowView
            extends AbstractList
            implements RandomAccess {

        private final SortingTableModel outer;

        private SortedRowView(SortingTableModel outer) {

            this.outer = outer;
        }

        /**
         * Live list of the wrapped model's row objects in view order, read through rowMapping on
         * every call; its size follows rowMapping, not the wrapped list.
         */
        public int size() {

            return outer.rowMapping.size();
        }

        public Object get(int index) {

            return outer.tableModel.getRows().get(
                    outer.rowMapping.get(index));
        }

        /**
         * Writes to the model row behind the view index and returns the row object that was there.
         */
        public Object set(int index, Object value) {

            List wrappedRows = outer.tableModel.getRows();
            int wrappedIndex = outer.rowMapping.get(index);
            Object old = wrappedRows.get(wrappedIndex);
            wrappedRows.set(wrappedIndex, value);
            return old;
        }
    }

    private class HeaderPropertyListener
            implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            // A new UI resets the renderer, registers the mouse listener again after removing it,
            // and sets the default cursor.
            if (evt.getPropertyName().equals("UI")) {
                headerState.initRenderer();
                header.removeMouseListener(mouseListener);
                header.addMouseListener(mouseListener);
                header.setCursor(Cursor.getDefaultCursor());
            } else if (evt.getPropertyName().equals("tableHeader")) {
                if (evt.getNewValue() instanceof JTableHeader) {
                    // Passing false keeps this listener from being registered on the table a
                    // second time.
                    installHeader((JTableHeader) evt.getNewValue(), false);
                }
            } else if (evt.getPropertyName().equals("columnModel")) {
                // Moves the column listener from the old column model to the new one.
                if (evt.getOldValue() != null) {
                    ((TableColumnModel) evt.getOldValue()).
                            removeColumnModelListener(columnModelListener);
                }
                ((TableColumnModel) evt.getNewValue())
                        .addColumnModelListener(columnModelListener);
            }
        }
    }

    /**
     * Comparator for one sort column, chained to the next sort column.
     */
    private class SortComparator
            implements Comparator, Serializable {

        com.sysalor.table.SortKey column;
        Comparator comparator;
        SortComparator next;

        /**
         * Compares two row objects on this key's column and defers to next on a tie, so the head
         * of the chain orders by all keys. Nulls come first ascending and last descending.
         */
        public int compare(Object value1, Object value2) {
            Object columnValue1 = tableModel.getCellValue(value1,
                    column.getColumn());
            Object columnValue2 = tableModel.getCellValue(value2,
                    column.getColumn());
            if (columnValue1 == null) {
                return (columnValue2 == null) ? 0
                       : column.isAscending() ? -1 : 1;
            } else if (columnValue2 == null) {
                return column.isAscending() ? 1 : -1;
            }
            final int result = comparator.compare(columnValue1, columnValue2);
            return (result == 0) ? ((next == null) ? 0
                                    : next.compare(value1, value2))
                    : column.isAscending() ? result : -result;
        }

        /**
         * Reads the row object at a view position from sortedRowList.
         */
        public Object getSortedRow(int row) {
            return sortedRowList.get(row);
        }

        public int getColumnModelIndex() {
            return column.getColumn();
        }

        /**
         * Same chain walk by model row index, reading cells through the wrapped model's
         * getValueAt.
         */
        public int compareRowsAt(int row1, int row2) {
            Object value1 = tableModel.getValueAt(row1, column.getColumn());
            Object value2 = tableModel.getValueAt(row2, column.getColumn());
            if (value1 == null) {
                return (value2 == null) ? 0 : column.isAscending() ? -1 : 1;
            } else if (value2 == null) {
                return column.isAscending() ? 1 : -1;
            }
            final int result = comparator.compare(value1, value2);
            return (result == 0) ? ((next == null) ? 0
                                    : next.compareRowsAt(row1, row2))
                    : column.isAscending() ? result : -result;
        }

        /**
         * Binds the key and looks its comparator up at this moment; later registry changes do not
         * reach a comparator already set here.
         */
        public void setColumn(com.sysalor.table.SortKey value) {
            column = value;
            comparator = getColumnComparator(column.getColumn());
            if (comparator == null) {
                throw new NullPointerException(
                        "no comparator found for column " +
                        column.getColumn());
            }
        }

        public void setNext(SortComparator value) {
            next = value;
        }
    }

    public class DefaultRendererProvider
            implements TableCellRendererFactory {

        /*
         * Creates a new header renderer for each request.
         * @return TableCellRenderer
         */
        public TableCellRenderer createRenderer() {
            // Each request gets a new renderer from createRendererSet rather than the shared
            // headerState.
            return createRendererSet();
        }
    }

}
