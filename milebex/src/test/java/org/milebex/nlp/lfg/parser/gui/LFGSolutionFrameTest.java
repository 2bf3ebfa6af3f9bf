/*
 * Loads the example English grammar into the editor and runs the "runGrammar" action once to open
 * the solution frame. The tests then parse sentences in that frame and check the solution list,
 * the error dialogs, the tree and f-structure views, their pop-up save menus, image zoom and the
 * debug window. The frame and its parts are found once in @BeforeClass and shared by all tests,
 * and the frame is disposed after the class. The error test expects the frame to use the editor's
 * current grammar, so that test puts the example grammar back before it ends. Parsing runs as a
 * task, so tests wait for the list size or an empty task service before reading results.
 */
package org.milebex.nlp.lfg.parser.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreeModel;

import net.sourceforge.jeuclid.swing.JMathComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.milebex.nlp.jsyntaxtree.MapEntry;
import org.milebex.nlp.lfg.parser.gui.debug.DebugFrame;
import org.milebex.nlp.parser.lfg.LFGParser;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;
import org.milebex.swing.JImagePanel;
import org.milebex.swing.JMathFrame;

public class LFGSolutionFrameTest {

    /**
     * The tests expect two solutions for this sentence with the example grammar.
     */
    private static final String AMBIGUOUS = "the man sees the dog with the telescope";
    private static String grammar;
    private static JTextArea editor;
    private static LFGSolutionFrame frame;
    private static JTextField input;
    private static JList<?> solutions;
    private static JImagePanel tree;
    private static JMathComponent fs;

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        // The path is relative to the working directory, one level above this module.
        grammar = new String(Files.readAllBytes(Paths.get("../examples/english.gr")), "UTF-8");
        editor = Gui.find(Gui.view.getComponent(), JTextArea.class, "textArea");
        Gui.onEdt(() -> editor.setText(grammar));
        // Run with later, since the action opens a window and the test must keep going to find it.
        Gui.later(() -> Gui.app.getContext().getActionMap(Gui.view).get("runGrammar").actionPerformed(null));
        frame = Gui.window(LFGSolutionFrame.class, f -> true);
        input = Gui.find(frame.getContentPane(), JTextField.class, "inputTextField");
        solutions = Gui.find(frame.getContentPane(), JList.class, "solutionList");
        // The first image panel is taken as the tree view and the first math component as the
        // f-structure view.
        tree = Gui.all(frame.getContentPane(), JImagePanel.class).get(0);
        fs = Gui.all(frame.getContentPane(), JMathComponent.class).get(0);
    }

    @AfterClass
    public static void close() throws Exception {
        Gui.onEdt(() -> frame.dispose());
    }

    /**
     * Sets the sentence and presses the button in one event-thread step; the parse itself finishes
     * later.
     */
    private static void parse(String sentence) throws Exception {
        Gui.onEdt(() -> {
            input.setText(sentence);
            Gui.find(frame.getContentPane(), JButton.class, "parseButton").doClick();
        });
    }

    /**
     * Reads the model on the event thread and turns each entry into its text, which is HTML.
     */
    private static String[] entries() throws Exception {
        return Gui.onEdt(() -> {
            ListModel<?> model = solutions.getModel();
            String[] entries = new String[model.getSize()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = String.valueOf(model.getElementAt(i));
            }
            return entries;
        });
    }

    private static void showSolution(String sentence) throws Exception {
        parse(sentence);
        // No tasks left means the parse has finished.
        Gui.waitFor(() -> Gui.app.getContext().getTaskService().getTasks().isEmpty());
        Gui.onEdt(() -> solutions.setSelectedIndex(0));
        // A preferred width above 1 is taken to mean the tree image has been drawn.
        Gui.waitFor(() -> tree.getPreferredSize().width > 1);
    }

    /**
     * Parses the sentence again outside the window, with a new parser on the same grammar text. It
     * returns the map entry for the node id in the first annotated image, whose rectangle the
     * click test uses as panel coordinates. An id that is not there fails with the id.
     */
    private static MapEntry node(String sentence, int id) throws Exception {
        for (MapEntry m : new LFGParser(LfgGrammarParser.evaluateString(grammar)).analyse(sentence.split(" "))
                .getImage(0, true).getMaps()) {
            if (m.id == id) {
                return m;
            }
        }
        throw new AssertionError(id);
    }

    private static void mouse(JComponent c, int id, int modifiers, Point p, boolean popup) throws Exception {
        // Click count 1; button 3 for a pop-up trigger, otherwise button 1. The event is handled
        // before this returns.
        Gui.onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, popup,
                popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    private static File saveFromPopup(JComponent c, String item, String name) throws Exception {
        // A right-button press flagged as a pop-up trigger opens the component's pop-up menu at
        // (5, 5).
        mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_DOWN_MASK, new Point(5, 5), true);
        JPopupMenu popup = null;
        // Scans every window for a showing pop-up; the last one found is used.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            for (JPopupMenu menu : Gui.all(w, JPopupMenu.class)) {
                if (menu.isShowing()) {
                    popup = menu;
                }
            }
        }
        JMenuItem chosen = null;
        for (JMenuItem i : Gui.all(popup, JMenuItem.class)) {
            if (i.getText().equals(item)) {
                chosen = i;
            }
        }
        JMenuItem click = chosen;
        // Clicked later, because the item opens a modal file chooser.
        Gui.later(() -> click.doClick());
        File file = new File(Gui.home, name);
        Gui.choose(Gui.chooser(), file);
        // A file with any content counts as written.
        Gui.waitFor(() -> file.length() > 0);
        return file;
    }

    @Test
    public void parsingListsEverySolutionMarkedCorrectOrNot() throws Exception {
        parse(AMBIGUOUS);
        // The ambiguous sentence gives two solutions, both in bold.
        Gui.waitFor(() -> solutions.getModel().getSize() == 2);
        assertArrayEquals(new String[] { "<html><b>Solution 0</b></html>", "<html><b>Solution 1</b></html>" }, entries());
        parse("the dogs sleeps");
        Gui.waitFor(() -> solutions.getModel().getSize() == 1);
        // A sentence the grammar rejects still lists one solution, shown in red.
        assertArrayEquals(new String[] { "<html><font color=red>Solution 0</font></html>" }, entries());
    }

    @Test
    public void errorsAreReportedAndABlankSentenceStartsNothing() throws Exception {
        parse("the dog flies");
        Dialog unknown = Gui.dialog("Parsing Error");
        // A word the grammar lacks is named, one per line, after the heading.
        assertEquals("Unknown Symbol:\nflies\n", Gui.message(unknown));
        Gui.click(unknown, "OK");
        Gui.waitFor(() -> !unknown.isShowing());

        Gui.onEdt(() -> editor.setText("S -> NP\nNP -> N;"));
        parse("the dog");
        Dialog error = Gui.dialog("Parsing Error");
        assertTrue(Gui.message(error), Gui.message(error).contains("line 2, column 4"));
        Gui.click(error, "OK");
        Gui.waitFor(() -> !error.isShowing());
        // Puts the example grammar back for the other tests.
        Gui.onEdt(() -> editor.setText(grammar));

        parse(AMBIGUOUS);
        Gui.waitFor(() -> solutions.getModel().getSize() == 2);
        // A sentence of only spaces must start nothing: after a fixed wait the previous two
        // entries remain and no task is running.
        parse("   ");
        Thread.sleep(500);
        assertEquals(2, entries().length);
        assertTrue(Gui.app.getContext().getTaskService().getTasks().isEmpty());
    }

    @Test
    public void aSolutionShowsItsTreeAndFStructureAndANodeItsOwn() throws Exception {
        showSolution("the dog sees the cat");
        Gui.waitFor(() -> fs.getContent().contains("see"));
        int annotated = tree.getPreferredSize().width;
        JCheckBox annotate = Gui.find(frame.getContentPane(), JCheckBox.class, "annotateCheckBox");
        Gui.onEdt(() -> annotate.doClick());
        // Turning annotation off must give a narrower tree, and turning it back on the exact
        // earlier width.
        Gui.waitFor(() -> tree.getPreferredSize().width > 1 && tree.getPreferredSize().width < annotated);
        Gui.onEdt(() -> annotate.doClick());
        Gui.waitFor(() -> tree.getPreferredSize().width == annotated);

        // node 2 is the subject NP
        MapEntry np = node("the dog sees the cat", 2);
        // The centre of the node's rectangle in the annotated layout.
        Point p = new Point((int) np.rectangle.getCenterX(), (int) np.rectangle.getCenterY());
        // A plain click on a node shows only that node's f-structure, which holds "NP2" and "dog"
        // but not the verb.
        mouse(tree, MouseEvent.MOUSE_CLICKED, 0, p, false);
        Gui.waitFor(() -> fs.getContent().contains("NP2") && fs.getContent().contains("dog") && !fs.getContent().contains("see"));
        // A shift-click opens the node's f-structure in a separate window titled with the solution
        // and node id.
        mouse(tree, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_DOWN_MASK, p, false);
        JMathFrame window = Gui.window(JMathFrame.class, f -> f.getTitle().equals("Solution 0, FS: 2"));
        Gui.onEdt(() -> window.dispose());
    }

    @Test
    public void popUpMenusSaveTheTreeAndTheFStructure() throws Exception {
        showSolution("the dog sleeps");
        // The first four bytes of the PNG file signature.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saveFromPopup(tree, "Save as PNG", "tree.png").toPath()), 4));
        assertTrue(new String(Files.readAllBytes(saveFromPopup(tree, "Save as SVG", "tree.svg").toPath()), "UTF-8").contains("<svg"));
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saveFromPopup(fs, "Save as PNG", "fs.png").toPath()), 4));
        // The MathML file must hold the verb of the sentence.
        assertTrue(new String(Files.readAllBytes(saveFromPopup(fs, "Save as MathML", "fs.xml").toPath()), "UTF-8").contains("sleep"));
    }

    @Test
    public void aScaledImageKeepsAPositiveSize() throws Exception {
        JImagePanel panel = new JImagePanel(true);
        panel.setImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
        for (int notch = 0; notch < 2; notch++) {
            // Two wheel notches; the test passes if painting afterwards throws nothing.
            panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0,
                    false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        }
        panel.paintComponent(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    @Test
    public void f1OpensTheDebugWindow() throws Exception {
        showSolution("the dog sleeps");
        // F1 in the sentence field opens the debug window.
        Gui.key(input, 0, KeyEvent.VK_F1);
        DebugFrame debug = Gui.window(DebugFrame.class, f -> true);
        JTree analysis = Gui.all(debug.getContentPane(), JTree.class).get(0);
        TreeModel model = analysis.getModel();
        assertTrue(model.getChildCount(model.getRoot()) > 0);
        // the first tree's root node stands after its solutions, and a node's children in order
        Object tree = model.getChild(model.getRoot(), 0);
        Object root = model.getChild(tree, model.getChildCount(tree) - 1);
        // The root node must be the tree's last child, and the model must report that same index
        // for it.
        assertEquals(model.getChildCount(tree) - 1, model.getIndexOfChild(tree, root));
        // The model must give index 1 for the node's child at position 1.
        assertEquals(1, model.getIndexOfChild(root, model.getChild(root, 1)));
        Gui.onEdt(() -> debug.dispose());
    }
}
