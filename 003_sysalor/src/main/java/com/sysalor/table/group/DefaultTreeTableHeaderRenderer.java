package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swingutil.TableHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The default implementation for rendering table headers.
 * 
 */
public class DefaultTreeTableHeaderRenderer extends JPanel implements
        TreeTableHeaderRenderer {

    /** TableCellEditor like double cell creation. */
    private Component valueComponent;
    /** Holds the reply from getHeaderCellRenderer. */
    private Component headerComponent;
    /** The Renderer for the pure header */
    private TableCellRenderer headerRenderer;

    /** The current icon */
    private Icon expandedIcon;
    private Icon collapsedIcon;

    /** Booleans value to determine the painting of an expanded state or not.*/
    private boolean expanded;

    /** the preferred Size. */
    private Dimension preferredSize;

    /**
     * The Gap used in relation to the icons, sets the left component border
     * aswell.
     */
    private int iconGap = 18;

    /**
     * Constructs a new DefaultTreeTableHeaderRenderer.
     */
    public DefaultTreeTableHeaderRenderer( )
    {
        this( null );
    }

    /**
     * Constructs a new DefaultTreeTableHeaderRendererProxy. If you do not want
     * to use a specified TableCellRenderer as the header return null. If a
     * value is null, a default cell renderer wil be used.
     * 
     * @param headerCellRenderer
     *                the TableCellRenderer to be used.
     */
    public DefaultTreeTableHeaderRenderer( TableCellRenderer headerCellRenderer )
    {
        super( );
       
        LicenseChecker.ensureChecked();
        
        this.preferredSize = new Dimension( );
        // With no layout manager, the two children are placed only by the setBounds override.
        this.setLayout( null );

        this.setDoubleBuffered( false );
        // Usually does nothing: JPanel's constructor calls updateUI, which has already loaded both
        // icons. These fields have no initializers, so the values set during super() are kept.
        this.initIcons( );
        if( null == headerCellRenderer )
        {
            headerCellRenderer = this.createDefaultRenderer( );
        }
        this.headerRenderer = headerCellRenderer;
        this.initHeaderRenderer( );
    }

    /**
     * Returns the collapsed icon to be used. It returns the Tree.collapsedIcon
     * by default
     * 
     * @return the default collapsedIcon.
     */
    protected Icon createCollapsedIcon( )
    {
        return (Icon) javax.swing.UIManager.get( "Tree.collapsedIcon" );

    }

    /**
     * Returns the expanded icon to be used. @see #createCollapsedIcon
     * 
     * @return the default expandedIcon.
     */
    protected Icon createExpandedIcon( )
    {
        return (Icon) javax.swing.UIManager.get( "Tree.expandedIcon" );
    }

    /**
     * Returns the TableCellRenderer for the filling cell.
     * 
     * @return the default cell renderer
     */
    private TableCellRenderer createDefaultRenderer( )
    {
        TableColumn column = new TableColumn( );
        // A new TableColumn has no header renderer of its own, so the fallback is normally taken.
        TableCellRenderer renderer = column.getHeaderRenderer( );
        if( renderer == null )
        {
            renderer = TableHelper.getHeaderRenderer(new javax.swing.table.JTableHeader());
        }
        return renderer;
    }

    /**
     * Initialize the tree table icons if not already set.
     * 
     */
    private void initIcons( )
    {
        if( this.expandedIcon == null )
        {
            this.expandedIcon = this.createExpandedIcon( );
        }
        if( this.collapsedIcon == null )
        {
            this.collapsedIcon = this.createCollapsedIcon( );
        }
    }

    /**
     * Computes the bounds of the expansion icon painted.
     * 
     * @param r
     *                the table row bounds
     * @param icon
     *                the bounds icon painted
     * @param value
     *                receives the bounds of this renderer
     */
    public void getExpansion( Rectangle r, Rectangle icon, Rectangle value )
    {
        if( this.headerComponent != null )
        {
            // When a header component exists, r is overwritten with its bounds, so the incoming
            // value of r is then ignored.
            this.headerComponent.getBounds( r );
        }

        // The icon starts iconGap / 2 pixels into the strip and is centred vertically. For a row
        // 20 high and an icon 9 high, y is 5 (integer division).
        int intersection = iconGap / 2;
        int pwidth = this.expandedIcon.getIconWidth( );
        int pheight = this.expandedIcon.getIconHeight( );
        int y = ( r.height - pheight ) / 2;

        icon.setBounds( intersection + r.x, y + r.y, pwidth, pheight );
        this.getBounds( value );
    }

    /**
     * Returns the preferred size
     * 
     * @see javax.swing.JPanel#getPreferredSize()
     */
    public Dimension getPreferredSize( )
    {
        // Requires getTreeTableCellRendererComponent to have run first, because it sets
        // valueComponent. The width always adds the collapsed icon's width plus iconGap.
        Dimension t = this.valueComponent.getPreferredSize( );
        int width = this.collapsedIcon.getIconWidth( );
        t.width += ( width + this.iconGap );
        preferredSize.setSize( t );
        // The same Dimension instance is returned on every call.
        return preferredSize;
    }

    /**
     * Returns the component that renderer the value.
     * 
     * @param table
     *                the table
     * @param value
     *                the value to be renderered
     * @param isSelected
     *                determining whether the row is selected
     * @param hasFocus
     *                determining if the cell has focus
     * @param column
     *                the columIndex represented by the cell
     * @param isExpanded
     *                determining whether the row is expanded
     * @param cellRenderer
     *                the TableCellRenderer to be used for the header cells.
     * @return the component renderer for the cell.
     */
    public Component getTreeTableCellRendererComponent( JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column, boolean isExpanded, TableCellRenderer cellRenderer )
    {
        this.expanded = isExpanded;
        this.valueComponent = cellRenderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column );
        // The header renderer gets a null value, so it shows only the expansion icon and no text.
        this.headerComponent = this.headerRenderer
                .getTableCellRendererComponent( table, null, isSelected,
                        hasFocus, row, column );

        Icon icon = isExpanded ? this.expandedIcon : this.collapsedIcon;

        // test all possibilities
        if( this.headerComponent instanceof JLabel )
        {
            JLabel label = (JLabel) this.headerComponent;
            label.setIcon( icon );
        } else if( this.headerComponent instanceof AbstractButton )
        {
            AbstractButton button = (AbstractButton) this.headerComponent;
            button.setIcon( icon );
        }
       
        // first remove any previously added children
        removeAll();
        
        add( headerComponent );
        add( valueComponent );
    
        return this;
    }

    /**
     * Pretty heuristic method to force align an AbstractButtons icon etc.
     * 
     */
    private void initHeaderRenderer( )
    {
        if( this.headerRenderer != null )
        {
            // The renderer is queried with a null table and row and column -1. The alignment
            // sticks only if the renderer returns this same component later.
            Component component = this.headerRenderer
                    .getTableCellRendererComponent( null, null, false, false, -1,
                            -1 );
            if( component instanceof JLabel )
            {
                JLabel label = (JLabel) component;
                label.setHorizontalAlignment( SwingConstants.CENTER );
            } else if( component instanceof AbstractButton )
            {
                AbstractButton button = (AbstractButton) component;
                button.setHorizontalAlignment( SwingConstants.CENTER );
                // Puts button text to the left of the icon.
                button.setHorizontalTextPosition( SwingConstants.LEFT );
            }
        }
    }

    /**
     * Overrides JComponent.setBounds(). Sets the bounds of this compound
     * Component and the bounds for the valueComponent and
     * headerComponent
     * 
     * @param x
     *                the x
     * @param y
     *                the y
     * @param width
     *                the width
     * @param height
     *                the height
     * @see java.awt.Component#setBounds(int, int, int, int)
     */
    public void setBounds( int x, int y, int width, int height )
    {
        // Requires both components to be set by getTreeTableCellRendererComponent. The strip width
        // follows the icon of the current state.
        Icon icon = this.expanded ? this.expandedIcon : this.collapsedIcon;
        int iconWidth = icon.getIconWidth( ) + this.iconGap;

        /* Work with horizontal */
        this.valueComponent.setBounds( iconWidth, 0, width
                - iconWidth, height );
        this.headerComponent.setBounds( 0, 0, iconWidth, height );
        super.setBounds( x, y, width, height );
    }

    /**
     * Overrides JComponent.updateui() to update UI for all the value components
     * and all icons.
     * 
     */
    public void updateUI( )
    {
        super.updateUI( );
        // updateUI also runs from JPanel's constructor, before any component exists.
        if( this.valueComponent != null )
        {
            if( this.valueComponent instanceof JComponent )
            {
                JComponent comp = (JComponent) this.valueComponent;
                comp.updateUI( );
            }
        }

        // Icons are reloaded on every look-and-feel change, replacing the current ones.
        this.expandedIcon = this.createExpandedIcon( );
        this.collapsedIcon = this.createCollapsedIcon( );
    }
}
