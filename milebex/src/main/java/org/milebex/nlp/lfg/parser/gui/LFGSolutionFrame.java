/*
 * Shows the parse results for one input sentence in a Swing window. Typing text and pressing the
 * parse button starts a background grammar task, and a successful result refills the solution list
 * with one row per solution. Selecting a row renders that solution's tree from SVG in the upper
 * pane and its first MathML feature structure in the lower pane. Clicking a hit region of the tree
 * shows that region's structure, or opens it in its own window when Shift is held. Trees, hit maps
 * and MathML are fetched lazily from the analysis and cached per solution index, and a new
 * analysis discards every cache.
 */
package org.milebex.nlp.lfg.parser.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.undo.UndoManager;
import javax.xml.transform.stream.StreamSource;

import net.sourceforge.jeuclid.MathMLParserSupport;
import net.sourceforge.jeuclid.context.LayoutContextImpl;
import net.sourceforge.jeuclid.converter.Converter;
import net.sourceforge.jeuclid.parser.Parser;
import net.sourceforge.jeuclid.swing.JMathComponent;

import org.apache.batik.transcoder.TranscoderException;
import org.milebex.batik.SVG2PNGHelper;
import org.milebex.batik.transcoder.image.BufferedImageTranscoder;
import org.milebex.nlp.jsyntaxtree.MapEntry;
import org.milebex.nlp.lfg.parser.gui.debug.DebugFrame;
import org.milebex.nlp.lfg.parser.gui.tasks.RunGrammarTask;
import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.swing.DeleteAction;
import org.milebex.swing.JImagePanel;
import org.milebex.swing.JMathFrame;
import org.milebex.swing.JSeparatorEx;
import org.milebex.swing.RedoAction;
import org.milebex.swing.SelectAllAction;
import org.milebex.swing.UndoAction;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Acts as both view and controller: the fields below hold the latest analysis, its per-solution
 * caches and the entries of the solution now on screen, and the listeners and actions wired in
 * init read and replace them.
 */
public class LFGSolutionFrame extends JFrame {

    private JCheckBox annotateCheckBox;
    private JTextField inputTextField;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JButton parseButton;
    private JList solutionList;
    private JSplitPane viewsSplitPane;

    /**
     * The popup menus and the two views are built at field initialisation, so they already exist
     * when init fills the menus and puts the views into the split pane.
     */
    private JPopupMenu treePopupMenu = new JPopupMenu();
    private JPopupMenu fsPopupMenu = new JPopupMenu();
    private JImagePanel treeView = new JImagePanel();
    private JMathComponent fsView = new JMathComponent();
    
    /**
     * Latest analysis passed to update; null before the first successful parse. The cache getters
     * and the F1 debug frame read it.
     */
    private LFGAnalysis analysis;
    /**
     * Supplies the grammar in runGrammar; the no-argument constructor leaves it null.
     */
    private LFGParserGUIView view;

    /**
     * Tree SVG per solution index when annotation is off; images2 holds the annotated variant, so
     * toggling the checkbox never mixes the two.
     */
    private TreeMap<Integer,String> images1 = new TreeMap<Integer,String>();
    private TreeMap<Integer,String> images2 = new TreeMap<Integer,String>();
    /**
     * Hit regions per solution, again split by annotation mode, because the regions belong to the
     * image they were produced with.
     */
    private TreeMap<Integer,ArrayList<MapEntry>> maps1 = new TreeMap<Integer,ArrayList<MapEntry>>();
    private TreeMap<Integer,ArrayList<MapEntry>> maps2 = new TreeMap<Integer,ArrayList<MapEntry>>();
    /**
     * Per solution, maps a feature-structure id to its MathML text; the ids match MapEntry.id,
     * which is how a clicked tree region finds its structure. Annotation mode does not affect it.
     */
    private TreeMap<Integer,TreeMap<Integer,String>> mathmls = new TreeMap<Integer,TreeMap<Integer,String>>();
    /**
     * Entries of the solution now displayed; all three are null until a solution is shown, and
     * update sets them back to null.
     */
    private String currentTree;
    private ArrayList<MapEntry> currentMap;
    private TreeMap<Integer, String> currentMathMl;
    
