/*
 * Builds the main window of a text editor for ".gr" files: a text area with menus, a tool bar of
 * insertable symbols, a status bar and a caret position label. The constructor creates the widgets
 * in initComponents, wires the status bar to background tasks through a TaskMonitor, and then runs
 * initMisc to attach listeners, undo/redo, key bindings, the popup menu, the recent-files menu and
 * the look-and-feel menu. Opening and saving run as framework Tasks (LoadFileTask, SaveFileTask)
 * whose success handlers update the shared file and modified state. Edits set modified to true,
 * and save, load and exit all read or reset that flag. Choices such as the last directory, font
 * and look and feel are stored in the framework's local storage under fixed keys.
 */
package org.milebex.nlp.lfg.parser.gui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoManager;

import org.milebex.nlp.lfg.parser.gui.tasks.LoadTextFileTask;
import org.milebex.nlp.lfg.parser.gui.tasks.SaveTextFileTask;
import org.milebex.swing.DeleteAction;
import org.milebex.swing.JSeparatorEx;
import org.milebex.swing.RedoAction;
import org.milebex.swing.ReplaceAction;
import org.milebex.swing.SearchAction;
import org.milebex.swing.SelectAllAction;
import org.milebex.swing.UndoAction;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

import say.swing.JFontChooser;

/**
 * The application's main frame.
 */
public class LFGParserGUIView extends FrameView implements ActionListener, RecentFilesHelper.canOpen
{

    private JMenuItem copyMenuItem;
    private JMenuItem cutMenuItem;
    private JMenu editMenu;
    private JMenuItem fontChooseMenuItem;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JScrollPane jScrollPane2;
    private JToolBar lfgToolBar;
    private JMenu lookAndFeelMenu;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private JMenuItem openMenuItem;
    private JMenu openRecentMenu;
    private JMenu optionsMenu;
    private JMenu parseMenu;
    private JMenuItem parseMenuItem;
    private JMenuItem pasteMenuItem;
    private JLabel positionLabel;
    private JProgressBar progressBar;
    private JMenuItem savAsMenuItem;
    private JMenuItem saveMenuItem;
    private JLabel statusAnimationLabel;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    private JTextArea textArea;
    /**
     * Clears the status message a fixed time after it was last set; it is created as one-shot in
     * the constructor.
     */
    private final Timer messageTimer;
    /**
     * Advances the busy animation one frame per tick while any task reports "started".
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen frames, loaded from the resource keys StatusBar.busyIcons[0] to
     * StatusBar.busyIcons[14]; the length of this array sets both the loop that loads them and the
     * wrap-around in the animation.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Index of the frame now shown; it is reset to 0 each time the animation starts.
     */
    private int busyIconIndex = 0;
    /**
     * Created on first use by showAboutBox and reused after that.
     */
    private JDialog aboutBox;
    private static final Logger logger = Logger.getLogger(LFGParserGUIView.class.getName());

    /**
     * Target of Save; a relative path, so until a file is opened or saved as, Save writes
     * "untitled.gr" in the process's working directory.
     */
    private File file = new File("untitled.gr");
    /**
     * True once the document changes and false after a successful load or save; it backs the
     * "modified" property that enables the save action and triggers the exit confirmation.
     */
    private boolean modified = false;
    /**
     * Maintains the Open Recent submenu and calls back into this view to open a chosen entry.
     */
    private RecentFilesHelper recentFilesHelper;

