package com.sysalor.table.search;

import com.sysalor.swing.ComponentFactory;
import com.sysalor.startup.internal.Bootstrap;
import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.filter.DoubleFilter;
import com.sysalor.filter.FloatFilter;
import com.sysalor.filter.IntegerFilter;
import com.sysalor.filter.LongFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 *  This is a combination of the panel interface and search table interface for
 *  easy implementation and use with the Table Search Package.
 */
public class SearchTablePanel extends AbstractSearchPanel {
    /**
     * Maps a column class to its seeker. It stays null until createDefaultSeekers runs, and
     * updateUI relies on that to skip work during construction.
     */
    private HashMap defaultSeekers               = null;
    protected JComboBox fieldBox;
    private JPanel seekerPanel;
    private VisualSeeker currentSeeker;
    private SearchModelListener modelListener = new SearchModelListenerImpl();
    private ItemListener fieldBoxListener = new FieldBoxListener();
    private String[] columnNames          = null;
    /**
     * Indexed like the field box, not like the model. Entry 0 is String for the "all columns"
     * item, and model column n sits at n + 1.
     */
    private Class[] columnClasses        = null;
    private JTable table = null;
    /**
     * Every column is searched as text, so each one gets the String class.
     */
    public SearchTablePanel(String[] options){
        Bootstrap.init();

        Class[] columnClasses = new Class[options.length];

        for(int i = 0; i < columnClasses.length; i++) {
            columnClasses[i] = (stringClass == null) ?
                (stringClass = loadClass("java.lang.String")) : stringClass;
        }

        setOptions(options, columnClasses);
    }

    public SearchTablePanel(String[] options, Class[] columnClasses){
        Bootstrap.init();

        setOptions(options, columnClasses);
    }

    /**
     * Column classes and names come from the model. A model with zero columns still gets the
     * single "all columns" entry.
     */
    public SearchTablePanel(TableModel model){
        Bootstrap.init();
        int columns = model.getColumnCount();
        Class[] columnClasses = new Class[columns];

        int i = 0;
        try {
            for(; i < columns; i++){
                columnClasses[i] = model.getColumnClass(i);
            }
        } catch(IndexOutOfBoundsException e) {
            // getColumnClass failed; the remaining columns are treated as Object.
            for(; i < columns; i++){
                columnClasses[i] = (objectClass == null) ?
                    (objectClass = loadClass("java.lang.Object")) : objectClass;
            }
        }
        String[] options = new String[columns];
        for(int j = 0; j < columns; j++){
            options[j] = model.getColumnName(j);
        }
        setOptions(options, columnClasses);
    }

    /**
     * column is a field-box index, so 0 means all columns and resolves through columnClasses[0] to
     * the String seeker. A per-column seeker wins over the class default. When the seeker does not
     * change, only the focus moves and the panel is not rebuilt.
     */
    private void selectSeekerForColumn(int column){
        VisualSeeker seeker = getDefaultSeeker(column);
        if(seeker == null){
            seeker = getDefaultSeeker(columnClasses[column]);
        }
        if (currentSeeker == seeker) {
            focusSeekerExpression(currentSeeker);
        } else {
            setCurrentSeeker(seeker);
        }
    }

    private void setColumnClasses(Class[] classes){
        // Shifts the model classes one place right to make room for the all-columns entry. For 3
        // model columns the array has 4 entries.
        columnClasses = new Class[classes.length + 1];
        System.arraycopy(classes, 0, columnClasses, 1, classes.length);
        columnClasses[0] = (stringClass == null) ?
            (stringClass = loadClass("java.lang.String")) : stringClass;
    }

