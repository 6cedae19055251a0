package evvatix.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * DsShape is a component that draws a shape with various types of borders and fills.
 */
@SuppressWarnings("serial")
public class DsShape extends JComponent implements DsConstants {
	/**
	 * Shape code, one of the constants below; any other value paints nothing.
	 */
	private int shape;
	private Paint fillColor = Color.black;
	/**
	 * Fill style 2 is a solid fill with fillColor. Values above 2 are hatch flags for drawHatch,
	 * and the default 1 adds no fill.
	 */
	private int fillStyle = 1;
	private Paint borderColor = Color.black;
	private float borderWidth = 1;
	/**
	 * Border style 1 suppresses the outline. Any other value, including the default 2, draws it
	 * with the stroke GraphicUtil returns for that style.
	 */
	private int borderStyle = 2;
	private static Stroke defaultStroke = new BasicStroke(1);

	public static final int RECTANGLE = 0;
	public static final int SQUARE = 1;
	public static final int OVAL = 2;
	public static final int CIRCLE = 3;
	public static final int ROUNDED_RECTANGLE = 4;
	public static final int ROUNDED_SQUARE = 5;
	
	public DsShape() {
		this(RECTANGLE);
	}
	
	public DsShape(int shapeType) {
		shape = shapeType;
		setBackground(Color.white);
		setPreferredSize(new Dimension(20, 20));
	}

	public void paint(Graphics g) {
		// Insets by half the stroke so a thick outline stays inside the component. It subtracts 1
		// more because drawRect and drawOval cover w + 1 pixels. Example: 20x20 with width 3 gives
		// inset 1 and a 17x17 shape at (1,1).
		int inset = (int)(borderWidth / 2);
		drawShape(shape, (Graphics2D)g, inset, inset, getWidth() - 1 - inset * 2, getHeight() - 1 - inset * 2,
				getBackground(), isOpaque(), fillColor, fillStyle, borderColor, borderStyle, borderWidth);
	}

	/**
	 * Returns the color of the border.
	 * 
	 * @return the border color
	 */
	public Paint getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the border color.
	 * 
	 * @param color the border color to set
	 */
	public void setBorderColor(Paint color) {
		borderColor = color;
		repaint();
	}

	/**
	 * Returns the width of the border.
	 * 
	 * @return the border width
	 */
	public double getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Sets the width of the border.
	 * 
	 * @param w the width to set
	 */
	public void setBorderWidth(double w) {
		// Narrowed to float; getBorderWidth returns the float widened back.
		borderWidth = (float)w;
		repaint();
	}

