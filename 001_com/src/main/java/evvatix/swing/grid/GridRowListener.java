package evvatix.swing.grid;

import java.util.EventListener;

/**
 * Told when a row of a GridRowModel changes.
 */
public interface GridRowListener extends EventListener {

	void rowChanged(GridEvent e);
}
