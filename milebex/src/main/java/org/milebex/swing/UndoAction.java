/*
 * Undoes the most recent edit of an UndoManager, bound to the menu shortcut key plus Z. All three
 * constructors set the same accelerator and icons and differ only in the name and icon handed to
 * AbstractAction; the undo.gif resource is then put as SMALL_ICON even when an icon was passed in.
 */
package org.milebex.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoAction extends AbstractAction {
	
	/**
	 * The edit history this action steps back; a redo action built on the same manager steps it
	 * forward.
	 */
	private UndoManager undo;
	private final String RES = "/org/openide/resources/actions/";
	public UndoAction(UndoManager undo) {		
		this.undo = undo;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
		// Loaded from the classpath; the large icon below is read as a file path relative to the
		// working directory.
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "undo.gif")));
		putValue(LARGE_ICON_KEY, new ImageIcon("undo24.gif"));
	}
	
	public UndoAction(UndoManager undo, String name) {
		super(name);
		this.undo = undo;
		
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));		
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "undo.gif")));
		putValue(LARGE_ICON_KEY, new ImageIcon("undo24.gif"));
	}	
	public UndoAction(UndoManager undo, String name, Icon icon) {
		super(name, icon);
		this.undo = undo;
		
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));		
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "undo.gif")));
		putValue(LARGE_ICON_KEY, new ImageIcon("undo24.gif"));
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		try {
            // With nothing to undo a press does nothing, and a CannotUndoException from undo is
            // dropped without notice.
            if(undo.canUndo())
                undo.undo();            
        } catch (CannotUndoException e) {  
        }  	
	}
}
