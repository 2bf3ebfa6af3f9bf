/*
 * A debugging window that shows an LFGAnalysis as a Swing tree. setAnalysis wraps the analysis in
 * an LfgTreeModel and wraps the tree's current cell renderer in an LfgCellRenderer, so each node
 * type gets a readable label. A split pane holds the tree on the left and a text area in a panel
 * on the right. main opens an empty frame under the Nimbus look and feel when it is installed.
 */
package org.milebex.nlp.lfg.parser.gui.debug;

import javax.swing.GroupLayout;
import javax.swing.JFrame;

import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;

/**
 * A window for basic debugging purpose
 *
 */
public class DebugFrame extends JFrame {

    public DebugFrame() {
        initComponents();
        // Runs after initComponents, which sets EXIT_ON_CLOSE, so closing this frame disposes only
        // it instead of ending the program.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    public void setAnalysis(LFGAnalysis a) {
        LfgTreeModel m = new LfgTreeModel(a);
        jTree1.setModel(m);
        // Wrapping the tree's current renderer keeps the default look while LfgCellRenderer
        // supplies the label text.
        jTree1.setCellRenderer(new LfgCellRenderer(jTree1.getCellRenderer()));
    }
    
   
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds the components: the tree in a scroll pane on the left of the split pane, and the
        // text area in a scroll pane inside a panel on the right.
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setName("Form"); // NOI18N

        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTree1.setName("jTree1"); // NOI18N
        jScrollPane1.setViewportView(jTree1);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jPanel1.setName("jPanel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane2.setViewportView(jTextArea1);

        // The text area's scroll pane may grow without limit; 798 wide and 559 high are only its
        // preferred size, which pack uses.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 798, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
        );

        jSplitPane1.setRightComponent(jPanel1);

        // The split pane sits between container gaps on all four sides, so it fills the frame
        // except for the default margins.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1)
                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes above, so the text panel's 798 by 559 sets most
        // of the initial size.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            // If no installed look and feel is named Nimbus, the default stays and nothing is
            // logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(DebugFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(DebugFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(DebugFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(DebugFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Created and shown on the event dispatch thread, as Swing requires; with no
                // analysis set, the tree shows JTree's built-in sample content.
                new DebugFrame().setVisible(true);
            }
        });
    }
    /**
     * Created in initComponents; jTree1 is the only one that other methods use.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTree jTree1;
}
