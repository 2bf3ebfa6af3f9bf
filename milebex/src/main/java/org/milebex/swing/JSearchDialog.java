/*
 * Finds every occurrence of the text typed in the dialog's field inside an attached text
 * component, paints each one yellow, and moves the selection to the next or previous match,
 * wrapping at either end when the box is ticked. updateHighlights rebuilds the shared state, the
 * sorted match starts in indices and the needle length in len, whenever the field, the searched
 * document or the ignore-case box changes. search and searchPrev only read that state together
 * with the caret position. setComponent has to be called before the field is edited, because every
 * rebuild reads the attached component.
 */
package org.milebex.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class JSearchDialog extends javax.swing.JDialog {
/**
 * The searched component; null until setComponent is called.
 */
private JTextComponent textComponent;
    /**
     * Start offsets of the current matches in ascending order; they never overlap because each
     * scan resumes at the end of the previous match.
     */
    private TreeSet<Integer> indices = new TreeSet<Integer>();
    /**
     * Needle length at the last rebuild; every match spans start to start + len.
     */
    private int len;

    public JSearchDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setResizable(false);
        setTitle("Search");
        // The widgets must exist before the listeners below are attached to them.
        initComponents();
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                search();
            }
        });
        findprevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                searchPrev();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                closeDialog();
            }
        });
        // Each edit in the field rebuilds matches and highlights at once, so the buttons always
        // work from the needle as it now reads.
        needleTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent de) {
                updateHighlights();
            }

            public void removeUpdate(DocumentEvent de) {
                updateHighlights();
            }

            public void changedUpdate(DocumentEvent de) {
                updateHighlights();
            }
        });
        // Case folding changes which offsets match, so toggling the box triggers a full rebuild
        // too.
        ignoreCaseCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                updateHighlights();
            }
        });

    }

    private void initComponents() {

        searchLabel = new JLabel();
        needleTextField = new JTextField();
        ignoreCaseCheckBox = new JCheckBox();
        wrapCheckBox = new JCheckBox();
        closeButton = new JButton();
        findprevButton = new JButton();
        findButton = new JButton();

        // Closing from the title bar disposes the dialog, the same as the close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        // Label and button texts come from the application's resource map for this class, keyed by
        // component name plus .text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getResourceMap(JSearchDialog.class);
        searchLabel.setText(resourceMap.getString("searchLabel.text")); // NOI18N
        searchLabel.setName("searchLabel"); // NOI18N

        needleTextField.setText(resourceMap.getString("needleTextField.text")); // NOI18N
        needleTextField.setName("needleTextField"); // NOI18N

        ignoreCaseCheckBox.setText(resourceMap.getString("ignoreCaseCheckBox.text")); // NOI18N
        ignoreCaseCheckBox.setName("ignoreCaseCheckBox"); // NOI18N

        wrapCheckBox.setText(resourceMap.getString("wrapCheckBox.text")); // NOI18N
        wrapCheckBox.setName("wrapCheckBox"); // NOI18N

        closeButton.setText(resourceMap.getString("closeButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        findprevButton.setText(resourceMap.getString("findprevButton.text")); // NOI18N
        findprevButton.setName("findprevButton"); // NOI18N

        findButton.setText(resourceMap.getString("findButton.text")); // NOI18N
        findButton.setName("findButton"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a stretchable gap pushes the three buttons to the right, the label and
        // field share one row, and the two check boxes stack on the left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 94, Short.MAX_VALUE)
                        .addComponent(closeButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(findprevButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(findButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(searchLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(needleTextField))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ignoreCaseCheckBox)
                            .addComponent(wrapCheckBox))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the three buttons one common width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {closeButton, findButton, findprevButton});

        // Vertically, the label and field form the first row, each check box follows, and a
        // stretchable gap keeps the buttons at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(needleTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ignoreCaseCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wrapCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(findButton)
                    .addComponent(closeButton)
                    .addComponent(findprevButton))
                .addContainerGap())
        );

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Tries the Nimbus look and feel; any failure is logged and the default look stays in
        // place.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(JSearchDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(JSearchDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(JSearchDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JSearchDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                JSearchDialog dialog = new JSearchDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing this stand-alone dialog ends the whole process.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Stores the component and listens to its document, so typing or deleting in the searched text
     * rebuilds offsets and highlights and the stored offsets keep matching the text.
     */
    public void setComponent(JTextComponent c) {
        textComponent = c;
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent de) {
                updateHighlights();
            }

            public void removeUpdate(DocumentEvent de) {
                updateHighlights();
            }

            public void changedUpdate(DocumentEvent de) {
                updateHighlights();
            }
        });
    }

    /**
     * The instance can be shown again later; SearchAction keeps it and reuses it on its next
     * trigger.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Recomputes all matches from scratch: clears the offsets and every highlight on the
     * component, then scans the whole text and adds one yellow highlight per match.
     */
    private void updateHighlights() {
        indices.clear();
        String dest = needleTextField.getText();
        String source = textComponent.getText();

        len = dest.length();

        Highlighter highlighter = textComponent.getHighlighter();
        highlighter.removeAllHighlights();

        // An empty needle leaves indices empty, so search and searchPrev then do nothing;
        // returning here also guarantees len > 0, which the loop below needs in order to advance.
        if (dest.isEmpty()) {
            return;
        }

        // Example: the needle aa in the text aaaa gives matches 0 and 2, not 1, because each
        // further scan starts at result + len.
        int result = indexOf(source, dest);

        while (result >= 0) {
            indices.add(result);
            try {
                highlighter.addHighlight(result, result + len, new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
            } catch (BadLocationException ex) {
                // A failed highlight is only logged; its offset stays in indices and can still be
                // reached with the buttons.
                Logger.getLogger(SearchAction.class.getName()).log(Level.SEVERE, null, ex);
            }
            result = indexOf(source, dest, result + len);
        }
    }


    /**
     * Moves to the match before the current one, using the caret as position; select leaves the
     * caret at a match's end, which is how the current match is recognized.
     */
    private void searchPrev() {
        if (indices.isEmpty()) {
            return;
        }
        int cur = textComponent.getCaretPosition();
        // a match ending at the caret is the current one, even when another starts there
        Integer lb = indices.floor(indices.contains(cur - len) ? cur - len : cur);
        // No match starts at or before the caret: wrap to the last one if the box is ticked, else
        // stop.
        if (lb == null) {
            if (wrapCheckBox.isSelected()) {
                lb = indices.last();
            } else {
                return;
            }
        } else {
            // caret sits at the end of the current match: step back to the one before it
            if (lb == (cur - len)) {
                // Trace with text abcabcabc, needle abc and indices {0, 3, 6}: after selecting 3
                // to 6 the caret is 6, lb is 3, nxt is 2 and floor gives 0, so 0 to 3 is selected
                // next.
                int nxt = cur - (len + 1);
                lb = indices.floor(nxt);
                if (lb == null) {
                    if (wrapCheckBox.isSelected()) {
                        lb = indices.last();
                    } else {
                        return;
                    }
                }
            }
        }

        // select then moves the caret to lb + len, the end of the match, which the next search or
        // searchPrev call takes as its starting point.
        textComponent.setCaretPosition(lb);
        // Has the selection painted even when the text component does not hold the focus.
        textComponent.getCaret().setSelectionVisible(true);
        textComponent.select(lb, lb + len);
    }

    /**
     * Moves to the first match starting at or after the caret. Because select leaves the caret at
     * the end of the current match and matches never overlap, ceiling lands past it: with indices
     * {0, 3, 6} and 0 to 3 selected, the caret is 3 and 3 to 6 comes next.
     */
    private void search() {
        if (indices.isEmpty()) {
            return;
        }
        int cur = textComponent.getCaretPosition();
        Integer lb = indices.ceiling(cur);
        // No match starts at or after the caret: wrap to the first one if the box is ticked, else
        // stop.
        if (lb == null) {
            if (wrapCheckBox.isSelected()) {
                lb = indices.first();
            } else {
                return;
            }
        }
        if (lb == (cur - len)) {
            int nxt = cur + (len + 1);
            lb = indices.ceiling(nxt);
            if (lb == null) {
                if (wrapCheckBox.isSelected()) {
                    lb = indices.first();
                } else {
                    return;
                }
            }
        }
        textComponent.setCaretPosition(lb);
        textComponent.getCaret().setSelectionVisible(true);
        textComponent.select(lb, lb + len);

    }

    /**
     * Case-insensitive mode compares character by character, so the offsets are those of the
     * source even where an upper-case form is longer.
     */
    private int indexOf(String source, String dest) {
        // Case-sensitive mode uses String.indexOf; the other mode scans from offset 0.
        if (ignoreCaseCheckBox.isSelected()) {
            return indexOf(source, dest, 0);
        } else {
            return source.indexOf(dest);
        }
    }

    private int indexOf(String source, String dest, int startIndex) {
        if (ignoreCaseCheckBox.isSelected()) {
            // The last start at which the needle still fits is source.length() - dest.length(); a
            // needle longer than the text skips the loop and yields -1.
            for (int i = startIndex; i <= source.length() - dest.length(); i++) {
                // With ignoreCase set, regionMatches compares each char pair after case
                // conversion, one source char per needle char.
                if (source.regionMatches(true, i, dest, 0, dest.length())) {
                    return i;
                }
            }
            return -1;
        } else {
            // A start at or past the end of the text gives -1, which ends the loop in
            // updateHighlights.
            return source.indexOf(dest, startIndex);
        }
    }
    /**
     * Widgets built in initComponents; each is null until it has run.
     */
    private JButton closeButton;
    private JButton findButton;
    private JButton findprevButton;
    private JCheckBox ignoreCaseCheckBox;
    private JTextField needleTextField;
    private JLabel searchLabel;
    private JCheckBox wrapCheckBox;
}
