/*
 * Selects all text of one component, bound to the menu shortcut key plus A, and is enabled only
 * while that component is enabled and holds some text. A document listener re-evaluates this after
 * every edit; a change to the component's enabled state alone does not trigger a re-check.
 */
package org.milebex.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class SelectAllAction extends AbstractAction {
	private JTextComponent textComponent;
	private final String RES = "/org/openide/resources/actions/";
	public SelectAllAction(JTextComponent textComponent) {		
		init(textComponent);
	}
	public SelectAllAction(JTextComponent textComponent, String name) {
		super(name);
		init(textComponent);
	}
	public SelectAllAction(JTextComponent textComponent, String name, Icon icon) {
		super(name, icon);
		init(textComponent);
	}
	/**
	 * Shared by all three constructors after AbstractAction has taken the name and icon.
	 */
	private void init(JTextComponent textComponent) {
		this.textComponent = textComponent;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));		
		// Sets the initial state before any edit occurs, so an empty component starts out
		// disabled.
		setEnabled();
		textComponent.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				setEnabled();
			}
			public void insertUpdate(DocumentEvent arg0) {
				setEnabled();
			}
			public void removeUpdate(DocumentEvent arg0) {
				setEnabled();
			}
		});
	}	
	/**
	 * Combines both conditions and passes the result to AbstractAction.setEnabled(boolean).
	 */
	private void setEnabled() {
		boolean c = textComponent.isEnabled();
		// A null or empty text both count as nothing to select.
		boolean b = textComponent.getText()!= null && !textComponent.getText().equals("")  ;
		setEnabled(c && b);
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {		
		textComponent.selectAll();
	}
}
