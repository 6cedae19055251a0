package evvatix.swing;

/**
 * Common interface of the evvatix components.
 */
public interface DsConstants
{
}
