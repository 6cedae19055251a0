/*
 * A square icon, size pixels on each side, that paints only a one-pixel outline in its color, or
 * nothing when the color is null; the no-argument form is an invisible 11-pixel square.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class BlankIcon implements Serializable, Icon {
   private Color color;
   private int size;

   public BlankIcon() {
      this((Color)null, 11);
   }

   public BlankIcon(Color color, int size) {
      LicenseChecker.ensureChecked();
      this.color = color;
      this.size = size;
   }

   public int getIconHeight() {
      return this.size;
   }

   public int getIconWidth() {
      return this.size;
   }

   public void paintIcon(Component c, Graphics g, int x, int y) {
      if (this.color != null) {
         g.setColor(this.color);
         // size - 1 is needed because drawRect covers width + 1 pixels, so the outline fills
         // exactly size pixels.
         g.drawRect(x, y, this.size - 1, this.size - 1);
      }

   }
}
