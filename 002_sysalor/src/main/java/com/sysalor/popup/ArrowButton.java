/*
 * Paints a filled triangular arrow on top of the ordinary button painting. paint lets the
 * superclass draw the button, sizes and centres the arrow from the current bounds, and hands off
 * to paintArrow, which draws the triangle one line at a time for NORTH, SOUTH, EAST or WEST; any
 * other direction leaves just the button. Colours come from UIManager unless an arrow colour is
 * set, and a disabled button uses the shadow and highlight keys instead.
 */
package com.sysalor.popup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.sysalor.license.keys.LicenseChecker;

public class ArrowButton extends JButton {

	protected int arrowType;
	/**
	 * Null makes an enabled arrow use the UIManager "controlDkShadow" colour; a disabled arrow
	 * never uses this field.
	 */
	protected Color arrowColor;

	public ArrowButton(int direction)
	{
		this(direction,null);
	}

	public ArrowButton(int direction,Color arrowColor)
	{
	    LicenseChecker.ensureChecked();
	    this.arrowColor=arrowColor;
	    // Clicking does not pull focus here, and with isFocusTraversable returning false the
	    // button also stays out of keyboard traversal.
	    this.setRequestFocusEnabled(false);
	    this.setArrowType(direction);
	    this.setBackground(UIManager.getColor("control"));
	}

	public Color getArrowColor() {
	    return arrowColor;
	}

	public int getArrowType() {
	    return arrowType;
	}

	public Dimension getMaximumSize() {
	    return super.getMaximumSize();
	}

	public Dimension getMinimumSize() {
	    return super.getMinimumSize();
	}

	public Dimension getPreferredSize() {
	    return new Dimension(16, 16);
	}

	public boolean isFocusTraversable() {
	    return false;
	}

	public void paint(Graphics g)
	{
	    Dimension size=this.getSize();
	    int w=size.width;
	    int h=size.height;

	    Color origColor=g.getColor();

	    boolean isPressed=this.getModel().isPressed();
	    boolean isEnabled=this.isEnabled();

	    super.paint(g);

	    // A third of the smaller side less a 4 px margin, never under 2; a 16x16 button gives
	    // min(12/3, 12/3) = 4, drawn from (6,6) so it sits centred.
	    int arrowSize=Math.max(Math.min((h - 4) / 3,(w - 4) / 3),2);
	    int x=(w - arrowSize) / 2;
	    int y=(h - arrowSize) / 2;

	    paintArrow(g,x,y,arrowSize,arrowType,isEnabled);

	    g.setColor(origColor);
	}

	private void paintArrow(Graphics g,int xo,int yo,int size,int direction,boolean isEnabled)
	{
	    Color oldColor=g.getColor();

	    size=Math.max(size,2);
	    g.translate(xo,yo);
	    if(isEnabled)
		g.setColor(arrowColor==null ? UIManager.getColor("controlDkShadow") : arrowColor);
	    else
		g.setColor(UIManager.getColor("controlShadow"));
	    // c is the apex column or row; for size 4, c = 2 and NORTH rows span c-i to c+i, widening
	    // 1, 3, 5, 7 px.
	    int c=size/2;
	    int i,j,k;
	    switch(direction)
	    {
		case SwingConstants.NORTH:
		    for(i=0;i<size;i++)
		    {
			g.drawLine(c-i,i,c+i,i);
		    }
		    // The loop leaves i equal to size, so the disabled highlight falls on the row just
		    // past the triangle.
		    if(!isEnabled)
		    {
			g.setColor(UIManager.getColor("controlLtHighlight"));
			g.drawLine(c-i+2,i,c+i,i);
		    }
		    break;
		case SwingConstants.WEST:
		    for(i=0;i<size;i++)
		    {
			g.drawLine(i,c-i,i,c+i);
		    }
		    if(!isEnabled)
		    {
			g.setColor(UIManager.getColor("controlLtHighlight"));
			g.drawLine(i,c-i+2,i,c+i);
		    }
		    break;
		case SwingConstants.EAST:
		    j=0;k=size-1;
		    // Disabled EAST and SOUTH arrows are drawn twice: a highlight copy shifted one pixel
		    // right and down, then the shadow-coloured arrow over it.
		    if(!isEnabled)
		    {
			g.translate(1,1);
			g.setColor(UIManager.getColor("controlLtHighlight"));
			for(i=k;i>=0;i--)
			{
			    g.drawLine(j,c-i,j,c+i);
			    j++;
			}
			g.translate(-1,-1);
			g.setColor(UIManager.getColor("controlShadow"));
		    }
		    j=0;
		    for(i=k;i>=0;i--)
		    {
			g.drawLine(j,c-i,j,c+i);
			j++;
		    }
		    break;
		case SwingConstants.SOUTH:
		    j=0;k=size-1;
		    if(!isEnabled)
		    {
			g.translate(1,1);
			g.setColor(UIManager.getColor("controlLtHighlight"));
			for(i=k;i>=0;i--)
			{
			    g.drawLine(c-i,j,c+i,j);
			    j++;
			}
			g.translate(-1,-1);
			g.setColor(UIManager.getColor("controlShadow"));
		    }
		    j=0;
		    for(i=k;i>=0;i--)
		    {
			g.drawLine(c-i,j,c+i,j);
			j++;
		    }
		    break;
		default:
	    }
	    // Undo the translation and colour so the caller's Graphics is left as it came in.
	    g.translate(-xo,-yo);
	    g.setColor(oldColor);
	}

	public void setArrowColor(Color color) {
	    arrowColor=color;
	}

	public void setArrowType(int direction) {
	    arrowType=direction;
	}
}
