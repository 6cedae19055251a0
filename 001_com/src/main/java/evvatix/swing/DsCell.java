package evvatix.swing;

/**
 * A table cell holding a value.
 */
public interface DsCell
{
    Object getValue();
}