    /**
     *  Creates default {@link VisualSeeker}s for this panel.
     */
    protected void createDefaultSeekers(){
        // The map is rebuilt from scratch each time, so seekers registered earlier through
        // setDefaultSeeker are dropped.
        this.defaultSeekers
            = new HashMap();
        StringVisualSeeker stringSeeker = new StringVisualSeeker();
        setDefaultSeeker((stringClass == null) ?
                         (stringClass = loadClass("java.lang.String")) : stringClass,
                         stringSeeker);
        // Any Number subclass without its own entry, such as Short or BigDecimal, resolves here
        // and is parsed with an integer filter.
        NumericalVisualSeeker numberSeeker = new NumericalVisualSeeker(new IntegerFilter());
        setDefaultSeeker((numberClass == null) ?
                         (numberClass = loadClass("java.lang.Number")) : numberClass,
                         numberSeeker);
        NumericalVisualSeeker integerSeeker = new NumericalVisualSeeker(new IntegerFilter());
        setDefaultSeeker((integerClass == null) ?
                         (integerClass = loadClass("java.lang.Integer")) : integerClass,
                         integerSeeker);
        NumericalVisualSeeker longSeeker = new NumericalVisualSeeker(new LongFilter());
        setDefaultSeeker((longClass == null) ?
                         (longClass = loadClass("java.lang.Long")) : longClass,
                         longSeeker);
        NumericalVisualSeeker floatSeeker = new NumericalVisualSeeker(new FloatFilter());
        setDefaultSeeker((floatClass == null) ?
                         (floatClass = loadClass("java.lang.Float")) : floatClass,
                         floatSeeker);
        NumericalVisualSeeker doubleSeeker = new NumericalVisualSeeker(new DoubleFilter());
        setDefaultSeeker((doubleClass == null) ?
                         (doubleClass = loadClass("java.lang.Double")) : doubleClass,
                         doubleSeeker);
        BooleanVisualSeeker booleanSeeker = new BooleanVisualSeeker();
        setDefaultSeeker((booleanClass == null) ?
                         (booleanClass = loadClass("java.lang.Boolean")) : booleanClass,
                         booleanSeeker);
        DateVisualSeeker dateSeeker = new DateVisualSeeker();
        setDefaultSeeker((dateClass == null) ?
                         (dateClass = loadClass("java.util.Date")) : dateClass,
                         dateSeeker);
        // Object shares the string seeker, so every class that reaches Object through its
        // superclasses is searched as text.
        setDefaultSeeker((objectClass == null) ?
                         (objectClass = loadClass("java.lang.Object")) : objectClass,
                         stringSeeker);
    }

    /**
     * Returns null for a boolean seeker, so callers skip the coloring.
     */
    private Component getExpressionField(){
        JTextField expression = null;

        if(currentSeeker instanceof StringVisualSeeker){
            expression = ((StringVisualSeeker)currentSeeker).getExpression();
        }else if(currentSeeker instanceof BooleanVisualSeeker){
            // A boolean seeker has no text field to color.
            BooleanVisualSeeker booleanSeeker = (BooleanVisualSeeker)currentSeeker;
        }else if(currentSeeker instanceof DateVisualSeeker){
            expression = ((DateVisualSeeker)currentSeeker).getExpression();
        }else if(currentSeeker instanceof NumericalVisualSeeker){
            expression = ((NumericalVisualSeeker)currentSeeker).getExpression();
        }

        return expression;
    }

    /**
     *  Returns the default seeker associated with a certain column.
     *  <br />
     *  This implementation always returns <code>null</code>.
     *  @param column the column position of the specified seeker.
     *  @return the default seeker associated with <code>column</code>.
     */
    public VisualSeeker getDefaultSeeker(int column) {
        return null;
    }

    /**
     *  Returns the default seeker associated with a certain {@link Class}.
     *  @param columnClass the class of the desired seeker.
     *  @return the default seeker associated with a certain {@link Class}.
     */
    public VisualSeeker getDefaultSeeker(Class columnClass){
        // Null ends the superclass walk. Interfaces and primitive classes have no superclass, so
        // they get null unless registered directly.
        if(columnClass == null){
            return null;
        }
        // Example: a java.sql.Timestamp column finds no entry and resolves through its superclass
        // to the Date seeker.
        Object seeker = defaultSeekers.get(columnClass);
        if(seeker == null){
            return getDefaultSeeker(columnClass.getSuperclass());
        }

        return (VisualSeeker)seeker;
    }

    /**
     *  Returns the {@link JComboBox} used for the list of columns.
     *  @return the {@link JComboBox} used for the list of columns.
     */
    public JComboBox getFieldBox(){
        return fieldBox;
    }

    protected TableSearch getTableSearchForSeeker(VisualSeeker seeker){
        return seeker.getTableSearch();
    }