    /**
     * Mirrors the checkbox; it starts true to match the checkbox's initial selection.
     */
    private boolean annotateTree = true;

    /** Creates new form ParserForm */
    public LFGSolutionFrame() {
        // Must run before init, since init puts the views into viewsSplitPane and adds listeners
        // to solutionList, both created here.
        initComponents();
        
        init();
    }

    public LFGSolutionFrame( LFGParserGUIView view ) {
        // this() builds the whole interface before view is assigned, so nothing run during
        // construction may use view; runGrammar reads it only when the button is pressed.
        this();
        this.view = view;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        solutionList = new JList<>();
        viewsSplitPane = new JSplitPane();
        inputTextField = new JTextField();
        parseButton = new JButton();
        annotateCheckBox = new JCheckBox();

        // Replaced by DISPOSE_ON_CLOSE in init, which runs afterwards and therefore wins.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setName("ParserForm");

        jSplitPane1.setName("jSplitPane1");

        jScrollPane1.setName("jScrollPane1");

        // The five fixed items never appear at run time, because init replaces the data with an
        // empty array.
        solutionList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        solutionList.setName("solutionList");
        jScrollPane1.setViewportView(solutionList);

        jSplitPane1.setLeftComponent(jScrollPane1);

        viewsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        viewsSplitPane.setResizeWeight(0.5);
        // The application framework's resource map supplies the tooltip and the texts of the
        // field, button and checkbox.
        ResourceMap resourceMap = ((LFGParserGUIApp)Application.getInstance(LFGParserGUIApp.class)).getContext().getResourceMap(LFGSolutionFrame.class);
        viewsSplitPane.setToolTipText(resourceMap.getString("viewsSplitPane.toolTipText")); // NOI18N
        viewsSplitPane.setName("viewsSplitPane"); // NOI18N
        jSplitPane1.setRightComponent(viewsSplitPane);

        inputTextField.setText(resourceMap.getString("inputTextField.text")); // NOI18N
        inputTextField.setName("inputTextField"); // NOI18N

        // Binds the button and checkbox to the @Action methods runGrammar and setAnnotateTree by
        // their names; renaming either method breaks the binding without a compile error.
        ActionMap actionMap = ((LFGParserGUIApp)Application.getInstance(LFGParserGUIApp.class)).getContext().getActionMap(LFGSolutionFrame.class, this);
        parseButton.setAction(actionMap.get("runGrammar")); // NOI18N
        // Set after setAction so the resource text overrides the text taken from the action.
        parseButton.setText(resourceMap.getString("parseButton.text")); // NOI18N
        parseButton.setName("parseButton"); // NOI18N

        annotateCheckBox.setAction(actionMap.get("setAnnotateTree")); // NOI18N
        // Starts selected, matching annotateTree = true.
        annotateCheckBox.setSelected(true);
        annotateCheckBox.setText(resourceMap.getString("annotateCheckBox.text")); // NOI18N
        annotateCheckBox.setName("annotateCheckBox"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Puts the text field, button and checkbox in one row above the split pane; the split pane
        // takes all extra width and height, with 769 by 415 as its preferred size.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 769, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(inputTextField)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(parseButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(annotateCheckBox)))
                                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(inputTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(parseButton)
                                .addComponent(annotateCheckBox))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes declared in the layout.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Switches to the Nimbus look and feel when it is installed; any failure is only logged
        // and the default look stays.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new LFGSolutionFrame().setVisible(true);
            }
        });
    }

    private void init() {
        
        setTitle("LFG Parser");
        // Closing disposes only this frame rather than ending the program, and disposal fires the
        // windowClosed handler registered further down.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Tree view goes in the upper half, feature-structure view in the lower half, each
        // scrollable for large renderings.
        JScrollPane treePane = new JScrollPane(treeView);
        JScrollPane fsPane = new JScrollPane(fsView);
        
        viewsSplitPane.setTopComponent(treePane);
        viewsSplitPane.setBottomComponent(fsPane);
        
        ActionListener treePngAction = new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The listeners read currentTree and the view's content when the item is
                    // clicked, not when the listener is created, so they always save what is on
                    // screen.
                    saveTree(currentTree, false);
                }
        };
        ActionListener treeSvgAction = new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    saveTree(currentTree, true);
                }        
        };
        ActionListener fsPngAction = new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    saveFs(fsView.getContent(), false);
                }        
        };
        ActionListener fsMathMLAction = new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    saveFs(fsView.getContent(), true);
                }
        };
        
        JMenuItem treePngItem = new JMenuItem("Save as PNG");
        JMenuItem treeSvgItem = new JMenuItem("Save as SVG");
        JMenuItem fsPngItem = new JMenuItem("Save as PNG");
        JMenuItem fsMathMLItem = new JMenuItem("Save as MathML");

        treePngItem.addActionListener(treePngAction);
        treeSvgItem.addActionListener(treeSvgAction);
        fsPngItem.addActionListener(fsPngAction);
        fsMathMLItem.addActionListener(fsMathMLAction);
        
        treePopupMenu.add(treePngItem);
        treePopupMenu.add(treeSvgItem);
        fsPopupMenu.add(fsPngItem);
        fsPopupMenu.add(fsMathMLItem);

        // Clears the fixed items from initComponents.
        solutionList.setListData(new String[0]);
        solutionList.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged( ListSelectionEvent lse ) {
                    // Skips the intermediate events of a drag selection so each solution is
                    // rendered once; a cleared selection yields -1, which updateTree treats as
                    // "blank both views".
                    if ( lse.getValueIsAdjusting() ) {
                        return;
                    }
                    updateTree( solutionList.getSelectedIndex());
                }
        });
        
        // The popup is checked on both press and release because platforms differ in which of the
        // two events is the popup trigger.
        fsView.addMouseListener(new MouseAdapter() {
                public void mousePressed( MouseEvent e ) {
                    if( e.isPopupTrigger() ) {
                        fsPopupMenu.show( e.getComponent(), e.getX(), e.getY() );
                    }
                }
            
                public void mouseReleased( MouseEvent e ) {
                    if( e.isPopupTrigger() ) {
                        fsPopupMenu.show( e.getComponent(), e.getX(), e.getY() );
                    }
                }
        });
            
        treeView.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged( MouseEvent e ) {
            }

            // Shows a hand cursor while the pointer is over a region listed in the current hit
            // map, marking it as clickable.
            public void mouseMoved( MouseEvent e ) {
            
                Point point = e.getPoint();
                
                if ( currentMap != null ) {
                    for ( MapEntry m : currentMap ) {
                        if ( m.contains( point )) {
                            treeView.setCursor(new Cursor(Cursor.HAND_CURSOR));
                            return;
                        }
                        treeView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));                    
                    }
                }
            }
        });
            
        treeView.addMouseListener(new MouseAdapter() {
                
                public void mousePressed( MouseEvent e ) {
                    if( e.isPopupTrigger() ) {
                        treePopupMenu.show( e.getComponent(), e.getX(), e.getY() );
                    }
                
                }
                
                // Any click, with Shift deciding between the lower pane and a separate window,
                // selects the feature structure under the pointer.
                public void mouseClicked( MouseEvent e ) {
                    Point point = e.getPoint();
                    updateFs(point, e.isShiftDown());
                }
            
                public void mouseReleased( MouseEvent e ) {
                    if( e.isPopupTrigger() ) {
                        treePopupMenu.show( e.getComponent(), e.getX(), e.getY() );
                    }
                
                }
            
        });
            
        // input
            
        UndoManager undoManager = new UndoManager();
        UndoAction undoAction = new UndoAction(undoManager, "Undo");
        RedoAction redoAction = new RedoAction(undoManager, "Redo");
        undoAction.setEnabled(undoManager.canUndo());
        redoAction.setEnabled(undoManager.canRedo());
                    
        inputTextField.getDocument().addUndoableEditListener(
                new UndoableEditListener() {
                    public void undoableEditHappened( UndoableEditEvent ev ) {
                        undoManager.addEdit( ev.getEdit() );
                        undoAction.setEnabled(undoManager.canUndo());
                        redoAction.setEnabled(undoManager.canRedo());
                    }
                } );
                
            // Registered with the global focus manager, so it sees key presses in every window,
            // not only this frame. It is removed when this frame is disposed.
            final DebugKeyDispatcher dispatcher = new DebugKeyDispatcher();
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher( dispatcher );
            addWindowListener(new WindowAdapter() {
                    @Override public void windowClosed( WindowEvent e ) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( dispatcher );
                    }
            });

                // The menu shortcut mask is Ctrl or Command depending on platform, so Z, Shift+Z,
                // Delete and A follow native conventions.
                inputTextField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_Z, 
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), "Undo");
                inputTextField.getActionMap().put("Undo", undoAction);
                inputTextField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_Z, 
                                                                         InputEvent.SHIFT_DOWN_MASK |
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), "Redo");
                inputTextField.getActionMap().put("Redo", redoAction);
                inputTextField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), "delete");
                inputTextField.getActionMap().put("delete", new DeleteAction(inputTextField, "Delete"));
                inputTextField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_A, 
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), "SelectAll");
                inputTextField.getActionMap().put("SelectAll", new SelectAllAction(inputTextField, "Select All")); 
                
                // The application-wide action map supplies cut, copy and paste; Delete, Undo, Redo
                // and Select All come from the field's own action map filled just above.
                ActionMap map = Application.getInstance(LFGParserGUIApp.class).getContext().getActionMap();
                
                // context menu
                
                JPopupMenu popup = new JPopupMenu();
                
                popup.add( map.get("cut") );
                popup.add( map.get("copy") );
                popup.add( map.get("paste") );
                popup.add( inputTextField.getActionMap().get("delete") );
                popup.add( new JSeparatorEx());
                popup.add(inputTextField.getActionMap().get("Undo"));
                popup.add(inputTextField.getActionMap().get("Redo"));
                popup.add( new JSeparatorEx());
                popup.add( inputTextField.getActionMap().get("SelectAll") );
                
                // Attached as the component popup so Swing shows it on the platform's popup
                // trigger without a mouse listener.
                inputTextField.setComponentPopupMenu( popup );
                
    }
    
    /**
     * Loads a new analysis: every cache is replaced because cached entries belong to the previous
     * analysis. Each solution gets a row, bold when its solution is non-null and correct, red
     * otherwise; for three solutions where only solution 1 is incorrect, rows 0 and 2 are bold and
     * row 1 red. The row index equals the solution index that the cache getters receive.
     */
    private void update( LFGAnalysis analysis ) {
        images1 = new TreeMap<Integer,String>();
        images2 = new TreeMap<Integer,String>();
        maps1 = new TreeMap<Integer,ArrayList<MapEntry>>();
        maps2 = new TreeMap<Integer,ArrayList<MapEntry>>();
        mathmls = new TreeMap<Integer,TreeMap<Integer,String>>();
        currentTree = null;
        currentMap = null;
        currentMathMl = null;
        this.analysis = analysis;
        ArrayList<String> array = new ArrayList<String>();
        // Emptying the list drops any selection, so the selection listener blanks both views
        // before the new rows arrive.
        solutionList.setListData(new String[0]);
        if ( analysis != null ) {
            for ( int i=0; i < analysis.getSolutionsCount(); i++ ) {
                if ( this.analysis.getSolution(i) != null && this.analysis.getSolution(i).isCorrect()) {
                    array.add("<html><b>Solution " + i + "</b></html>");
                } else {
                    array.add("<html><font color=red>Solution " + i + "</font></html>");
                }
            }
        }
        solutionList.setListData(array.toArray(new String[0]));
    }

    /**
     * Same as updateTree but leaves the feature-structure pane alone; used when only the
     * annotation mode changes.
     */
    private void updateTreeOnly( int solution ) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // A 1x1 image blanks the view while the new one is produced.
        treeView.setImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        
        // Negative means no selection; the cursor is restored before leaving.
        if ( solution < 0 ) {
            setCursor(null);
            return;
        }
        
        currentTree = _getImage( solution );
        currentMathMl = _getMathMLs( solution );
        currentMap = _getMap( solution );
        
        BufferedImage image = null;
        
        // On a transcoding error the error is logged and image stays null.
        try {
            image = BufferedImageTranscoder.loadImage( currentTree ); 
        } catch (TranscoderException ex) {
                Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        treeView.setImage(image);

        setCursor(null);
    }

    private void updateTree( int solution ) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // An empty MathML element clears the lower pane.
        fsView.setContent("<math/>");
        treeView.setImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        
        if ( solution < 0 ) {
            setCursor(null);
            return;
        }
        
        currentTree = _getImage( solution );
        currentMathMl = _getMathMLs( solution );
        currentMap = _getMap( solution );
        
        BufferedImage image = null;
        
        try {
            image = BufferedImageTranscoder.loadImage( currentTree ); 
        } catch (TranscoderException ex) {
                Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        treeView.setImage(image);

        // Shows the entry with the lowest id first, since TreeMap orders its keys.
        if ( !currentMathMl.isEmpty() ) {
                String str = currentMathMl.firstEntry().getValue();
                // Keeps the text up to and including the first closing math tag and drops anything
                // after it; for "<math>x</math>\n" the newline is removed.
                str = str.substring( 0, str.indexOf( "</math>" ) + "</math>".length());
                // The declaration tells the XML parser to read the UTF-8 bytes produced on the
                // next lines.
                str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + str;
                Document doc = null;
                try {
                    doc = MathMLParserSupport.parseInputStreamXML( new ByteArrayInputStream(str.getBytes("UTF-8")));
                    
                } catch (SAXException ex) {
                    Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // After a parse failure doc is null and the pane stays empty.
                if ( doc != null ) {
                    fsView.setDocument(doc);
                }
        }
            
        setCursor(null);
    }

    /**
     * Scans every region of the current hit map without stopping at the first match, so with
     * overlapping regions the last one with MathML ends up in the pane, or each opens its own
     * window. Regions whose id has no MathML are skipped.
     */
    private void updateFs( Point point, boolean window ) {
        
        treeView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
        // Null before any solution is shown; the click then only flickers the cursor.
        if ( currentMap != null ) {
            for ( MapEntry map : currentMap ) {
                if ( map.contains( point )) {
                    int id = map.id;
                    String mathml = currentMathMl.get( id );
                    if ( mathml == null ) {
                        continue;
                    }
                        
                    mathml = mathml.substring( 0, mathml.indexOf( "</math>" ) + "</math>".length());
                    mathml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + mathml;
                        
                    Document doc = null;
                    try {
                        doc = MathMLParserSupport.parseInputStreamXML( new ByteArrayInputStream(mathml.getBytes("UTF-8")));
                    } catch (SAXException ex) {
                        Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                    if ( window ) {
                        JFrame frame = LFGParserGUIApp.getApplication().getMainFrame();
                        JMathFrame mathFrame = new JMathFrame();
                        // The title names the selected solution index and the feature-structure
                        // id, for example "Solution 2, FS: 5".
                        mathFrame.setContent( "Solution " + solutionList.getSelectedIndex() + ", FS: " + id , doc );
                        mathFrame.setLocationRelativeTo(frame);
                        LFGParserGUIApp.getApplication().show( mathFrame );
                    } else {
                        fsView.setDocument( doc );
                    }
                }
            }
        }
                
        treeView.setCursor(null);
    }

    /**
     * Lazy cache lookup: the mode picks both the cache and the flag passed to getImage. With
     * annotation on and solution 2, images2 is checked and on a miss filled from
     * analysis.getImage(2, true). A null tree is not kept as a hit, so it is requested again on
     * the next call.
     */
    private String _getImage( int solution ) {
        
        if ( !annotateTree ) {
            if ( images1.get(solution) == null ) {
                images1.put(solution, analysis.getImage(solution, annotateTree).getTree());
            }
            
            return images1.get(solution);
        }
        
        if ( images2.get(solution) == null ) {
            images2.put(solution, analysis.getImage(solution, annotateTree).getTree());
        }
            
        return images2.get (solution);
    }
    
    /**
     * Uses the same mode rule as _getImage but calls getImage separately, so the tree and its hit
     * map for one solution come from two calls on the analysis.
     */
    private ArrayList<MapEntry> _getMap( int solution ) {
        if ( !annotateTree ) {
            if ( maps1.get(solution) == null ) {
                maps1.put(solution, analysis.getImage(solution, annotateTree).getMaps());
            }
            
            return maps1.get(solution);
        } 
        
        if ( maps2.get(solution) == null ) {
            maps2.put(solution, analysis.getImage(solution, annotateTree).getMaps());
        }
        
        return maps2.get (solution);
    }

    /**
     * Caches the id-to-MathML map per solution; a null result is requested again next time.
     */
    private TreeMap<Integer,String> _getMathMLs( int solution ) {
        if ( mathmls.get(solution) == null ) {
            mathmls.put( solution, analysis.getMathMLs( solution ));
        }
        
        return mathmls.get( solution );
    }
    
    /**
     * Called by the framework when the parse button is pressed; a returned Task is run in the
     * background and null runs nothing. Both views are blanked first, and input that is empty
     * after trimming starts no task.
     */
    @Action
    public Task runGrammar() {
               
        updateTree(-1);
            
        String value = inputTextField.getText();

        if ( value == null ) {
            return null;
        }
            
        value = value.trim();

        if ( value.isEmpty()) {
            return null;
        }
        
        // view must be non-null here, since the grammar comes from it.
        return new RunGrammarTask(LFGParserGUIApp.getInstance(), view.getGrammar(), value) {
                    
                    // Runs when the task completes normally. Either an analysis is shown, or the
                    // unknown symbols and the exception are reported in that order, each in its
                    // own dialog when present.
                    @Override protected void succeeded(AnalysisWrapper aw) {
                        if ( aw.analysis != null) {
                            update(aw.analysis);
                        } else {
                            if ( !aw.unknown.isEmpty() ) {
                                JOptionPane.showMessageDialog(getFrame(), unk(aw.unknown), "Parsing Error", JOptionPane.ERROR_MESSAGE);
                            }
                            if ( aw.ex != null ) {
                                JOptionPane.showMessageDialog(getFrame(), norm( aw.ex.toString() ), "Parsing Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        return;
                    }
            
                    // Runs when the task itself throws; the message is shown raw, without the
                    // escape decoding applied above.
                    @Override protected void failed(Throwable t) {
                        JOptionPane.showMessageDialog(getFrame(), t.toString(), "Parsing Error", JOptionPane.ERROR_MESSAGE);
                    }
            
                    private String norm( String str ) {
                        Pattern p = Pattern.compile("\\\\u(.{4})");
                        Matcher m = p.matcher(str);
                        StringBuffer sb = new StringBuffer();
                        while (m.find()) {
                            int cp = Integer.parseInt(m.group(1), 16);
                            m.appendReplacement(sb, new String(Character.toChars(cp)));
                        }
                        m.appendTail(sb);
                        return sb.toString();
                    } 
            
                    // Lists one unknown symbol per line in the TreeSet's sorted order, under a
                    // heading line.
                    private String unk( TreeSet<String> ts ) {
                        String str = "Unknown Symbol:\n";
                        for ( String s : ts ) {
                            str += s + "\n";
                        }
                        return str;
                    }
        };
    }
    
    /**
     * Needed inside the anonymous task, where this refers to the task and not to the frame.
     */
    private Component getFrame() {
        return this;
    }

    /**
     * Writes currentTree, which is the string the menu passes in, as raw UTF-8 SVG or converted to
     * PNG. Cancelling the dialog writes nothing, and an existing file is overwritten. The filter
     * only narrows the listing and adds no extension to the chosen name.
     */
    private void saveTree( String content, boolean svg ) {
        // Before a solution is shown there is no tree to save.
        if ( content == null ) {
            return;
        }
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Save");
        if ( svg ) {
            fc.setFileFilter(new FileNameExtensionFilter("SVG file", "svg"));
        } else {
            fc.setFileFilter(new FileNameExtensionFilter("PNG file", "png"));
        }
        
        File toFile = null;
        
        int choice = fc.showSaveDialog(getFrame());
        switch (choice) {
            case JFileChooser.APPROVE_OPTION:
                toFile = fc.getSelectedFile();
                try ( FileOutputStream fos = new FileOutputStream( toFile ) ) {
                    if ( svg ) {
                        fos.write( currentTree.getBytes("UTF-8") );
                    } else {
                        fos.write(SVG2PNGHelper.convert( currentTree ));
                    }
                } catch (FileNotFoundException ex) {
                                Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }    
        }

    /**
     * MathML mode writes the view's current text as UTF-8; PNG mode parses content with JEuclid
     * and renders it with the default layout context. Cancelling writes nothing, and XML or I/O
     * errors are only logged.
     */
    private void saveFs( String content, boolean mathml ) {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle("Save");
        if ( mathml ) {
            fc.setFileFilter(new FileNameExtensionFilter("MathML file", "xml"));
        } else {
            fc.setFileFilter(new FileNameExtensionFilter("PNG file", "png"));
        }
        
        File toFile = null;
        
        int choice = fc.showSaveDialog(getFrame());
        switch (choice) {
            case JFileChooser.APPROVE_OPTION:
                toFile = fc.getSelectedFile();
                try ( FileOutputStream fos = new FileOutputStream( toFile ) ) {
                    if ( mathml ) {
                        fos.write( fsView.getContent().getBytes("UTF-8") );
                    } else {
                            Parser p = Parser.getInstance();
                        StreamSource source = new StreamSource(new StringReader(content));
                        Converter c = Converter.getInstance();
                        try {
                                Document doc = p.parseStreamSource(source);
                                c.convert(doc, fos, "image/png", LayoutContextImpl.getDefaultLayoutContext());
                        } catch (SAXException ex) {
                                Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } catch (FileNotFoundException ex) {
                                Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(LFGSolutionFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
        }    
    }
    
    /**
     * Syncs the flag with the checkbox and re-renders only the tree, so the lower pane keeps its
     * structure. The hit map switches to the new mode as well, and both caches survive, so
     * toggling back reuses earlier renderings.
     */
    @Action
    public void setAnnotateTree() {
        if ( annotateCheckBox.isSelected() ) {
            annotateTree = true;
        } else {
            annotateTree = false;
        }
        
        updateTreeOnly(solutionList.getSelectedIndex());
    }
    
    /**
     * On each F1 press in any window, opens a new DebugFrame on the current analysis, which is
     * null before the first parse. Returning false lets every key event continue through normal
     * dispatch.
     */
    private class DebugKeyDispatcher implements KeyEventDispatcher {
        public boolean dispatchKeyEvent(KeyEvent e) {
            if ( e.getID() == KeyEvent.KEY_PRESSED ) {
                switch ( e.getKeyCode() ) {
                case KeyEvent.VK_F1: {
                    DebugFrame dbgFrame = new DebugFrame();
                    dbgFrame.setAnalysis( analysis );
                    dbgFrame.setVisible(true);
                }
                        
                }
            }
            return false;
        }
    }

}
