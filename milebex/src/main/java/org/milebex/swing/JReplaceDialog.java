/*
 * Non-resizable search-and-replace dialog working on a text component given through setComponent.
 * updateHighlights is the hub: on every edit of the needle or of the text, and on each toggle of
 * ignore case, it refills indices with the start of each non-overlapping match, stores the needle
 * length in len and paints every match yellow. Search, replace and replace-all then move the caret
 * and selection through indices, following the reverse and wrap boxes.
 */
package org.milebex.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Dialog for searching and replacing text in a text component.
 */
public class JReplaceDialog extends JDialog {

	private JTextComponent textComponent;
	/**
	 * Start offsets of the current matches, kept sorted so floor and ceiling find the nearest
	 * match on either side of the caret.
	 */
	private TreeSet<Integer> indices = new TreeSet<Integer>();
	/**
	 * Needle length from the last rescan; each entry of indices marks a match spanning len
	 * characters from it.
	 */
	private int len;
	private JButton closeButton;
	private JCheckBox ignoreCaseCheckBox;
	private JTextField needleTextField;
	private JButton replaceAllButton;
	private JButton replaceButton;
	private JLabel replaceLabel;
	private JTextField replaceTextField;
	private JCheckBox reverseCheckBox;
	private JButton searchButton;
	private JLabel searchLabel;
	private JCheckBox wrapCheckBox;