    public LFGParserGUIView(SingleFrameApplication application)
    {
        // initComponents must run before the code below, because the timers and the task listener
        // refer to labels and the progress bar that it creates.
        super(application);

        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Timeout in milliseconds, taken from the resource bundle; a missing key would fail here
        // while the view is being built.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                statusMessageLabel.setText("");
            }
        });
        // One-shot, so the label is cleared once per message rather than again and again.
        messageTimer.setRepeats(false);
        int animationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        for (int i = 0; i < busyIcons.length; i++)
        {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(animationRate, new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Wraps around after the last frame, for example index 14 goes to (14 + 1) % 15 =
                // 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Monitors the application's tasks and mirrors their lifecycle in the status bar: busy
        // icon and indeterminate bar on start, a determinate bar on progress, idle state on done,
        // and a timed text on message.
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName))
                {
                    // If a second task starts while the animation is already running, the current
                    // frame is kept and the animation is not restarted.
                    if (!busyIconTimer.isRunning())
                    {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                }
                else if ("done".equals(propertyName))
                {
                    // Also resets the bar to 0, so the next determinate run does not briefly show
                    // the old value.
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                }
                else if ("message".equals(propertyName))
                {
                    String text = (String) (evt.getNewValue());
                    // A null message shows as empty text, and restart makes the timeout count from
                    // this latest message.
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                }
                else if ("progress".equals(propertyName))
                {
                    // The progress value is an Integer and is unboxed here; the bar keeps its
                    // default 0 to 100 range, so for example 40 fills it two fifths.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });


        // Finalize initialization
        initMisc();
    }

    @Action
    public void showAboutBox()
    {
        // The dialog is built and positioned over the main frame only once; later calls just show
        // it again.
        if (aboutBox == null)
        {
            JFrame mainFrame = LFGParserGUIApp.getApplication().getMainFrame();
            aboutBox = new LFGParserGUIAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        LFGParserGUIApp.getApplication().show(aboutBox);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        mainPanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        textArea = new JTextArea();
        positionLabel = new JLabel();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        openMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        savAsMenuItem = new JMenuItem();
        openRecentMenu = new JMenu();
        JMenuItem exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        cutMenuItem = new JMenuItem();
        copyMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        parseMenu = new JMenu();
        parseMenuItem = new JMenuItem();
        optionsMenu = new JMenu();
        fontChooseMenuItem = new JMenuItem();
        lookAndFeelMenu = new JMenu();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        lfgToolBar = new JToolBar();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jButton7 = new JButton();

        mainPanel.setName("mainPanel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // The column and row counts only set a preferred size; the scroll pane and layout decide
        // the real size.
        textArea.setColumns(20);
        textArea.setRows(5);
        textArea.setName("textArea"); // NOI18N
        jScrollPane2.setViewportView(textArea);

        // Resources for this view class provide every label text below under keys of the form
        // "<componentName>.text".
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getResourceMap(LFGParserGUIView.class);
        positionLabel.setText(resourceMap.getString("positionLabel.text")); // NOI18N
        positionLabel.setName("positionLabel"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally the scroll pane stretches from a minimum of 376 pixels up without limit,
        // and the position label is pushed to the right edge by a flexible gap.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(positionLabel)))
                .addContainerGap())
        );
        // Vertically the text area takes all extra height and the position label sits just below
        // it.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(positionLabel))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Action map for this view instance: keys such as "open", "save", "saveAs", "runGrammar",
        // "chooseFont" and "showAboutBox" are bound to the @Action methods of this class by name,
        // so renaming a method breaks its menu item.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getActionMap(LFGParserGUIView.class, this);
        openMenuItem.setAction(actionMap.get("open")); // NOI18N
        openMenuItem.setText(resourceMap.getString("openMenuItem.text")); // NOI18N
        openMenuItem.setName("openMenuItem"); // NOI18N
        fileMenu.add(openMenuItem);

        saveMenuItem.setAction(actionMap.get("save")); // NOI18N
        saveMenuItem.setText(resourceMap.getString("saveMenuItem.text")); // NOI18N
        saveMenuItem.setName("saveMenuItem"); // NOI18N
        fileMenu.add(saveMenuItem);

        savAsMenuItem.setAction(actionMap.get("saveAs")); // NOI18N
        savAsMenuItem.setText(resourceMap.getString("savAsMenuItem.text")); // NOI18N
        savAsMenuItem.setName("savAsMenuItem"); // NOI18N
        fileMenu.add(savAsMenuItem);

        openRecentMenu.setText(resourceMap.getString("openRecentMenu.text")); // NOI18N
        openRecentMenu.setName("openRecentMenu"); // NOI18N
        fileMenu.add(openRecentMenu);

        // The item's text comes from the "quit" action itself, which is why no setText follows.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        cutMenuItem.setAction(actionMap.get("cut")); // NOI18N
        cutMenuItem.setText(resourceMap.getString("cutMenuItem.text")); // NOI18N
        cutMenuItem.setName("cutMenuItem"); // NOI18N
        editMenu.add(cutMenuItem);

        copyMenuItem.setAction(actionMap.get("copy")); // NOI18N
        copyMenuItem.setText(resourceMap.getString("copyMenuItem.text")); // NOI18N
        copyMenuItem.setName("copyMenuItem"); // NOI18N
        editMenu.add(copyMenuItem);

        pasteMenuItem.setAction(actionMap.get("paste")); // NOI18N
        pasteMenuItem.setText(resourceMap.getString("pasteMenuItem.text")); // NOI18N
        pasteMenuItem.setName("pasteMenuItem"); // NOI18N
        editMenu.add(pasteMenuItem);

        menuBar.add(editMenu);

        parseMenu.setText(resourceMap.getString("parseMenu.text")); // NOI18N
        parseMenu.setName("parseMenu"); // NOI18N

        parseMenuItem.setAction(actionMap.get("runGrammar")); // NOI18N
        parseMenuItem.setText(resourceMap.getString("parseMenuItem.text")); // NOI18N
        parseMenuItem.setName("parseMenuItem"); // NOI18N
        parseMenu.add(parseMenuItem);

        menuBar.add(parseMenu);

        optionsMenu.setText(resourceMap.getString("optionsMenu.text")); // NOI18N
        optionsMenu.setName("optionsMenu"); // NOI18N

        fontChooseMenuItem.setAction(actionMap.get("chooseFont")); // NOI18N
        fontChooseMenuItem.setText(resourceMap.getString("fontChooseMenuItem.text")); // NOI18N
        fontChooseMenuItem.setName("fontChooseMenuItem"); // NOI18N
        optionsMenu.add(fontChooseMenuItem);

        lookAndFeelMenu.setText(resourceMap.getString("lookAndFeelMenu.text")); // NOI18N
        lookAndFeelMenu.setName("lookAndFeelMenu"); // NOI18N
        optionsMenu.add(lookAndFeelMenu);

        menuBar.add(optionsMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // The message label sits at the left and the progress bar and busy icon at the right, with
        // a gap of at least 226 pixels between them that takes up any extra width.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(ComponentPlacement.RELATED, 226, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        // The tool bar's buttons are registered in initMisc, where each one inserts its own text
        // into the editor.
        lfgToolBar.setRollover(true);
        lfgToolBar.setName("Symbols"); // NOI18N

        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        // Non-focusable buttons leave keyboard focus and the caret in the text area, so a click
        // inserts at the current position.
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setName("jButton1"); // NOI18N
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton1);

        jButton2.setText(resourceMap.getString("jButton2.text")); // NOI18N
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setName("jButton2"); // NOI18N
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton2);

        jButton3.setText(resourceMap.getString("jButton3.text")); // NOI18N
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setName("jButton3"); // NOI18N
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton3);

        jButton4.setText(resourceMap.getString("jButton4.text")); // NOI18N
        jButton4.setFocusable(false);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setName("jButton4"); // NOI18N
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton4);

        jButton5.setText(resourceMap.getString("jButton5.text")); // NOI18N
        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        // Buttons 5 and 6 are fixed at 23 by 29 pixels, while the others size themselves from
        // their text.
        jButton5.setMaximumSize(new Dimension(23, 29));
        jButton5.setMinimumSize(new Dimension(23, 29));
        jButton5.setName("jButton5"); // NOI18N
        jButton5.setPreferredSize(new Dimension(23, 29));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton5);

        jButton6.setText(resourceMap.getString("jButton6.text")); // NOI18N
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMaximumSize(new Dimension(23, 29));
        jButton6.setMinimumSize(new Dimension(23, 29));
        jButton6.setName("jButton6"); // NOI18N
        jButton6.setPreferredSize(new Dimension(23, 29));
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton6);

        jButton7.setText(resourceMap.getString("jButton7.text")); // NOI18N
        jButton7.setFocusable(false);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setName("jButton7"); // NOI18N
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        lfgToolBar.add(jButton7);

        // Hands the built panels and bars to the framework, which places them in the main frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
        setToolBar(lfgToolBar);
    }// </editor-fold>//GEN-END:initComponents

    private void initMisc()
    {
        // Every insert, removal or attribute change marks the document modified, including the
        // programmatic setText done after a load.
        textArea.getDocument().addDocumentListener(new DocumentListener()
        {

            public void changedUpdate(DocumentEvent e)
            {
                setModified(true);
            }

            public void insertUpdate(DocumentEvent e)
            {
                setModified(true);
            }

            public void removeUpdate(DocumentEvent e)
            {
                setModified(true);
            }
        });

        // ask for confirmation on exit
        getApplication().addExitListener(new ConfirmExit());

        // restore last font from local storage
        try {
            // The font was saved under the key "font" by chooseFont; with nothing stored, the area
            // keeps its default font.
            Font f = (Font) getContext().getLocalStorage().load("font");
            if (f != null) {
                textArea.setFont(f);
            }
        } catch (IOException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        }

        // update status bar label on caret movement
        textArea.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                int line = -1;
                int col = -1;

                try {
                    // Offsets are 0-based; for the text "abc\ndefgh" with the caret at offset 7,
                    // the caret is on line index 1, which starts at 4, so col = 3 and the label
                    // reads "Ln 2, Col 4".
                    int caret = textArea.getCaretPosition();
                    line = textArea.getLineOfOffset(caret);
                    col = caret - textArea.getLineStartOffset(line);

                    // convert "0-based" coordinates on screen to user readable
                    col++;
                    line++;
                } catch(Exception ex) { /* noop */ }

                // If the position lookup fails, line or col stays at -1 or 0, and the label is
                // then cleared instead of showing a wrong position.
                String indicator = "";
                if(line > 0 && col > 0)
                    indicator = String.format("Ln %d, Col %d", line, col);

                positionLabel.setText(indicator);
            }
        });

        // setup undo manager
        final UndoManager undo = new UndoManager();
        // Both actions share one UndoManager, so they must be updated together after every change.
        final UndoAction undoAction = new UndoAction(undo, "Undo");
        final RedoAction redoAction = new RedoAction(undo, "Redo");
        // Starts with both actions disabled, since the new manager holds no edits.
        undoAction.setEnabled(undo.canUndo());
        redoAction.setEnabled(undo.canRedo());
        textArea.getDocument().addUndoableEditListener(new UndoableEditListener() {

            public void undoableEditHappened(UndoableEditEvent e) {
                // Each edit reported by the document is recorded first, and only then is the
                // enabled state read back from the manager.
                undo.addEdit(e.getEdit());
                undoAction.setEnabled(undo.canUndo());
                redoAction.setEnabled(undo.canRedo());
            }
        });
        // Undo and redo change the document but record no edit; this keeps the other one enabled.
        textArea.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                undoAction.setEnabled(undo.canUndo());
                redoAction.setEnabled(undo.canRedo());
            }
        });
        // Application-wide action map; only the cut, copy and paste entries are taken from it for
        // the popup below.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getActionMap();

        // setup undo/redo
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");
        textArea.getActionMap().put("Undo", undoAction);
        // Shift added to the same key as Undo gives Redo.
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.SHIFT_DOWN_MASK), "Redo");
        textArea.getActionMap().put("Redo", redoAction);

        // setup search/replace
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Find");
        // Find and Replace both act on this text area and are given the application instance.
        textArea.getActionMap().put("Find", new SearchAction(LFGParserGUIApp.getApplication(), textArea, "Find"));

        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Replace");
        textArea.getActionMap().put("Replace", new ReplaceAction(LFGParserGUIApp.getApplication(), textArea, "Replace"));

        // setup delete
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "delete");
        textArea.getActionMap().put("delete", new DeleteAction(textArea, "Delete"));

        // select all
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "SelectAll");
        textArea.getActionMap().put("SelectAll", new SelectAllAction(textArea, "Select All"));


        // modify edit menu
        editMenu.add(textArea.getActionMap().get("delete"));
        editMenu.add(new JSeparatorEx());
        editMenu.add(textArea.getActionMap().get("Undo"));
        editMenu.add(textArea.getActionMap().get("Redo"));
        editMenu.add(new JSeparatorEx());
        editMenu.add(textArea.getActionMap().get("SelectAll"));
        editMenu.add(new JSeparatorEx());
        editMenu.add(textArea.getActionMap().get("Find"));
        editMenu.add(textArea.getActionMap().get("Replace"));

        // implement custom popup menu
        JPopupMenu popup = new JPopupMenu();
        // Cut, copy and paste come from the application action map while the rest come from the
        // text area's own map.
        popup.add(actionMap.get("cut"));
        popup.add(actionMap.get("copy"));
        popup.add(actionMap.get("paste"));
        popup.add(textArea.getActionMap().get("delete"));
        popup.add(new JSeparatorEx());
        popup.add(textArea.getActionMap().get("Undo"));
        popup.add(textArea.getActionMap().get("Redo"));
        popup.add(new JSeparatorEx());
        popup.add(textArea.getActionMap().get("SelectAll"));
        popup.add(new JSeparatorEx());
        popup.add(textArea.getActionMap().get("Find"));
        popup.add(textArea.getActionMap().get("Replace"));

        textArea.setComponentPopupMenu(popup);

        // init tool bar
        jButton1.addActionListener(this);
        jButton2.addActionListener(this);
        jButton3.addActionListener(this);
        jButton4.addActionListener(this);
        jButton5.addActionListener(this);
        jButton6.addActionListener(this);
        jButton7.addActionListener(this);

        // The view passes itself in as the callback used when a recent entry is picked.
        recentFilesHelper = new RecentFilesHelper(openRecentMenu, getApplication(), this);

        // Precondition: construction must happen on the event dispatch thread; otherwise a
        // RuntimeException stops initialization before the look-and-feel menu is filled.
        if (!EventQueue.isDispatchThread()) throw new RuntimeException();

        // One menu item for each look and feel installed in this runtime, each carrying its own
        // LNFAction.
        for(LookAndFeelInfo lnf : UIManager.getInstalledLookAndFeels()) {
            JMenuItem item = new JMenuItem(new LNFAction(LFGParserGUIApp.getApplication(), lnf));
            lookAndFeelMenu.add(item);
        }
    }

    public File getFile()
    {
        return file;
    }

    private void setFile(File file)
    {
        File old = this.file;
        this.file = file;
        String appId = getResourceMap().getString("Application.id");
        getFrame().setTitle(file.getName() + " - " + appId);
        firePropertyChange("file", old, this.file);
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * Fires "modified"; the save action's enabledProperty listens for this event, so the flag must
     * only be changed through this method.
     */
    private void setModified(boolean modified)
    {
        boolean old = this.modified;
        this.modified = modified;
        firePropertyChange("modified", old, this.modified);
    }

    /**
     * Shows an open dialog that starts in the last directory used; on approval it records that
     * directory and the file in the recent list and returns a load task, and on cancel it returns
     * null so nothing is loaded.
     */
    @Action()
    public Task open()
    {
        JFileChooser fileChooser = createFileChooser("openFileChooser");

        // load last working directory from local storage if available
        LocalStorage storage = getContext().getLocalStorage();
        try {
            // The directory is stored as a path string under "lastdir", a key shared with saveAs.
            String lastDir = (String) storage.load("lastdir");

            if(null != lastDir)
                fileChooser.setCurrentDirectory(new File(lastDir));
        } catch (IOException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NullPointerException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        }


        int ret = fileChooser.showOpenDialog(getFrame());

        LoadFileTask task = null;
        if(JFileChooser.APPROVE_OPTION == ret)
        {
            // persist current working directory to local storage
            storage = getContext().getLocalStorage();
            try {
                // The directory the user was in when confirming is stored, so the next open or
                // save dialog starts there.
                storage.save(fileChooser.getCurrentDirectory().getAbsolutePath(),
                    "lastdir");
            } catch (IOException ex) {
                Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
            }

            recentFilesHelper.addRecentFile(fileChooser.getSelectedFile());

            task = new LoadFileTask(fileChooser.getSelectedFile());
        }

        return task;
    }

    /**
     * Opens a given file with no dialog and does not update "lastdir"; the file is still moved
     * into the recent list.
     */
    public Task open(File file)
    {
        recentFilesHelper.addRecentFile(file);
        return new LoadFileTask(file);
    }

    /**
     * Handles the tool bar buttons: with no explicit action command, a button's command is its
     * text, so that text replaces the current selection or is inserted at the caret.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        textArea.replaceSelection(command);
    }

    /**
     * Enabled only while "modified" is true, and it writes to the current file without asking for
     * a name.
     */
    @Action(enabledProperty = "modified")
    public Task save()
    {
        // The text is captured when the task is built, so typing done while the save runs is not
        // part of the saved content.
        return new SaveFileTask(getFile());
    }

    @Action()
    public Task saveAs()
    {
        // Same directory handling as open, but with a save dialog; the chosen file is not added to
        // the recent list here.
        JFileChooser fileChooser = createFileChooser("saveAsFileChooser");

        // load last working directory from local storage if available
        LocalStorage storage = getContext().getLocalStorage();
        try {
            String lastDir = (String) storage.load("lastdir");

            if(null != lastDir)
                fileChooser.setCurrentDirectory(new File(lastDir));
        } catch (IOException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NullPointerException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        }

        int ret = fileChooser.showSaveDialog(getFrame());

        SaveFileTask task = null;
        if(JFileChooser.APPROVE_OPTION == ret)
        {
            // persist current working directory to local storage
            storage = getContext().getLocalStorage();
            try {
                storage.save(fileChooser.getCurrentDirectory().getAbsolutePath(),
                    "lastdir");
            } catch (IOException ex) {
                Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
            }

            task = new SaveFileTask(fileChooser.getSelectedFile());
        }

        return task;
    }

    /**
     * The key is a resource prefix, for example "openFileChooser" reads
     * "openFileChooser.dialogTitle"; every chooser gets the same ".gr" filter.
     */
    private JFileChooser createFileChooser(String key)
    {
        final JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(getResourceMap().getString(key + ".dialogTitle"));
        String desc = getResourceMap().getString("txtFileExtensionDescription");
        fc.setFileFilter(new TextFileFilter(desc));
        return fc;
    }

    private class SaveFileTask extends SaveTextFileTask
    {
        SaveFileTask(File file)
        {
            super(LFGParserGUIView.this.getApplication(), file, textArea.getText());
        }

        @Override
        protected void succeeded(Void result)
        {
            // Runs after the write finished: the title and "file" property are updated, and the
            // document counts as unmodified, which disables Save.
            setFile(getFile());
            setModified(false);
        }

        @Override
        protected void failed(Throwable error)
        {
            // The failure is logged and shown in an error dialog; the file and modified state are
            // left unchanged, so Save stays enabled.
            logger.log(Level.WARNING, "couldn't save " + getFile(), error);
            String msg = getResourceMap().getString("saveFailedMessage", getFile());
            String title = getResourceMap().getString("saveFailedTitle");
            JOptionPane.showMessageDialog(getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    private class LoadFileTask extends LoadTextFileTask
    {
        LoadFileTask(File file)
        {
            super(LFGParserGUIView.this.getApplication(), file);
        }

        @Override
        protected void succeeded(String text)
        {
            // Order matters: setText fires document events that set modified to true through the
            // listener in initMisc, so setModified(false) must come after it.
            setFile(getFile());
            textArea.setText(text);
            setModified(false);
        }

        @Override
        protected void failed(Throwable error)
        {
            // On a failed load the text area and current file are left as they were.
            logger.log(Level.WARNING, "couldn't load " + getFile(), error);
            String msg = getResourceMap().getString("loadFailedMessage", getFile());
            String title = getResourceMap().getString("loadFailedTitle");
            JOptionPane.showMessageDialog(getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    private class ConfirmExit implements Application.ExitListener
    {

        /**
         * With unsaved changes the user is asked through a Yes/No/Cancel dialog; only Yes allows
         * the exit, which then goes ahead without saving, while No, Cancel or closing the dialog
         * keep the application open.
         */
        public boolean canExit(EventObject event)
        {
            if (isModified())
            {
                String text = getResourceMap().getString("confirmTextExit", getFile());
                int option = JOptionPane.showConfirmDialog(getFrame(), text);

                return option == JOptionPane.YES_OPTION;
            }

            return true;
        }

        /**
         * Nothing needs cleanup when the application exits.
         */
        public void willExit(EventObject event)
        {
        }
    }

    private static class TextFileFilter extends FileFilter
    {

        private final String description;

        TextFileFilter(String description)
        {
            this.description = description;
        }

        @Override
        public boolean accept(File file)
        {
            // Directories are always accepted so the user can move through folders in the dialog.
            if (file.isDirectory())
            {
                return true;
            }
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            // The dot must be neither the first nor the last character: "rules.GR" and "a.b.gr"
            // pass, while ".gr" (dot at 0) and "rules." (nothing after the dot) fail.
            if (i > 0 && i < filename.length() - 1)
            {
                String suffix = filename.substring(i + 1);
                if ("gr".equalsIgnoreCase(suffix))
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription()
        {
            return description;
        }
    }

    /**
     * Opens a new LFGSolutionFrame for this view on each call, placed over the main frame; it
     * returns null, so no background task is started.
     */
    @Action
    public Task runGrammar()
    {
        JFrame mainFrame = LFGParserGUIApp.getApplication().getMainFrame();
        LFGSolutionFrame frame = new LFGSolutionFrame(LFGParserGUIView.this);
        frame.setLocationRelativeTo(mainFrame);
        LFGParserGUIApp.getApplication().show(frame);
        return null; 
    }

    /**
     * Returns the live editor text, including changes that have not been saved.
     */
    public String getGrammar() {
        return this.textArea.getText();
    }

    /**
     * Opens a font dialog preset to the stored font; on OK the font is applied to the text area
     * and saved under "font", the same key initMisc reads at startup.
     */
    @Action
    public void chooseFont() {
        JFontChooser chooser = new JFontChooser();

        // restore selected font from local storage
        LocalStorage storage = getContext().getLocalStorage();
        try {
            Font f = (Font) storage.load("font");
            
            if(null != f)
                chooser.setSelectedFont(f);
        } catch (IOException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        }

        int choice = chooser.showDialog(getFrame());

        if(choice == JFontChooser.OK_OPTION) {
            Font f = chooser.getSelectedFont();
            textArea.setFont(f);

            // persist font to local storage
            storage = getContext().getLocalStorage();
            try {
                storage.save(f, "font");
            } catch (IOException ex) {
                Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Menu action for one installed look and feel, labelled with its display name.
     */
    private class LNFAction extends AbstractAction
    {
        private LookAndFeelInfo lnf;
        private LFGParserGUIApp application;

        private LNFAction(LFGParserGUIApp application, LookAndFeelInfo lnf) {
            super(lnf.getName());
            this.lnf = lnf;
            this.application = application;
        }

        /**
         * Stores the chosen look-and-feel class name under the key "looknfeel" in local storage; a
         * failed write is only logged.
         */
        public void actionPerformed(ActionEvent ae) {
            // persist selected look and feel class to local storage
            LocalStorage storage = getContext().getLocalStorage();
            try {
                storage.save(lnf.getClassName(), "looknfeel");
            } catch (IOException ex) {
                Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
