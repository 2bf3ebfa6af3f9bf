/*
 * Panel that paints a BufferedImage at its top-left corner and reports the image's natural size as
 * its preferred size. setImage, painting and the wheel handler share two Dimensions: pref holds
 * the natural size, zoom the shown size, and painting scales only when they differ. The wheel
 * handler, added only by the scaling constructor, changes zoom alone, so the preferred size stays
 * at the natural size.
 */
package org.milebex.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class JImagePanel extends JPanel {
	private BufferedImage image;
	private Dimension pref;
	private Dimension zoom;
	
	public JImagePanel() {
		this(false);
	}
	
	public JImagePanel(boolean scaling) {
		this.pref = super.getPreferredSize();
		this.zoom = super.getPreferredSize();
		if (scaling) this.addMouseWheelListener(new ScaleHandler());
	}
	
	/**
	 * A new image, which must not be null, also resets zoom to its natural size.
	 */
	public void setImage(final BufferedImage image) {
		this.pref.setSize(image.getWidth(), image.getHeight());
		this.zoom.setSize(image.getWidth(), image.getHeight());
		this.image = image;
		
		updateUI();
	}

	@Override
	public Dimension getPreferredSize() {
		return this.pref;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.image != null) {
			Image img = this.image;
			
			// While zoomed, a smoothly scaled copy is made on every paint.
			if (!pref.equals(zoom))
				img = this.image.getScaledInstance(zoom.width, zoom.height, java.awt.Image.SCALE_SMOOTH);
			
			g.drawImage(img, 0, 0, null);
		}
	}
	
	class ScaleHandler implements MouseWheelListener {
		public void mouseWheelMoved(final MouseWheelEvent e) {
			final int factor = 50;
			final int xA = e.getX();
			final int yA = e.getY();
			
			if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				final float aspectRatio = 1.f;
				// Each wheel notch changes width and height by the same 50 pixels, so the aspect
				// ratio is not kept: 200x100 scrolled one notch up (rotation -1) becomes 150x50.
				// Neither goes below one pixel.
				final float deltaFactor = e.getWheelRotation() * (factor * aspectRatio);

				zoom.width = Math.max(1, (int) (zoom.width + deltaFactor));
				zoom.height = Math.max(1, (int) (zoom.height + deltaFactor));
				updateUI();
			}
		}
	}
}