	/**
	 * Returns a value indicating the style of the border.
	 * 
	 * @return the border style
	 */
	public int getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Sets the style of the border.
	 * 
	 * @param borderStyle the border style to set
	 */
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
		repaint();
	}

	/**
	 * Returns the color used to fill the shape.
	 * 
	 * @return The fill color
	 */
	public Paint getFillColor() {
		return fillColor;
	}

	/**
	 * Sets the color used to fill the shape.
	 * 
	 * @param fillColor The fillColor to set
	 */
	public void setFillColor(Paint fillColor) {
		this.fillColor = fillColor;
		repaint();
	}

	/**
	 * Returns a value indicating the fill style.
	 * 
	 * @return The fill style
	 */
	public int getFillStyle() {
		return fillStyle;
	}

	/**
	 * Sets the fill style.
	 * 
	 * @param fillStyle The fill style to use for filling
	 */
	public void setFillStyle(int fillStyle) {
		this.fillStyle = fillStyle;
		repaint();
	}

	/**
	 * Returns a value indicating the shape such as rectangle, circle, and oval.
	 * 
	 * @return the shape type
	 */
	public int getShape() {
		return shape;
	}

	/**
	 * Sets the shape using one of the shape constants such as rectangle, circle, and oval.
	 * 
	 * @param shape The shape type to use
	 */
	public void setShape(int shape) {
		this.shape = shape;
		repaint();
	}

	private void drawShape(int shape, Graphics2D g, int x, int y, int w, int h, Color background, boolean opaque,
			Paint fillPaint, int fillStyle, Paint borderPaint, int borderStyle, float borderWidth) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(GraphicUtil.getStroke(borderWidth, borderStyle));
		Paint color = background;
		// fill style 2 fills solid with the fill paint
		if (fillStyle == 2) {
			color = fillPaint;
			// A solid fill paints regardless of isOpaque. Otherwise the background is filled only
			// when the component is opaque, which a JComponent is not by default.
			opaque = true;
		}
		/*
		 * These values are used to set the fill shape smaller than the requested
		 * width/height This helps keep the fill from bleeding outside the border
		 * but still gives ~consistent dimensions regardless if we fill or not.
		 */
		int inset = (int)(0.5 + borderWidth / 2);
		// Rounded half-width: width 1 gives inset 1 and offset 1. Width 3 gives inset 2 and offset
		// 3, so a 17-wide shape hatches a 14-wide area starting 2 pixels in.
		int shapeOffset = inset * 2 - 1;
		switch (shape) {
		case RECTANGLE:
			if (opaque) {
				g.setPaint(color);
				g.fillRect(x, y, w, h);
			}
			if (fillStyle > 2)
				drawFill(g, new Rectangle(x + inset, y + inset, w - shapeOffset, h - shapeOffset));
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawRect(x, y, w, h);
			}
			break;
		case SQUARE:
			// Uses the smaller side, centred along the longer one; e.g. w 30 and h 20 give d 20
			// with x moved by 5.
			int d = Math.min(w, h);
			x += (w - d) / 2;
			y += (h - d) / 2;
			if (opaque) {
				g.setPaint(color);
				g.fillRect(x, y, d, d);
			}
			if (fillStyle > 2)
				drawFill(g, new Rectangle(x + inset, y + inset, d - shapeOffset, d - shapeOffset));
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawRect(x, y, d, d);
			}
			break;
		case OVAL:
			if (opaque) {
				g.setPaint(color);
				g.fillOval(x, y, w, h);
			}
			if (fillStyle > 2)
				drawFill(g, new Ellipse2D.Float(x + inset, y + inset, w - shapeOffset, h - shapeOffset));
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawOval(x, y, w, h);
			}
			break;
		case CIRCLE:
			d = Math.min(w, h);
			x += (w - d) / 2;
			y += (h - d) / 2;
			if (opaque) {
				g.setPaint(color);
				g.fillOval(x, y, d, d);
			}
			if (fillStyle > 2)
				drawFill(g, new Ellipse2D.Float(x + inset, y + inset, d - shapeOffset, d - shapeOffset));
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawOval(x, y, d, d);
			}
			break;
		case ROUNDED_RECTANGLE:
			// Corner arcs are a fifth of the smaller side, e.g. 100x40 gives 8.
			d = Math.min(w, h) / 5;
			if (opaque) {
				g.setPaint(color);
				g.fillRoundRect(x, y, w, h, d, d);
			}
			if (fillStyle > 2) {
				drawFill(g, new RoundRectangle2D.Float(x + inset, y + inset, w - shapeOffset, h - shapeOffset, d, d));
			}
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawRoundRect(x, y, w, h, d, d);
			}
			break;
		case ROUNDED_SQUARE:
			d = Math.min(w, h);
			x += (w - d) / 2;
			y += (h - d) / 2;
			int cornerDimen = d / 5;
			if (opaque) {
				g.setPaint(color);
				g.fillRoundRect(x, y, d, d, cornerDimen, cornerDimen);
			}
			if (fillStyle > 2)
				drawFill(g, new RoundRectangle2D.Float(x + inset, y + inset, d - shapeOffset, d - shapeOffset, cornerDimen, cornerDimen));
			if (borderStyle != 1) {
				g.setPaint(borderPaint);
				g.drawRoundRect(x, y, d, d, cornerDimen, cornerDimen);
			}
			break;
		}
	}

	/**
	 * Saves stroke and clip because the outline drawn after the fill uses them.
	 */
	private void drawFill(Graphics2D g, Shape shape) {
		// we want to fill using the default stroke width but don't mess up the current stroke since that
		// is always needed for the border
		Stroke save = g.getStroke();
		Shape clip = g.getClip();
		g.setStroke(defaultStroke);

		g.setPaint(fillColor);
		fillHatchShape(g, shape, fillStyle);
		g.setClip(clip);
		g.setStroke(save);
	}

	/** Fill the shape with a hatch spec. */
	private static void fillHatchShape(Graphics g, Shape s, int hatchSpec) {
		// Intersects with any existing clip, like fillHatchRect.
		((Graphics2D)g).clip(s);
		Rectangle r = s.getBounds();
		drawHatch(g, r.x, r.y, r.width, r.height, hatchSpec);
	}

	/** Fill the rectangle with a hatch spec. */
	private static void fillHatchRect(Graphics g, int x, int y, int w, int h, int hatchSpec) {
		g.clipRect(x, y, w, h);
		drawHatch(g, x, y, w, h, hatchSpec);
	}

	/**
	 * Draw lines to fill a rectangle according to the hatch flags:
	 * diagonal lines (0x20, 0x10) or vertical (4) and horizontal (8) lines.
	 */
	private static void drawHatch(Graphics g, int xoff, int yoff, int w, int h, int hatchSpec) {
		int xStart = xoff;
		int xEnd = xoff + w;
		int yEnd = yoff + h;
		// Any diagonal bit takes over, so flags 4 and 8 are ignored when 0x20 or 0x10 is set.
		// Lines are 8 pixels apart.
		if ((hatchSpec & 0x30) > 0) {
			// we are going to start at up and to the left a diagonal distance of the height we want
			final int slant = h;
			if ((hatchSpec & 0x10) > 0)
				xStart -= slant;
			if ((hatchSpec & 0x20) > 0)
				xEnd += slant;
			for (int i = xStart; i < xEnd; i += 8) {
				if ((hatchSpec & 0x20) > 0)
					g.drawLine(i, yoff, i - slant, yEnd);
				if ((hatchSpec & 0x10) > 0)
					g.drawLine(i, yoff, i + slant, yEnd);
			}
		} else {
			// Vertical and horizontal lines start 4 pixels in; e.g. a width of 20 gives lines at
			// offsets 4 and 12.
			if ((hatchSpec & 4) > 0)
				for (int i = xStart + 4; i < xEnd; i += 8)
					g.drawLine(i, yoff, i, yEnd);
			if ((hatchSpec & 8) > 0)
				for (int i = yoff + 4; i < yEnd; i += 8)
					g.drawLine(xoff, i, xEnd, i);
		}
	}
}
