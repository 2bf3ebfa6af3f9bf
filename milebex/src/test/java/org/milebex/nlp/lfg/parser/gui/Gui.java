/*
 * Starts the application once per JVM with user.home pointed at a new temporary folder, then gives
 * the window tests helpers to run code on the Swing event thread, poll for conditions, and find
 * and operate components and windows. start fills the shared static fields, and every other helper
 * that reads them needs it to have run first. The polling helpers (waitFor, window, dialog,
 * chooser) check their condition on the event thread every 50 ms for up to 20 seconds. Actions
 * that open a modal dialog go through later, so the test thread is not held until the dialog
 * closes.
 */
package org.milebex.nlp.lfg.parser.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all window tests, with its local storage in a folder of its own, and
 * finds and drives its windows.
 */
final class Gui {

    /**
     * Temporary home folder, set once by start and shared by every test class in the same JVM;
     * tests also write their own files here.
     */
    static File home;
    static LFGParserGUIApp app;
    static LFGParserGUIView view;

    private Gui() {
    }

    static synchronized void start() throws Exception {
        if (app != null) {
            return;
        }
        home = Files.createTempDirectory("lfg-home").toFile();
        // Set before main so the program started next takes the temporary folder as its home.
        System.setProperty("user.home", home.getPath());
        LFGParserGUIApp.main(new String[0]);
        // The main view and frame are read only once this holds, so the casts below cannot meet
        // another view type or a frame that is not yet showing.
        waitFor(() -> LFGParserGUIApp.getApplication().getMainView() instanceof LFGParserGUIView
                && LFGParserGUIApp.getApplication().getMainFrame().isShowing());
        app = LFGParserGUIApp.getApplication();
        view = (LFGParserGUIView) app.getMainView();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Twenty-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 20000;
        // The condition runs on the event thread, so it reads Swing state there rather than from
        // the test thread.
        while (!onEdt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                List<String> shown = new ArrayList<String>();
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        // On timeout the message lists the titles of showing dialogs and the names
                        // of other showing windows, to show what was on screen instead.
                        shown.add(w instanceof Dialog ? ((Dialog) w).getTitle() : w.getName());
                    }
                }
                throw new AssertionError("timed out; showing: " + shown);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Runs the callable through invokeAndWait and rethrows any Exception it threw on the calling
     * thread. Errors such as AssertionError are not caught here, so invokeAndWait reports them
     * wrapped in an InvocationTargetException. Like invokeAndWait, it must not be called from the
     * event thread itself.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static void onEdt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    /**
     * Runs an action that opens a modal dialog, without waiting for it.
     */
    static void later(Runnable run) {
        // Anything the action throws is raised on the event thread, not in the test, so a failure
        // inside it shows up only as a later waitFor timeout.
        SwingUtilities.invokeLater(run);
    }

    /**
     * Presses a key in the component, as the key bindings and key dispatchers see it.
     */
    static void key(Component c, int modifiers, int keyCode) throws Exception {
        // Only KEY_PRESSED is sent, with no KEY_TYPED, so only bindings on pressed keys react. The
        // handlers run before this returns, so the caller can assert on the result straight away.
        onEdt(() -> c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Depth-first walk that lists each match before its descendants; root itself is never
     * included.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // a menu holds its items in its pop-up, not among its own components
        Component[] parts = root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents();
        for (Component c : parts) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the first match in the order of all; a missing name fails with the name as the
     * message.
     */
    static <T extends Component> T find(Container root, Class<T> type, String name) {
        for (T c : all(root, type)) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Waits for a showing window of the type that passes the test.
     */
    static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
        // Kept across polls, so once a window matches the wait ends; when several match in one
        // poll, the last in Window.getWindows order wins.
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    found.set(type.cast(w));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static Dialog dialog(String title) throws Exception {
        // The title must match exactly.
        return window(Dialog.class, d -> title.equals(d.getTitle()));
    }

    static String message(Dialog dialog) {
        // Takes the first option pane inside the dialog; String.valueOf turns a message that is
        // not a String into its toString text.
        return String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
    }

    /**
     * Presses the first button, menu item or check box whose text is equal, in the order of all.
     * It runs inside invokeAndWait, so a button that opens a modal dialog would hold the caller;
     * use later for such buttons.
     */
    static void click(Container root, String text) throws Exception {
        onEdt(() -> {
            for (AbstractButton b : all(root, AbstractButton.class)) {
                if (text.equals(b.getText())) {
                    b.doClick();
                    return;
                }
            }
            throw new AssertionError(text);
        });
    }

    /**
     * The file chooser that is open now.
     */
    static JFileChooser chooser() throws Exception {
        // Any showing dialog that holds a file chooser counts, whatever its title.
        Dialog dialog = window(Dialog.class, d -> !all(d, JFileChooser.class).isEmpty());
        return all(dialog, JFileChooser.class).get(0);
    }

    static void choose(JFileChooser chooser, File file) throws Exception {
        // Selecting the file and approving it acts like typing the name and pressing the approve
        // button: the chooser's dialog closes and its show method returns APPROVE_OPTION.
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
