/*
 * Callback through which listeners receive a StepEvent when a value changes.
 */
package com.sysalor.editor;

import java.util.EventListener;

interface ValueChangeListener extends EventListener
{
    void valueChanged(StepEvent stepEvent);
}
