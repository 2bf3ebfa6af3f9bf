/*
 * Redoes the most recently undone edit of an UndoManager, bound to the menu shortcut key plus
 * Shift plus Z. All three constructors set the same accelerator and icons and differ only in the
 * name and icon handed to AbstractAction; the redo.gif resource is then put as SMALL_ICON even
 * when an icon was passed in.
 */
package org.milebex.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class RedoAction extends AbstractAction {	
	/**
	 * The edit history this action steps forward; an undo action built on the same manager steps
	 * it back.
	 */
	private UndoManager undo;
	private final String RES = "/org/openide/resources/actions/";
	public RedoAction(UndoManager undo) {
		this.undo = undo;
		
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK  ));		
		// Loaded from the classpath; getResource finding nothing makes this line fail.
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "redo.gif")));
		// The large icon is read as a file path relative to the working directory, not from the
		// classpath.
		putValue(LARGE_ICON_KEY, new ImageIcon("redo24.gif"));
	}
	public RedoAction(UndoManager undo, String name) {
		super(name);
		this.undo = undo;
		
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK  ));		
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "redo.gif")));
		putValue(LARGE_ICON_KEY, new ImageIcon("redo24.gif"));
	}
	public RedoAction(UndoManager undo, String name, Icon icon) {
		super(name, icon);
		this.undo = undo;
		
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK  ));		
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "redo.gif")));
		putValue(LARGE_ICON_KEY, new ImageIcon("redo24.gif"));
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		try {
            // With nothing to redo a press does nothing, and a CannotRedoException from redo is
            // dropped without notice.
            if(undo.canRedo())
                undo.redo();            
        } catch (CannotRedoException e) {            
        }
	}
}
