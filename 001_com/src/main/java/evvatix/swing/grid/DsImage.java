package evvatix.swing.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Shows an image at a scale, framed by a line.
 */
class DsImage extends JComponent {
	private Image image;
	private double scale;

	DsImage(Image image, double scale) {
		this.image = image;
		this.scale = scale;
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}

	/**
	 * The size of the image at the scale given.
	 */
	Dimension getScaledSize(double scale) {
		return new Dimension((int)(image.getWidth(null) * scale), (int)(image.getHeight(null) * scale));
	}

	void setScale(double scale) {
		this.scale = scale;
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		return getScaledSize(scale);
	}

	protected void paintComponent(Graphics g) {
		Dimension d = getScaledSize(scale);
		g.drawImage(image, 0, 0, d.width, d.height, null);
	}
}
