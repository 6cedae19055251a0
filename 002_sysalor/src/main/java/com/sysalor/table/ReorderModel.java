/*
 * Contract for a model that registers reorder listeners and notifies them either with a whole
 * index mapping or with a ReorderEvent.
 */
package com.sysalor.table;

import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;

public abstract interface ReorderModel {
    public abstract void addReorderListener(ReorderListener listener);

    public abstract void removeReorderListener(ReorderListener listener);

    public abstract void fireRowsMapped(int[] newIndices);

    public abstract void fireRowsReordered(ReorderEvent event);
}