    /**
     *  Convenience method to highlight a successful search. This method is a short
     *  cut to using {@link #runSearchWithFlags}
     *  with the appropriate flags.
     *  @see #runSearchWithFlags
     */
    public void highLight(){
        // search=true asks only for a highlight refresh; the check box decides whether
        // highlighting is turned on or off.
        runSearchWithFlags(true, true, highLight.isSelected());
    }

    /**
     *  Initialized the components of this panel.
     */
    protected void initComponents(){
        super.initComponents();

        fieldBox = ComponentFactory.createComboBox();
        fieldBox.setEditable(false);
        fieldBox.setAlignmentY(Component.CENTER_ALIGNMENT);
        // The found colors start as the combo's own colors, so a successful find restores the
        // normal look of the expression field.
        setFoundBackgroundColor(fieldBox.getBackground());
        setFoundForegroundColor(fieldBox.getForeground());
    }

    // Nur in dieser Klasse benutzt: prueft, ob die Groessen der
    // Arrays uebereinstimmen, und initialisiert danach die
    // Spaltennamen, die Standard-Seeker, die Spaltenklassen,
    // die Auswahlbox und den Seeker der ersten Spalte.
    private void setOptions(String[] options, Class[] columnClasses){
        // Both arrays must have the same length, since names and classes are paired by index.
        if(options.length != columnClasses.length){
            throw new IllegalArgumentException("options and classes argument cannot be of equal length");
        }
        this.columnNames = options;
        // Order matters: the seekers must exist before selectSeekerForColumn looks them up, and
        // columnNames must be set before refreshFieldBox reads it.
        createDefaultSeekers();
        setColumnClasses(columnClasses);
        refreshFieldBox();
        selectSeekerForColumn(0);

    }

    protected void makePanel(){
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        int padding = 5;

        add(closeButton);

        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(findLabel);
        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(fieldBox);
        add(Box.createRigidArea(new Dimension(10, 0)));

        seekerPanel = new JPanel();
        // One row with as many cells as children. setCurrentSeeker keeps exactly one seeker panel
        // in it.
        GridLayout layout = new GridLayout(1,0);
        layout.setHgap(0);
        layout.setVgap(0);
        seekerPanel.setLayout(layout);
        add(seekerPanel);
        seekerPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(nextButton);
        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(prevButton);
        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(highLight);
        add(Box.createRigidArea(new Dimension(padding, 0)));

        add(notFound);
        // Shown only after a find that matches nothing.
        notFound.setVisible(false);

        add(Box.createHorizontalBox());
    }

    /**
     *  Convenience method to search forwards. This method is a short cut to
     *  using the {@link #runSearch} method. <code>
     *  runSearch(true);</code>
     *
     *  @see    #previous
     *  @see    #runSearch
     */
    public void next(){
        runSearch(true);
    }

    private void refreshFieldBox(){
        // The listener is detached while the items are rebuilt. Otherwise clearing and refilling
        // could switch seekers while columnClasses still describes the old model.
        fieldBox.removeItemListener(fieldBoxListener);
        fieldBox.removeAllItems();
        String[] options = new String[columnNames.length + 1];
        options[0] = TableResourceManager.getString("SEARCH_TABLE_PANEL_ALL_COLUMNS");
        System.arraycopy(columnNames, 0, options, 1, columnNames.length);
        for(int i = 0; i < options.length; i++) {
            fieldBox.addItem(options[i]);
        }
        // Fixing the size stops BoxLayout from stretching the combo to fill the row.
        Dimension dimension = fieldBox.getPreferredSize();

        fieldBox.setMaximumSize(dimension);
        fieldBox.setMinimumSize(dimension);
        fieldBox.addItemListener(fieldBoxListener);
    }

    /**
     *  Convenience method to search backwards. This method is a short cut to
     *  using the {@link #runSearch} method. <code>
     *  runSearch(false);</code>
     *
     *  @see    #next
     *  @see    #runSearch
     */
    public void previous(){
        runSearch(false);
    }

