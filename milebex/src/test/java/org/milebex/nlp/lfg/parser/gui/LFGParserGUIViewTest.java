/*
 * Drives the main editor window through its menus, tool bar, keys and dialogs. It checks opening
 * and saving files, editing, options kept in local storage, the about box and the exit prompt. All
 * tests share one running program and the editor text area found in @BeforeClass, so state carries
 * from one test to the next in whatever order JUnit runs them; each test therefore sets the text
 * or loads a file first. Menu items are pressed later on the event thread, and their results are
 * polled with Gui.waitFor.
 */
package org.milebex.nlp.lfg.parser.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.LocalStorage;
import org.junit.BeforeClass;
import org.junit.Test;

public class LFGParserGUIViewTest {

    private static JTextArea text;
    private static LocalStorage storage;

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        text = Gui.find(Gui.view.getComponent(), JTextArea.class, "textArea");
        // The local storage files lie under the temporary home that Gui.start set.
        storage = Gui.app.getContext().getLocalStorage();
    }

    /**
     * Menus are found by component name, for example "fileMenu", not by their shown text.
     */
    private static JMenu menu(String name) {
        return Gui.find(Gui.view.getMenuBar(), JMenu.class, name);
    }

    /**
     * Matches the item by its shown text. It is queued with later so that a modal dialog the item
     * opens does not hold the test; an item that is not found throws on the event thread, and the
     * test then fails by a waitFor timeout.
     */
    private static void item(String menu, String itemText) throws Exception {
        Gui.later(() -> {
            for (JMenuItem item : Gui.all(menu(menu), JMenuItem.class)) {
                if (itemText.equals(item.getText())) {
                    item.doClick();
                    return;
                }
            }
            throw new AssertionError(itemText);
        });
    }

    private static File grammarFile(String name, String content) throws Exception {
        File file = new File(Gui.home, name);
        // Overwrites any file of the same name, so tests can reuse names.
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private static void load(File file) throws Exception {
        // Runs the view's open task through the program's task service, as the menu would.
        Gui.onEdt(() -> Gui.app.getContext().getTaskService().execute(Gui.view.open(file)));
        // A file that is set and not modified means the task has finished reading it.
        Gui.waitFor(() -> Gui.view.getFile().equals(file) && !Gui.view.isModified());
    }

    @Test
    public void theMainWindowShowsEditorMenusToolBarAndStatusBar() throws Exception {
        JMenuBar bar = Gui.view.getMenuBar();
        List<String> menus = new ArrayList<String>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
        }
        // Menu titles in menu-bar order.
        assertEquals(List.of("File", "Edit", "Parse", "Options", "Help"), menus);
        List<String> symbols = new ArrayList<String>();
        for (JButton b : Gui.all(Gui.view.getToolBar(), JButton.class)) {
            symbols.add(b.getText());
        }
        // The tool bar's symbol buttons in order; editingActionsAndTheSymbolButtons expects them
        // to insert these symbols.
        assertEquals(List.of("\u2191", "\u2193", "\u2190", "\u2192", "\u2208", "\u00ac", "\u2261"), symbols);
        assertNotNull(Gui.find(Gui.view.getStatusBar(), JLabel.class, "statusAnimationLabel").getIcon());
        // The progress bar is hidden while no task runs.
        assertFalse(Gui.find(Gui.view.getStatusBar(), JProgressBar.class, "progressBar").isVisible());
        Gui.onEdt(() -> {
            text.setText("S -> NP;\nNP -> N;");
            text.setCaretPosition(11);
        });
        // The label is read right after the caret change, so it must be updated within the same
        // event-thread call.
        assertEquals("Ln 2, Col 3", Gui.find(Gui.view.getComponent(), JLabel.class, "positionLabel").getText());
    }

    @Test
    public void openReadsTheFileAndRemembersItsFolderAndName() throws Exception {
        File folder = new File(Gui.home, "grammars");
        folder.mkdir();
        // Stored under "lastdir" so the chooser should open in this folder.
        storage.save(folder.getAbsolutePath(), "lastdir");
        File file = new File(folder, "open.gr");
        Files.write(file.toPath(), "S -> NP {\u2191 = \u2193;};".getBytes("UTF-8"));
        item("fileMenu", "Open...");
        JFileChooser chooser = Gui.chooser();
        assertEquals(folder.getAbsoluteFile(), chooser.getCurrentDirectory().getAbsoluteFile());
        // The filter lets folders through and accepts .gr files whatever the case of the
        // extension, but not other files.
        assertTrue(chooser.getFileFilter().accept(folder));
        assertTrue(chooser.getFileFilter().accept(new File(folder, "a.GR")));
        assertFalse(chooser.getFileFilter().accept(new File(folder, "a.txt")));
        Gui.choose(chooser, file);
        Gui.waitFor(() -> text.getText().equals("S -> NP {\u2191 = \u2193;};"));
        // the file is closed once read
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : descriptors) {
                assertFalse(file.getCanonicalFile().equals(fd.toFile().getCanonicalFile()));
            }
        }
        assertTrue(Gui.app.getMainFrame().getTitle().startsWith("open.gr - "));
        assertFalse(Gui.view.isModified());
        // The recent-files list in storage holds absolute paths.
        assertTrue(((List<?>) storage.load("recentfiles")).contains(file.getAbsolutePath()));

        // the recent files menu of the next start opens it without the chooser
        Gui.onEdt(() -> text.setText("changed"));
        // A fresh menu filled from storage by a new helper stands in for the menu at the next
        // start; its item shows the file name, not the path.
        JMenu recent = new JMenu();
        Gui.onEdt(() -> new RecentFilesHelper(recent, Gui.app, Gui.view));
        assertEquals("open.gr", recent.getItem(0).getText());
        Gui.onEdt(() -> recent.getItem(0).doClick());
        Gui.waitFor(() -> text.getText().equals("S -> NP {\u2191 = \u2193;};"));
    }

    @Test
    public void aFailedLoadIsReported() throws Exception {
        File missing = new File(Gui.home, "missing.gr");
        // Opens a file that does not exist, without the chooser.
        Gui.onEdt(() -> Gui.app.getContext().getTaskService().execute(Gui.view.open(missing)));
        Dialog dialog = Gui.dialog("Load Failed");
        assertTrue(Gui.message(dialog).contains("missing.gr"));
        Gui.click(dialog, "OK");
        // A failed load leaves the view's current file unchanged.
        assertFalse(Gui.view.getFile().equals(missing));
    }

    @Test
    public void saveWritesUtf8AndKeepsTheFormerFile() throws Exception {
        File file = grammarFile("save.gr", "old");
        load(file);
        // Save stays disabled until the text is modified.
        javax.swing.Action save = Gui.app.getContext().getActionMap(Gui.view).get("save");
        assertFalse(save.isEnabled());
        Gui.onEdt(() -> text.setText("new \u2191"));
        assertTrue(save.isEnabled());
        item("fileMenu", "Save");
        Gui.waitFor(() -> !Gui.view.isModified());
        // Compares raw bytes, so the arrow must be written as its UTF-8 bytes, not in the platform
        // encoding.
        assertArrayEquals("new \u2191".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
        // The content before the save stays in the same name with ".bak" added.
        assertEquals("old", new String(Files.readAllBytes(new File(Gui.home, "save.gr.bak").toPath()), "UTF-8"));

        Gui.onEdt(() -> text.setText("other"));
        item("fileMenu", "Save As...");
        File other = new File(Gui.home, "other.gr");
        Gui.choose(Gui.chooser(), other);
        // Waits until the new file exists and the view is no longer modified before reading it.
        Gui.waitFor(() -> other.exists() && !Gui.view.isModified());
        assertEquals("other", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
        assertTrue(Gui.app.getMainFrame().getTitle().startsWith("other.gr - "));
    }

    @Test
    public void editingActionsAndTheSymbolButtons() throws Exception {
        Gui.onEdt(() -> text.setText(""));
        // Each click inserts its symbol at the caret, which then moves past it, so the seven
        // clicks give the symbols in tool-bar order.
        for (JButton b : Gui.all(Gui.view.getToolBar(), JButton.class)) {
            Gui.onEdt(() -> b.doClick());
        }
        assertEquals("\u2191\u2193\u2190\u2192\u2208\u00ac\u2261", text.getText());
        // Undo takes back only the last insertion, so each symbol click is a separate edit.
        item("editMenu", "Undo");
        Gui.waitFor(() -> text.getText().equals("\u2191\u2193\u2190\u2192\u2208\u00ac"));
        item("editMenu", "Redo");
        Gui.waitFor(() -> text.getText().length() == 7);
        item("editMenu", "Select All");
        Gui.waitFor(() -> text.getSelectedText() != null && text.getSelectedText().length() == 7);
        // Selecting the first two symbols and deleting leaves five.
        Gui.onEdt(() -> text.select(0, 2));
        item("editMenu", "Delete");
        Gui.waitFor(() -> text.getText().equals("\u2190\u2192\u2208\u00ac\u2261"));
        // Ctrl on most platforms, Command on macOS.
        int ctrl = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        Gui.onEdt(() -> text.select(0, 1));
        // Cuts the first symbol, which the paste at offset 4 (the end) puts back last.
        Gui.key(text, ctrl, KeyEvent.VK_X);
        assertEquals("\u2192\u2208\u00ac\u2261", text.getText());
        Gui.onEdt(() -> text.setCaretPosition(4));
        Gui.key(text, ctrl, KeyEvent.VK_V);
        assertEquals("\u2192\u2208\u00ac\u2261\u2190", text.getText());
        Gui.onEdt(() -> text.select(0, 1));
        // Copies the first symbol and pastes it at offset 0, giving it twice.
        Gui.key(text, ctrl, KeyEvent.VK_C);
        Gui.onEdt(() -> text.setCaretPosition(0));
        Gui.key(text, ctrl, KeyEvent.VK_V);
        assertEquals("\u2192\u2192\u2208\u00ac\u2261\u2190", text.getText());
        // The key undo takes back only that paste, and Shift with the same key redoes it.
        Gui.key(text, ctrl, KeyEvent.VK_Z);
        assertEquals("\u2192\u2208\u00ac\u2261\u2190", text.getText());
        Gui.key(text, ctrl | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_Z);
        assertEquals("\u2192\u2192\u2208\u00ac\u2261\u2190", text.getText());
    }

    @Test
    public void theChosenFontIsAppliedAndKeptForTheNextStart() throws Exception {
        item("optionsMenu", "Font...");
        Dialog dialog = Gui.dialog("Select Font");
        // setSelectedValue compares with equals, so the boxed 20 matches the list's Integer entry.
        Gui.onEdt(() -> Gui.find(dialog, JList.class, "sizeList").setSelectedValue(20, false));
        Gui.click(dialog, "OK");
        Gui.waitFor(() -> text.getFont().getSize() == 20);
        // The whole Font is kept under the "font" key.
        assertEquals(20, ((Font) storage.load("font")).getSize());
        // A new view built now must read the stored font, which shows what the next start would
        // do.
        LFGParserGUIView next = Gui.onEdt(() -> new LFGParserGUIView(Gui.app));
        assertEquals(20, Gui.find(next.getComponent(), JTextArea.class, "textArea").getFont().getSize());
    }

    @Test
    public void aLookAndFeelIsKeptForTheNextStart() throws Exception {
        UIManager.LookAndFeelInfo metal = null;
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if (info.getName().equals("Metal")) {
                metal = info;
            }
        }
        // The menu holds one item for each installed look and feel.
        assertEquals(UIManager.getInstalledLookAndFeels().length, menu("lookAndFeelMenu").getItemCount());
        item("lookAndFeelMenu", "Metal");
        String name = metal.getClassName();
        // The class name is stored under "looknfeel"; a failed read counts as not stored yet.
        Gui.waitFor(() -> {
            try {
                return name.equals(storage.load("looknfeel"));
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void theAboutBoxShowsTheApplication() throws Exception {
        item("helpMenu", "About...");
        Dialog about = Gui.dialog("About: LFG Parser 1.0");
        List<String> labels = new ArrayList<String>();
        for (JLabel label : Gui.all(about, JLabel.class)) {
            labels.add(label.getText());
        }
        // The labels include the name, the version and "milebex".
        assertTrue(labels.toString(), labels.containsAll(List.of("LFG Parser", "1.0", "milebex")));
        Gui.click(about, "Close");
        Gui.waitFor(() -> !about.isShowing());
    }

    @Test
    public void exitAsksFirstWhenTheGrammarIsModified() throws Exception {
        load(grammarFile("exit.gr", "S -> NP;"));
        // Right after a load nothing is modified, so every exit listener must allow exit.
        for (Application.ExitListener listener : Gui.app.getExitListeners()) {
            assertTrue(listener.canExit(null));
        }
        // One appended space marks the grammar as modified.
        Gui.onEdt(() -> text.append(" "));
        item("fileMenu", "Exit");
        // "Select an Option" is JOptionPane's default title for a confirm dialog; its message
        // names the file.
        Dialog ask = Gui.dialog("Select an Option");
        assertTrue(Gui.message(ask).contains("exit.gr"));
        Gui.click(ask, "No");
        Gui.waitFor(() -> !ask.isShowing());
        // Answering No keeps the main frame showing.
        assertTrue(Gui.app.getMainFrame().isShowing());
    }
}
