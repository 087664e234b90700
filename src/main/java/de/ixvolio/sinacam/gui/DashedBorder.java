/*
 * Paints a gray dashed rectangle, with 4-pixel dashes and gaps, just inside the component's
 * bounds, and reserves one pixel on each side for it.
 */
package de.ixvolio.sinacam.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * One pixel wide dashed gray line around a component, used as the line of a TitledBorder.
 */
public class DashedBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Color.GRAY);
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0));
		// drawRect covers width + 1 pixels, so width - 1 keeps the right and bottom lines inside
		// the bounds.
		g2.drawRect(x, y, width - 1, height - 1);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(1, 1, 1, 1);
		return insets;
	}
}
