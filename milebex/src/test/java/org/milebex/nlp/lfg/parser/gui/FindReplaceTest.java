/*
 * Opens the Find and Replace dialogs of the running GUI through its Edit menu, presses their
 * buttons and checks the text area's selection and contents. Components are reached by name
 * through Gui's helpers, and every read or change of Swing state is wrapped in Gui.onEdt. The text
 * area is looked up once for both tests, and each test sets its own text before using it.
 */
package org.milebex.nlp.lfg.parser.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.milebex.swing.JReplaceDialog;
import org.milebex.swing.JSearchDialog;

public class FindReplaceTest {

    private static JTextArea text;

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        text = Gui.find(Gui.view.getComponent(), JTextArea.class, "textArea");
    }

    /**
     * Clicks each Edit menu item whose text equals item, then returns the window of the given type
     * that Gui.window yields.
     */
    private static <T extends Dialog> T open(String item, Class<T> type) throws Exception {
        Gui.onEdt(() -> {
            for (JMenuItem i : Gui.all(Gui.find(Gui.view.getMenuBar(), JMenu.class, "editMenu"), JMenuItem.class)) {
                if (item.equals(i.getText())) {
                    i.doClick();
                }
            }
        });
        return Gui.window(type, d -> true);
    }

    private static void set(Dialog d, String field, String value) throws Exception {
        Gui.onEdt(() -> Gui.find(d, JTextField.class, field).setText(value));
    }

    private static void tick(Dialog d, String box) throws Exception {
        Gui.onEdt(() -> Gui.find(d, JCheckBox.class, box).doClick());
    }

    /**
     * Writes the selection as start offset, colon and selected text, such as "21:NP".
     */
    private static String selected() throws Exception {
        return Gui.onEdt(() -> text.getSelectionStart() + ":" + text.getSelectedText());
    }

    @Test
    public void findHighlightsEveryMatchAndSteps() throws Exception {
        Gui.onEdt(() -> {
            text.setText("NP -> N; np; VP -> V NP;");
            text.setCaretPosition(0);
        });
        JSearchDialog find = open("Find", JSearchDialog.class);
        set(find, "needleTextField", "NP");
        // Case-sensitive at first: only the NPs at 0 and 21 are highlighted, not "np" at 9.
        assertEquals(2, text.getHighlighter().getHighlights().length);
        Gui.click(find, "Next");
        assertEquals("0:NP", selected());
        Gui.click(find, "Next");
        assertEquals("21:NP", selected());
        Gui.click(find, "Next");
        // Without wrap, Next at the last match leaves it selected.
        assertEquals("21:NP", selected());
        tick(find, "wrapCheckBox");
        Gui.click(find, "Next");
        // With wrap ticked, Next from the last match goes back to the first.
        assertEquals("0:NP", selected());
        Gui.click(find, "Previous");
        assertEquals("21:NP", selected());
        Gui.click(find, "Previous");
        assertEquals("0:NP", selected());
        tick(find, "ignoreCaseCheckBox");
        // Ignoring case adds "np" at 9 to the highlights.
        assertEquals(3, text.getHighlighter().getHighlights().length);
        Gui.click(find, "Next");
        // From the selection at 0, Next now stops at 9 before 21.
        assertEquals("9:np", selected());
        // adjacent matches: the one before the selected one
        Gui.onEdt(() -> {
            text.setText("NPNPNP");
            text.select(2, 4);
        });
        Gui.click(find, "Previous");
        // The selection spans 2 to 4, so Previous must reach 0 and not match the selected text
        // itself.
        assertEquals("0:NP", selected());
        // an upper-case form that is longer does not shift the offsets
        Gui.onEdt(() -> {
            text.setText("\u00df np");
            text.setCaretPosition(0);
        });
        Gui.click(find, "Next");
        // "ß" is one char but "SS" in upper case; the match must still be at 2, right after "ß"
        // and the space.
        assertEquals("2:np", selected());
        Gui.click(find, "Close");
    }

    @Test
    public void replaceOneOrAllInEitherDirection() throws Exception {
        Gui.onEdt(() -> {
            text.setText("a NP b NP c np");
            text.setCaretPosition(0);
        });
        JReplaceDialog replace = open("Replace", JReplaceDialog.class);
        set(replace, "needleTextField", "NP");
        set(replace, "replaceTextField", "DP");
        Gui.click(replace, "Find");
        // From the caret at 0, Find selects the NP at 2.
        assertEquals("2:NP", selected());
        Gui.click(replace, "Replace");
        assertEquals("a DP b NP c np", text.getText());
        // Replace changes the selected match and then selects the next one, at 7.
        assertEquals("7:NP", selected());
        tick(replace, "reverseCheckBox");
        tick(replace, "wrapCheckBox");
        Gui.onEdt(() -> text.setCaretPosition(text.getText().length()));
        Gui.click(replace, "Find");
        // Searching back from the end finds the NP at 7, since "np" at 12 differs in case.
        assertEquals("7:NP", selected());
        tick(replace, "ignoreCaseCheckBox");
        Gui.click(replace, "Replace All");
        // With ignore case on, Replace All also replaces the lower-case "np".
        assertEquals("a DP b DP c DP", text.getText());
        // adjacent matches: the one before the selected one
        Gui.onEdt(() -> {
            text.setText("NPNPNP");
            text.select(2, 4);
        });
        Gui.click(replace, "Find");
        // Reverse is still ticked, so Find moves back from the selection at 2 to the match at 0.
        assertEquals("0:NP", selected());
        // an upper-case form that is longer does not shift the offsets
        Gui.onEdt(() -> text.setText("\u00df np np"));
        Gui.click(replace, "Replace All");
        // Both "np" are replaced where they stand, though upper-casing "ß" would make the text one
        // char longer.
        assertEquals("\u00df DP DP", text.getText());
        Gui.click(replace, "Close");
    }
}