    private void focusSeekerExpression(VisualSeeker seeker) {
        if(seeker instanceof StringVisualSeeker){
            ((StringVisualSeeker)seeker).getExpression().requestFocus();
        }else if(seeker instanceof BooleanVisualSeeker){
            ((BooleanVisualSeeker)seeker).getFieldBoxOptions().requestFocus();
        }else if(seeker instanceof DateVisualSeeker){
            ((DateVisualSeeker)seeker).getExpression().requestFocus();
        }else if(seeker instanceof NumericalVisualSeeker){
            ((NumericalVisualSeeker)seeker).getExpression().requestFocus();
        }
    }

    private void runSearch(boolean forward) {
        runSearchWithFlags(forward, false, false);
    }

    /**
     *  Runs the search with respect to direction and highlite attributes.
     *
     *  @param forward forward if <code>true</code> backwards if <code>false</code>
     *  @param search <code>true</code> if only the highlite should be
     *      reset/recalculated or <code>false</code> if a find should occur.
     *  @param highlite <code>true</code> if highlight should be turned on
     *      <code>false</code> if the highlight should be turned off.
     */
    private void runSearchWithFlags(boolean forward, boolean search, boolean highlite){
        // These fixed row and offset values are passed through unchanged to the search event.
        runSearchWithRange(forward, search, highlite, -10, -20);
    }

    private void runSearchWithRange(boolean forward, boolean search, boolean highlite,
                                      int firstIndex, int lastIndex){

        if (currentSeeker == null) {
            return;
        }
        TableSearch search2 = getTableSearchForSeeker(currentSeeker);
        // Index 0 is "all columns"; higher indexes are the model column plus one.
        int column = fieldBox.getSelectedIndex();
        boolean allColumns = (column == 0);
        if(!allColumns)
            column--;

        // Highlight runs use their own marker indices
        int row = firstIndex;
        int offset = lastIndex;
        if (search) {
            row = -30;
            offset = -40;
        }

        // Construct the event
        SearchModelEvent event;
        if (search) {
            // With highlite true the event carries 1, otherwise 2, matching the on/off meaning of
            // the flag.
            event = new SearchModelEvent(this, search2, row, offset, forward,
                                         highlite ? 1 : 2);
        } else {
            event = new SearchModelEvent(this, search2, row, offset, forward);
        }


        // -1 makes the search cover every column.
        if(allColumns)
            search2.setDefaultColumn(-1);
        else{
            if(table != null){
                // With a table attached, the model column is converted to its view position. A
                // hidden column has no view index, so the method returns before any search is
                // performed.
                int viewIndex = table.convertColumnIndexToView(column);
                if(viewIndex < 0){
                    return;
                }else{
                    column = viewIndex;
                }
            }
            search2.setDefaultColumn(column);
        }

        searchModel.performSearch(event);

        // Found and not-found feedback applies only to finds; highlight runs leave it untouched.
        if (!search) {
            // -1 as the last matching column means no match.
            if(search2.getLastMatchingColumn() == -1) {
                notFound.setVisible(true);
                Component c = getExpressionField();

                if(c == null) {
                    return;
                }

                c.setBackground(notFoundBackgroundColor);
                c.setForeground(notFoundForegroundColor);
            }else{
                notFound.setVisible(false);
                Component c = getExpressionField();

                if(c == null) {
                    return;
                }

                c.setBackground(foundBackgroundColor);
                c.setForeground(foundForegroundColor);

            }
        }
    }

    /**
     *  Sets the {@link VisualSeeker} to be presented to the user at a given
     *  time.
     *  @param seeker the {@link VisualSeeker} to be displayed to the user.
     */
    public void setCurrentSeeker(VisualSeeker seeker){
        // A null seeker just empties the panel.
        seekerPanel.removeAll();
        if (seeker != null) {
            seekerPanel.add(seeker.getPanel());
            focusSeekerExpression(seeker);
        }
        currentSeeker = seeker;
        // revalidate is needed because the child was swapped after layout.
        revalidate();
        repaint();
    }

