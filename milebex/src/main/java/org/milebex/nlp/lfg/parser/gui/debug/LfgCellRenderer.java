/*
 * Turns analysis objects into short text labels and lets a wrapped TreeCellRenderer draw them, so
 * the tree keeps its normal look. The analysis gets a fixed label. Trees and solutions are
 * labelled by id, nodes by value and Values by id. Anything else shows its class name with its
 * toString in parentheses.
 */
package org.milebex.nlp.lfg.parser.gui.debug;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.analysis.LfgNode;
import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.analysis.LfgTree;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * Custom TreeCellRenderers for the LfgTree
 */
public class LfgCellRenderer implements TreeCellRenderer {

    /**
     * The renderer that draws every label; it always receives a String from this class, never the
     * original object.
     */
    TreeCellRenderer renderer;

    public LfgCellRenderer(TreeCellRenderer r) {
        renderer = r;
    }

    /**
     * The type checks run in this order, so an object that matches several types gets the label of
     * the first match.
     */
    public Component getTreeCellRendererComponent(JTree jtree, Object o, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        if (o instanceof LFGAnalysis) {
            return renderer.getTreeCellRendererComponent(jtree, "Analysis", selected, expanded, leaf, row, hasFocus);

        } else if (o instanceof LfgTree) {
            return renderer.getTreeCellRendererComponent(jtree, "Tree " + ((LfgTree) o).getId(), selected, expanded, leaf, row, hasFocus);

        } else if (o instanceof LfgNode) {
            return renderer.getTreeCellRendererComponent(jtree, "" + ((LfgNode) o).getValue(), selected, expanded, leaf, row, hasFocus);

        } else if (o instanceof LfgSolution) {
            return renderer.getTreeCellRendererComponent(jtree, "LfgSolution " + ((LfgSolution) o).getId(), selected, expanded, leaf, row, hasFocus);

        } else if (o instanceof Value) {
            return renderer.getTreeCellRendererComponent(jtree, "Value " + ((Value) o).id, selected, expanded, leaf, row, hasFocus);

        } else {
            String n = o.getClass().getName();
            String s = o.toString();
            // A null toString leaves just the class name; a null object would already fail at
            // getClass above.
            if (s != null) {
                n += " (" + s + ")";
            }
            return renderer.getTreeCellRendererComponent(jtree, n, selected, expanded, leaf, row, hasFocus);
        }
    }
}
