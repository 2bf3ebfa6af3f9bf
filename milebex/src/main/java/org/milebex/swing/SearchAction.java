/*
 * Opens one search dialog for a single text component, owned by and centred on the application's
 * main frame, bound to the menu shortcut key plus F with a find icon. The dialog is built on the
 * first trigger and kept in findBox, so its needle, options and highlights persist between uses.
 * All three constructors set the same accelerator and icons and differ only in the name and icon
 * handed to AbstractAction.
 */
package org.milebex.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.SingleFrameApplication;

public class SearchAction extends AbstractAction {
    private SingleFrameApplication application;
    private JTextComponent textComponent;
    private final String RES = "/org/openide/resources/actions/";
    /**
     * Null until the first trigger; afterwards reused for the lifetime of this action.
     */
    private JSearchDialog findBox;

    public SearchAction(SingleFrameApplication application, JTextComponent textComponent) {
        this.textComponent = textComponent;
        this.application = application;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // Loaded from the classpath; the large icon below is read as a file path relative to the
        // working directory.
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "find.gif")));
        putValue(LARGE_ICON_KEY, new ImageIcon("find24.gif"));
    }

    public SearchAction(SingleFrameApplication application, JTextComponent textComponent, String name) {
        super(name);
        this.textComponent = textComponent;
        this.application = application;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "find.gif")));
        putValue(LARGE_ICON_KEY, new ImageIcon("find24.gif"));
    }

    public SearchAction(SingleFrameApplication application, JTextComponent textComponent, String name, Icon icon) {
        super(name, icon);
        this.textComponent = textComponent;
        this.application = application;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(RES + "find.gif")));
        putValue(LARGE_ICON_KEY, new ImageIcon("find24.gif"));
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Built lazily, so the main frame only has to exist when the action first runs.
        if (findBox == null) {
            JFrame f = application.getMainFrame();
            // Non-modal, so the user can keep editing the searched text while the dialog stays
            // open.
            findBox = new JSearchDialog(f, false);
            // Called only when the dialog is built, so the component's document gets a single
            // listener from this dialog.
            findBox.setComponent(textComponent);
            findBox.setLocationRelativeTo(f);
        }
        // Shown through the application rather than with setVisible, each time on the same
        // instance.
        application.show(findBox);
    }
	
}
