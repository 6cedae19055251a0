package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.layout.ComponentFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This class creates a search bar which can display a text field, some buttons, a combo box etc. It is used to
 * load various search panels.
 * 
 */
public abstract class SearchBar extends JPanel {
  
  protected Color highlightColor;
  protected Color backgroundColor;
  protected Color foundColor;
  protected Color textColor;
  protected JToggleButton highlightToggle;
  protected JButton closeButton;
  protected JLabel findLabel;
  protected JButton nextButton;
  protected JButton previousButton;
  protected JLabel notFoundLabel;

  /**
   * mode is read only by the close button. It starts at MODE_CLOSE.
   */
  private int mode = MODE_CLOSE;
  private static final int MODE_NONE = 0;
  private static final int MODE_CLOSE = 1;
  private static final int MODE_OTHER = 2;

  protected SearchNotifier notifier;
  private TableModelListener tableListener;

  /**
   * Creates a new panel.
   */
  public SearchBar() {
    // Order matters here. addListeners() needs the buttons from initComponents(), and
    // layoutComponents() places them. layoutComponents() is abstract and runs inside this
    // constructor, before a subclass's own field initializers have run.
    super();
    LicenseChecker.ensureChecked();
    // Each bar gets its own notifier, so listeners must be registered on this bar through
    // getNotifier().
    notifier = new SearchModelSupport();
    initComponents();
    addListeners();
    layoutComponents();
    // Created last. bindModel() registers this instance, and unbindModel() removes the same one.
    tableListener = new TableChangeHandler();
  }

  /**
   * Returns the close button.
   * @return the close button
   */
  public JButton getCloseButton() {
    return closeButton;
  }

  /**
   * Returns the 'find' label.
   * @return the 'find' label
   */
  public JLabel getFindLabel() {
    return findLabel;
  }

  /**
   * Returns the color of the highlighted cells.
   * @return the color of the highlighted cells
   *
   */
  public Color getFoundColor() {
    return foundColor;
  }

  /**
   * Returns the color of the cells in text mode.
   * @return the color of the cells in text mode
   */
  public Color getTextColor() {
    return textColor;
  }

  /**
   * Returns the highlight toggle button
   * @return the highlight toggle button
   */
  public JToggleButton getHighlightToggle() {
    return highlightToggle;
  }

  /**
   * Returns the 'next' button.
   * @return the 'next' button
   */
  public JButton getNextButton() {
    return nextButton;
  }

  /**
   * Returns the color to be used to flash the text field when nothing was found
   * @return the color to be used to flash the text field when nothing was found
   */
  public Color getHighlightColor() {
    return highlightColor;
  }

  /**
   * Returns the background color of the table
   * @return the background color of the table
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Returns the 'not found' label.
   * @return the 'not found' label
   */
  public JLabel getNotFoundLabel() {
    return notFoundLabel;
  }

  /**
   * Returns the 'previous' button.
   * @return the 'previous' button
   */
  public JButton getPreviousButton() {
    return previousButton;
  }

  /**
   * Returns the current notifier which notifies search listeners about search requests.
   * @return the current notifier which notifies search listeners about search requests
   */
  public SearchNotifier getNotifier() {
    return notifier;
  }

  /**
   * Called if the underlying JTable has changed or the colors, etc. have changed.
   */
  public abstract void refresh();

  /**
   * Initializes all components.
   */
  protected void initComponents() {
    // All buttons are text only: a null icon leaves the icon unset.
    closeButton = createButton(null, LibraryMessages.getMessage("SEARCH_TABLE_PANEL_CLOSE"));
    closeButton.setAlignmentY(0.5f);
    findLabel = new JLabel(LibraryMessages.getMessage("SEARCH_TABLE_PANEL_FIND"));
    nextButton = createButton(null, LibraryMessages.getMessage("SEARCH_TABLE_PANEL_NEXT"));
    nextButton.setAlignmentY(0.5f);
    previousButton = createButton(null, LibraryMessages.getMessage("SEARCH_TABLE_PANEL_PREVIOUS"));
    previousButton.setAlignmentY(0.5f);
    notFoundLabel = new JLabel(LibraryMessages.getMessage("SEARCH_TABLE_PANEL_NOT_FOUND"));
    notFoundLabel.setAlignmentY(0.5f);
    highlightToggle = createToggleButton(null, LibraryMessages.getMessage("SEARCH_TABLE_PANEL_HIGHLIGHT"));
    // The defaults go through the setters, so a subclass overriding them sees these values too.
    // 255,128,128 is a light red.
    setHighlightColor(new Color(255, 128, 128));
    setBackgroundColor(Color.white);
  }

  private JButton createButton(Icon i, String text) {
    JButton b = ComponentFactory.createButton(text);
    if (i != null) { b.setIcon(i); }
    return b;
  }

  /**
   * Layout the components on the panel.
   */
  protected abstract void layoutComponents();

  private JToggleButton createToggleButton(Icon i, String text) {
    JToggleButton b = ComponentFactory.createToggleButton(text);
    if (i != null) { b.setIcon(i); }
    return b;
  }

  /**
   * This method is called if the next match should be shown.
   */
  public abstract void onNext();

  /**
   * This method is called if the previous match should be shown.
   */
  public abstract void onPrevious();

  /**
   * Registers as listener on the underlying data model.
   * @param model the underlying data model
   */
  public void bindModel(TableModel model) {
    // The bar calls refresh() on every change of this model. To switch models, unbind the old one
    // with the same instance first.
    model.addTableModelListener(tableListener);
  }

  /**
   * Unregisters the listener on the underlying data model.
   * @param model the underlying data model
   * @see #bindModel(TableModel)
   */
  public void unbindModel(TableModel model) {
    model.removeTableModelListener(tableListener);
  }

  /**
   * Sets the color of the highlighted cells.
   * @param foundColor the color of the highlighted cells
   */
  public void setFoundColor(Color foundColor) {
    // Like the other color setters, this only stores the value. It shows after the next refresh().
    this.foundColor = foundColor;
  }

  /**
   * Sets the color of the text originating from undetected words.
   * @param textColor the color of the text originating from undetected words
   */
  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  /**
   * Sets the color for showing the nothing found message
   * @param highlightColor the color for showing the nothing found message
   */
  public void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
  }

  /**
   * Sets the background color of the search bar
   * @param backgroundColor the background color of the search bar
   */
  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * Adds all necessary listeners to the components.
   */
  protected void addListeners() {
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The close button only acts when mode is MODE_CLOSE; other modes ignore the click.
        switch (mode) {
          case MODE_CLOSE:
            ComponentFactory.getParentWindow(SearchBar.this).setVisible(false);
            break;
        }
      }
    });

    // Toggling highlighting redraws through refresh(), the same path used when the table changes.
    highlightToggle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });

    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNext();
      }
    });

    previousButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPrevious();
      }
    });
  }

  private class TableChangeHandler implements TableModelListener {
    public void tableChanged(TableModelEvent e) {
      refresh();
    }
  }
}
