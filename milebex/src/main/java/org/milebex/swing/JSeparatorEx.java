/*
 * Makes a separator ask for 4 pixels of height whenever its UI would report a height of zero.
 */
package org.milebex.swing;

import java.awt.Dimension;

import javax.swing.JSeparator;

public class JSeparatorEx extends JSeparator {
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if(d.height == 0)
			d.height = 4;
		return d;
	}
}