	/**
	 * Constructor
	 * 
	 * @param parentFrame
	 *            reference to parent frame
	 * @param modal
	 *            true for modal form, false for non-modal
	 */
	public JReplaceDialog(final Frame parentFrame, final boolean modal) {
		super(parentFrame, modal);
		this.setResizable(false);
		this.setTitle("Replace");
		// initComponents sets the title again from the resource map, and that is the title that
		// remains.
		this.initComponents();

		// register actions
		this.closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(
					final java.awt.event.ActionEvent evt) {
				closeDialog();
			}
		});

		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JReplaceDialog.this.search();
			}
		});

		replaceAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JReplaceDialog.this.replaceAll();
			}
		});
		replaceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JReplaceDialog.this.replace();
			}
		});

		// Every edit of the search field rescans the whole text, so highlights and indices follow
		// the needle as it is typed; all three event kinds lead to the same rescan.
		this.needleTextField.getDocument().addDocumentListener(
				new DocumentListener() {

					@Override
					public void insertUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}

					@Override
					public void removeUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}

					@Override
					public void changedUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}
				});

		// Ignore case changes which offsets match, so toggling it forces a rescan; reverse and
		// wrap only steer navigation through indices and need no listener.
		this.ignoreCaseCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JReplaceDialog.this.updateHighlights();
			}
		});
	}

	/**
	 * Creates the controls, takes their texts from the resource map for this class, names them
	 * after their keys and lays them out with GroupLayout: the labels beside their fields, the
	 * three option boxes in a column and the four buttons in one row.
	 */
	private void initComponents() {
		this.searchLabel = new JLabel();
		this.needleTextField = new JTextField();
		this.replaceLabel = new JLabel();
		this.replaceTextField = new JTextField();
		this.ignoreCaseCheckBox = new JCheckBox();
		this.reverseCheckBox = new JCheckBox();
		this.wrapCheckBox = new JCheckBox();
		this.closeButton = new JButton();
		this.replaceAllButton = new JButton();
		this.replaceButton = new JButton();
		this.searchButton = new JButton();

		final ResourceMap resourceMap = Application.getInstance(
				LFGParserGUIApp.class).getContext()
				.getResourceMap(JReplaceDialog.class);
		this.setTitle(resourceMap.getString("ReplaceForm.title"));
		this.setName("ReplaceForm");
		this.setResizable(false);

		this.searchLabel.setText(resourceMap.getString("searchLabel.text"));
		this.searchLabel.setName("searchLabel");

		this.needleTextField.setText(resourceMap
				.getString("needleTextField.text"));
		this.needleTextField.setName("needleTextField");

		this.replaceLabel.setText(resourceMap.getString("replaceLabel.text"));
		this.replaceLabel.setName("replaceLabel");

		this.replaceTextField.setText(resourceMap
				.getString("replaceTextField.text"));
		this.replaceTextField.setName("replaceTextField");

		this.ignoreCaseCheckBox.setText(resourceMap
				.getString("ignoreCaseCheckBox.text"));
		this.ignoreCaseCheckBox.setName("ignoreCaseCheckBox");

		this.reverseCheckBox.setText(resourceMap
				.getString("reverseCheckBox.text"));
		this.reverseCheckBox.setName("reverseCheckBox");

		this.wrapCheckBox.setText(resourceMap.getString("wrapCheckBox.text"));
		this.wrapCheckBox.setName("wrapCheckBox");

		this.closeButton.setText(resourceMap.getString("closeButton.text"));
		this.closeButton.setName("closeButton");

		this.replaceAllButton.setText(resourceMap
				.getString("replaceAllButton.text"));
		this.replaceAllButton.setName("replaceAllButton");

		this.replaceButton.setText(resourceMap.getString("replaceButton.text"));
		this.replaceButton.setName("replaceButton");

		this.searchButton.setText(resourceMap.getString("searchButton.text"));
		this.searchButton.setName("searchButton");

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addComponent(
																						JReplaceDialog.this.ignoreCaseCheckBox)
																				.addComponent(
																						JReplaceDialog.this.wrapCheckBox)
																				.addComponent(
																						JReplaceDialog.this.reverseCheckBox))
																.addContainerGap(
																		-1,
																		Short.MAX_VALUE))
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addGroup(
																						layout.createSequentialGroup()
																								.addGroup(
																										layout.createParallelGroup(
																												GroupLayout.Alignment.LEADING)
																												.addComponent(
																														JReplaceDialog.this.searchLabel)
																												.addComponent(
																														JReplaceDialog.this.replaceLabel))
																								.addGap(18,
																										18,
																										18)
																								.addGroup(
																										layout.createParallelGroup(
																												GroupLayout.Alignment.LEADING)
																												.addComponent(
																														JReplaceDialog.this.replaceTextField)
																												.addComponent(
																														JReplaceDialog.this.needleTextField)))
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(
																										JReplaceDialog.this.closeButton)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED,
																										-1,
																										Short.MAX_VALUE)
																								.addComponent(
																										JReplaceDialog.this.replaceAllButton)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										JReplaceDialog.this.replaceButton)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										JReplaceDialog.this.searchButton)))
																.addContainerGap()))));
		// The four buttons share one width, that of the widest.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				this.closeButton, this.replaceAllButton, this.replaceButton,
				this.searchButton });
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														this.searchLabel)
												.addComponent(
														this.needleTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														this.replaceLabel)
												.addComponent(
														this.replaceTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(JReplaceDialog.this.ignoreCaseCheckBox)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(JReplaceDialog.this.reverseCheckBox)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.wrapCheckBox)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														this.closeButton)
												.addComponent(
														this.searchButton)
												.addComponent(
														this.replaceButton)
												.addComponent(
														this.replaceAllButton))
								.addContainerGap(-1, Short.MAX_VALUE)));

		// pack gives the dialog its preferred size, and as it is not resizable that size is kept.
		this.pack();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(final String args[]) {
		// Stand-alone launcher: it switches to Nimbus when that look and feel is installed, logs
		// any failure and keeps the default, then builds and shows a modal dialog on the event
		// dispatch thread with a fresh frame as parent. Closing the dialog ends the process.
		try {
			for (final javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (final ClassNotFoundException ex) {
			Logger.getLogger(JReplaceDialog.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (final InstantiationException ex) {
			Logger.getLogger(JReplaceDialog.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (final IllegalAccessException ex) {
			Logger.getLogger(JReplaceDialog.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (final javax.swing.UnsupportedLookAndFeelException ex) {
			Logger.getLogger(JReplaceDialog.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JReplaceDialog dialog = new JReplaceDialog(
						new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(
							final java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Rescans on every edit of the component's current document, so the stored offsets stay in
	 * step with the text. It must run before any search or replace, since those read
	 * textComponent. Each call adds one more listener, and none is removed.
	 */
	public void setComponent(final JTextComponent textComponent) {
		this.textComponent = textComponent;
		this.textComponent.getDocument().addDocumentListener(
				new DocumentListener() {

					@Override
					public void insertUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}

					@Override
					public void removeUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}

					@Override
					public void changedUpdate(final DocumentEvent e) {
						JReplaceDialog.this.updateHighlights();
					}
				});
	}

	/**
	 * Closes the dialog
	 */
	private void closeDialog() {
		this.dispose();
	}

	/**
	 * Rebuilds indices and the highlights from scratch, clearing every highlight on the component
	 * and not only those set here. Scanning resumes at i + len, so matches never overlap: "aa" in
	 * "aaaa" yields 0 and 2, not 1.
	 */
	private void updateHighlights() {
		this.indices.clear();
		final String pattern = this.needleTextField.getText();
		final String toParse = this.textComponent.getText();
		this.len = pattern.length();
		final Highlighter hl = this.textComponent.getHighlighter();
		hl.removeAllHighlights();

		// Without this return an empty needle would match at every offset, and with len 0 the
		// value of i + len would never move, so the loop would not end.
		if (pattern.isEmpty())
			return;

		for (int i = this.indexOf(toParse, pattern); i >= 0; i = this.indexOf(
				toParse, pattern, i + this.len)) {
			this.indices.add(i);
			try {
				hl.addHighlight(i, i + this.len,
						new DefaultHighlighter.DefaultHighlightPainter(
								Color.YELLOW));
			} catch (final BadLocationException ex) {
				Logger.getLogger(SearchAction.class.getName()).log(
						Level.SEVERE, null, ex);
			}
		}

	}

	/**
	 * Replaces only when the selection equals the needle exactly, letter case included even with
	 * ignore case on, then moves to the next match either way. replaceSelection leaves the caret
	 * after the inserted text, so a forward search continues from the end of the replacement.
	 */
	private void replace() {
		if (this.needleTextField.getText().equals(
				this.textComponent.getSelectedText()))
			this.textComponent.replaceSelection(this.replaceTextField.getText());
		this.updateHighlights();
		this.search();
	}

	private void replaceAll() {
		// Replacing from the last match backwards keeps the earlier offsets valid: with "ab"
		// replaced by "xyz" at 0 and 5, doing 5 first leaves 0 unchanged. Each replacement
		// rebuilds indices, so the loop walks a copy.
		for (final Integer i : new TreeSet<Integer>(this.indices).descendingSet()) {
			// select spans len characters from the stored start; the needle does not change during
			// the loop, so len fits every stored offset.
			this.textComponent.setCaretPosition(i);
			this.textComponent.getCaret().setSelectionVisible(true);
			this.textComponent.select(i, i + this.len);
			this.textComponent.replaceSelection(this.replaceTextField.getText());
		}
		this.updateHighlights();
	}

	private void search() {
		// The reverse box picks the direction; both directions do nothing when there are no
		// matches.
		if (this.reverseCheckBox.isSelected())
			this.searchPrev();
		else
			this.searchNext();
	}

	private void searchPrev() {
		if (this.indices.isEmpty())
			return;

		final int iOld = this.textComponent.getCaretPosition();
		// A match ending at the caret is the current one, even when another starts there.
		Integer iNew = this.indices.floor(this.indices.contains(iOld - this.len) ? iOld - this.len : iOld);
		// No match starts at or before the caret: with wrap on the search goes to the last match,
		// and with wrap off caret and selection stay as they are.
		if (iNew == null) {
			if (!this.wrapCheckBox.isSelected())
				return;
			else
				iNew = this.indices.last();
		} else if (iNew == iOld - this.len) {
			// The match ending at the caret is the one just selected, so the search steps to the
			// last match starting before it. With "ab" at 0, 3 and 6 and the caret at 8, floor(5)
			// gives 3; with none left, wrap jumps to the last match or the call stops.
			final int iTryAgain = iOld - (this.len + 1);
			iNew = this.indices.floor(iTryAgain);
			if (iNew == null) {
				if (!this.wrapCheckBox.isSelected())
					return;
				else
					iNew = this.indices.last();
			}
		}

		// Setting the caret and then selecting leaves the caret at the match end, which is where
		// the next step in either direction starts from.
		this.textComponent.setCaretPosition(iNew);
		this.textComponent.getCaret().setSelectionVisible(true);
		this.textComponent.select(iNew, iNew + this.len);
	}

	private void searchNext() {
		if (this.indices.isEmpty())
			return;

		final int iOld = this.textComponent.getCaretPosition();
		// After a selection the caret sits at the match end, so ceiling finds the next match
		// starting there or later. With "ab" at 0, 3 and 6 and the caret at 2, ceiling(2) is 3;
		// past the last match, wrap goes back to the first.
		Integer iNew = this.indices.ceiling(iOld);
		if (iNew == null) {
			if (!this.wrapCheckBox.isSelected())
				return;
			else
				iNew = this.indices.first();
		}
		// iNew is unboxed, so == compares values. Because ceiling never returns less than the
		// caret, this holds only when the wrapped-to first match ends at the caret.
		if (iNew == iOld - this.len) {
			final int iTryAgain = iOld + (this.len + 1);
			iNew = this.indices.ceiling(iTryAgain);
			if (iNew == null) {
				if (!this.wrapCheckBox.isSelected())
					return;
				else
					iNew = this.indices.first();
			}
		}

		// The caret moves to the match start and select leaves it at the match end, ready for the
		// next step.
		this.textComponent.setCaretPosition(iNew);
		this.textComponent.getCaret().setSelectionVisible(true);
		this.textComponent.select(iNew, iNew + this.len);
	}

	/**
	 * Ignore case compares character by character, so the offsets are those of the text even
	 * where an upper-case form is longer.
	 */
	private int indexOf(final String o, final String s) {
		// With ignore case on, both overloads go through the regionMatches scan, here from offset
		// 0; with it off, String.indexOf does the search.
		if (this.ignoreCaseCheckBox.isSelected())
			return this.indexOf(o, s, 0);
		else
			return o.indexOf(s);
	}

	private int indexOf(final String o, final String s, final int i) {
		if (this.ignoreCaseCheckBox.isSelected()) {
			// The last start tried leaves exactly s.length() characters, so a needle longer than
			// the text fails at once. regionMatches with ignoreCase compares the upper- and
			// lower-case forms of each pair of characters.
			for (int j = i; j <= o.length() - s.length(); j++)
				if (o.regionMatches(true, j, s, 0, s.length()))
					return j;
			return -1;
		} else
			return o.indexOf(s, i);
	}
}
