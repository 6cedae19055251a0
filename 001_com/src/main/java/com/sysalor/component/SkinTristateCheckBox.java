/*
 * Tristate check box whose partial icon is drawn over the skin's radio icon when the skin look and
 * feel is active. Under any other look and feel it falls back to the parent's icon built from
 * CheckBox.icon.
 */
package com.sysalor.component;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.sysalor.license.keys.LicenseChecker;

import javax.swing.Icon;
import javax.swing.UIManager;

public class SkinTristateCheckBox extends TristateCheckBox {

    public SkinTristateCheckBox() {
        LicenseChecker.ensureChecked();
    }

    public SkinTristateCheckBox(String s) {
        super(s);
        LicenseChecker.ensureChecked();
    }

    public SkinTristateCheckBox(String s, int i) {
        super(s, i);
        LicenseChecker.ensureChecked();
    }

    public SkinTristateCheckBox(String s, Icon icon) {
        super(s, icon);
        LicenseChecker.ensureChecked();
    }

    public SkinTristateCheckBox(String s, Icon icon, int i) {
        super(s, icon, i);
        LicenseChecker.ensureChecked();
    }

    protected Icon createPartialIcon() {
        Icon icon;
        // Tested on every call, and TristateCheckBox calls this from init and updateUI, so
        // switching look and feel rebuilds the icon for the new one.
        if (UIManager.getLookAndFeel() instanceof SkinLookAndFeel) {
            Icon radioIcon = SkinLookAndFeel.getSkin().getButton().getRadioIcon(this);
            icon = new PartialIcon(radioIcon);
        } else {
            icon = super.createPartialIcon();
        }
        return icon;
    }
}
