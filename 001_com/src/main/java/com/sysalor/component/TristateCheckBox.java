/*
 * Check box with three states: 0 unchecked, 1 checked and 2 partial. The state lives in a
 * TristateButtonModel, which the setModel override installs in place of the default model.
 * setState keeps the selected flag and the displayed icon in line with the state: partial shows
 * partialIcon with selected false, while the other states clear the custom icon so the look and
 * feel's own icon is shown. A mouse handler advances the state on each release, cycling 0, 1, 2.
 */
package com.sysalor.component;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class TristateCheckBox extends JCheckBox {
    /**
     * Created in init, which JCheckBox's constructor calls, so it exists before setState runs in
     * the constructor.
     */
    protected Icon partialIcon;

    public TristateCheckBox() {
        this(null);
    }

    public TristateCheckBox(String s) {
        this(s, 0);
    }

    public TristateCheckBox(String s, int i) {
        this(s, null, i);
    }

    public TristateCheckBox(String s, Icon icon) {
        this(s, icon, 0);
    }

    public TristateCheckBox(String s, Icon icon, int i) {
        super(s, icon);
        LicenseChecker.ensureChecked();
        // Each release on the box advances the state through nextState.
        addMouseListener(new TristateCheckBoxMouseHandler(this));
        setState(i);
    }

    /**
     * Draws the partial mark over the look and feel's current check box icon.
     */
    protected Icon createPartialIcon() {
        Icon icon = UIManager.getIcon("CheckBox.icon");
        icon = new PartialIcon(icon);
        return icon;
    }

    /**
     * Relies on setModel having installed a TristateButtonModel.
     */
    private TristateButtonModel getTristateModel() {
        return (TristateButtonModel) super.getModel();
    }

    public Icon getPartialIcon() {
        return partialIcon;
    }

    public int getState() {
        return getTristateModel().getState();
    }

    /**
     * super.init calls updateUI before the partial icon exists, so the icon is created here
     * afterwards.
     */
    protected void init(String s, Icon icon) {
        super.init(s, icon);
        setPartialIcon(createPartialIcon());
    }

    /**
     * Any state outside 0 to 2 is left unchanged.
     */
    public void nextState() {
        switch (getState()) {
            case 0:
                setState(1);
                break;
            case 1:
                setState(2);
                break;
            case 2:
                setState(0);
                break;
        }
    }

    /**
     * JCheckBox's constructor passes a plain toggle model, which is replaced here by a new
     * TristateButtonModel. A non-tristate model passed later is ignored if a tristate model is
     * already installed.
     */
    public void setModel(ButtonModel buttonmodel) {
        if (buttonmodel instanceof TristateButtonModel)
            super.setModel(buttonmodel);
        else if (!(model instanceof TristateButtonModel))
            super.setModel(new TristateButtonModel());
    }

    public void setPartialIcon(Icon icon) {
        partialIcon = icon;
    }

    /**
     * The state is stored first, so getState reports it even for values outside 0 to 2, which
     * leave the flag and icons untouched. A null icon restores the look and feel default.
     */
    public void setState(int i) {
        getTristateModel().setState(i);
        switch (i) {
            case 0:
                setSelected(false);
                setIcon(null);
                if (isRolloverEnabled())
                    setRolloverIcon(null);
                break;
            case 1:
                setSelected(true);
                setIcon(null);
                if (isRolloverEnabled())
                    setRolloverIcon(null);
                break;
            case 2:
                setSelected(false);
                setIcon(partialIcon);
                if (isRolloverEnabled())
                    setRolloverIcon(partialIcon);
                break;
            default:
                break;
        }
    }

    public void updateUI() {
        super.updateUI();
        // Skips the rebuild during construction, when init has not yet created the partial icon.
        if (partialIcon == null)
            return;
        setPartialIcon(createPartialIcon());
        // The previous partial icon was built from the old look's icon, so a partial box is
        // switched to the rebuilt one.
        if (getState() == 2) {
            setIcon(getPartialIcon());
            if (isRolloverEnabled())
                setRolloverIcon(partialIcon);
        }
    }
}
