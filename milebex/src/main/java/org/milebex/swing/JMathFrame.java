package org.milebex.swing;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import net.sourceforge.jeuclid.swing.JMathComponent;

import org.w3c.dom.Document;

/**
 * A window of its own showing one MathML document.
 */
public class JMathFrame extends JFrame {
	private JMathComponent mathComponent = new JMathComponent();

	public JMathFrame() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setName("mathFrame");
		getContentPane().add(new JScrollPane(mathComponent));
	}

	/**
	 * Shows doc under the given title and sizes the window to it.
	 */
	public void setContent(String title, Document doc) {
		setTitle(title);
		mathComponent.setDocument(doc);
		pack();
	}
}
