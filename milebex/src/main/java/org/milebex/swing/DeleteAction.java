/*
 * Swing action that deletes the selected text of one text component, with the Delete key as
 * accelerator and delete.png from the icon folder as both small and large icon. All three
 * constructors end in init, which stores the component, sets those values and ties the enabled
 * state to caret events. The action is therefore enabled only while the component is enabled and
 * holds a non-empty selection.
 */
package org.milebex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class DeleteAction extends AbstractAction {

	private JTextComponent textComponent;
	
	private final String RES = "/org/jdesktop/application/resources/icons/";

	/*
	 * Constructors
	 */

	public DeleteAction(JTextComponent textComponent) {
		super();

		init(textComponent);
	}

	public DeleteAction(JTextComponent textComponent, String text) {
		super(text);

		init(textComponent);
	}

	public DeleteAction(JTextComponent textComponent, String text, Icon icon) {
		super(text, icon);

		init(textComponent);
	}

	private void init(JTextComponent textComponent) {
		this.textComponent = textComponent;

		/*
		 * Add icons and key binding to the Action
		 */

		URL imgURL;

		this.putValue(
				ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

		imgURL = getClass().getResource(RES + "delete.png");
		this.putValue(SMALL_ICON, new ImageIcon(imgURL));
		this.putValue(LARGE_ICON_KEY, new ImageIcon(imgURL));

		/*
		 * Monitor the caret position to decide when the delete function should
		 * be enabled or disabled
		 */

		this.setEnabled();

		// Only caret events recompute the state after construction; the inner call reaches the
		// no-argument setEnabled of this class.
		textComponent.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				setEnabled();
			}
		});
	}

	private void setEnabled() {
		boolean isComponentEnabled = textComponent.isEnabled();
		// Null and the empty string both count as no selection.
		boolean containsSelectedText = ((textComponent.getSelectedText() != null) && !textComponent
				.getSelectedText().equals(""));
		this.setEnabled(isComponentEnabled && containsSelectedText);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		textComponent.replaceSelection("");
	}
}