    /**
     *  Registers the default {@link VisualSeeker} used for a {@link Class}.
     *  @param cl the {@link Class} appropriate for the {@link VisualSeeker}.
     *  @param seeker {@link VisualSeeker} to be used as the default for <code>
     *      cl</code>
     */
    public void setDefaultSeeker(Class cl, VisualSeeker seeker){
        // A null seeker removes the mapping for cl.
        if (seeker != null) {
            defaultSeekers.put(cl, seeker);
            // Remove-then-add keeps a single registration even when one seeker serves several
            // classes, as the string seeker does for String and Object. Each of its events then
            // triggers only one search.
            seeker.getSearchModel().removeSearchModelListener(modelListener);
            seeker.getSearchModel().addSearchModelListener(modelListener);
        } else {
            defaultSeekers.remove(cl);
        }
    }

    /**
     * May be null; without a table, the model column index is used as is.
     */
    public void setTable(JTable table){
        this.table = table;
    }

    /**
     *  Updates the options and classes used for the search.
     */
    public void update(TableModel model){
        int columns = model.getColumnCount();

        // A model with zero columns is rejected here, although the TableModel constructor accepts
        // it.
        if(columns == 0){
            throw new IllegalArgumentException("options or classes argument cannot be of zero length");
        }
        Class[] columnClasses = new Class[columns];

        int i = 0;
        try {
            for(; i < columns; i++){
                columnClasses[i] = model.getColumnClass(i);
            }
        } catch(IndexOutOfBoundsException e) {
            // getColumnClass failed; the remaining columns are treated as Object.
            for(; i < columns; i++){
                columnClasses[i] = (objectClass == null) ?
                    (objectClass = loadClass("java.lang.Object")) : objectClass;
            }
        }
        String[] options = new String[columns];
        for(int j = 0; j < columns; j++){
            options[j] = model.getColumnName(j);
        }
        columnNames = options;
        refreshFieldBox();
        setColumnClasses(columnClasses);
        selectSeekerForColumn(0);
        // Rerunning the current seeker's search refreshes the results against the new model.
        if (currentSeeker != null) {
            currentSeeker.fireSearch();
        } else {
            modelListener.search(new SearchModelEvent(this, null));
        }
    }

    /**
     *  Updates the l&f if necessary.
     */
    public void updateUI() {
        super.updateUI();

        // JPanel's constructor calls updateUI before this class's field initializers and
        // constructor body run, so the map is still null at that point.
        if(defaultSeekers == null){
            return;
        }

        if(TableResourceManager.updateComponents()){
            // refreshFieldBox clears the items and reattaches the listener. The listener is
            // detached again so that restoring the old selection neither switches seekers nor
            // searches.
            int index = fieldBox.getSelectedIndex();
            refreshFieldBox();
            fieldBox.removeItemListener(fieldBoxListener);
            fieldBox.setSelectedIndex(index);
            fieldBox.addItemListener(fieldBoxListener);
        }
        // Seekers not currently shown are off the component tree and would otherwise keep the old
        // look and feel.
        Iterator i = defaultSeekers.values().iterator();
        while(i.hasNext()) {
            VisualSeeker curSeeker = (VisualSeeker)i.next();
            SwingUtilities.updateComponentTreeUI(curSeeker.getPanel());
        }
    }

    private class FieldBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events act, because a selection change also fires a DESELECTED event
            // for the old item.
            if(e.getStateChange() == ItemEvent.SELECTED){
                int seekerIndex = fieldBox.getSelectedIndex();
                selectSeekerIndex(SearchTablePanel.this, seekerIndex);
                if(getCurrentSeeker(SearchTablePanel.this) == null){
                    return;
                }
            }
        }
    }

    private class SearchModelListenerImpl implements SearchModelListener {
        public void search(SearchModelEvent event) {
            searchFromModel(SearchTablePanel.this, true);
        }
    }

    /**
     * These Class objects are cached lazily on first use through loadClass.
     */
    static Class stringClass;

    static Class objectClass;

    static Class numberClass;

    static Class integerClass;

    static Class longClass;

    static Class floatClass;

    static Class doubleClass;

    static Class booleanClass;

    static Class dateClass;

    static void searchFromModel(SearchTablePanel panel, boolean forward) {
        panel.runSearch(forward);
    }

    static void selectSeekerIndex(SearchTablePanel panel, int column) {
        panel.selectSeekerForColumn(column);
    }

    static VisualSeeker getCurrentSeeker(SearchTablePanel panel) {
        return panel.currentSeeker;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the lazy initializers
     * can call this inline.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
