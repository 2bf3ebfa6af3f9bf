/*
 * Exposes an LFGAnalysis to a JTree as a read-only tree. The analysis holds its trees. Each tree
 * holds its solutions followed by its root node as the last child. Each solution holds the Values
 * of its getFss map in TreeSet order, and each node holds its children. getChild, getChildCount
 * and getIndexOfChild must agree on this layout, so a change to one needs the same change in the
 * other two.
 */
package org.milebex.nlp.lfg.parser.gui.debug;

import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.analysis.LfgNode;
import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.analysis.LfgTree;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * A Custom TreeModel to display the LfgAnalysis Structure
 */
public class LfgTreeModel implements TreeModel {

    /**
     * Listeners are stored, but the model fires no events, so showing a different analysis needs a
     * new model.
     */
    private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();
    private LFGAnalysis analysis;

    public LfgTreeModel(LFGAnalysis a) {
        analysis = a;
    }

    public Object getRoot() {
        return analysis;
    }

    /**
     * For a tree with 2 solutions, indices 0 and 1 give the solutions and index 2 gives the root
     * node, which matches getChildCount's size + 1.
     */
    public Object getChild(Object o, int idx) {
        if (o instanceof LFGAnalysis) {
            return analysis.getTree(idx);

        } else if (o instanceof LfgTree) {
            if (((LfgTree) o).getSolutions().size() == idx) {
                return ((LfgTree) o).getRoot();
            } else {
                return ((LfgTree) o).getSolutions().get(idx);
            }

        } else if (o instanceof LfgSolution) {
            // The Values are sorted again on every call, so an index stays valid only while the
            // map and the Values' ordering are unchanged; Values that compare equal merge into one
            // child.
            Map map = ((LfgSolution) o).getFss();
            TreeSet<Value> v = new TreeSet<Value>(map.values());
            Value[] vc = v.toArray(new Value[0]);
            return vc[idx];

        } else if (o instanceof LfgNode) {
            return ((LfgNode) o).getChildren().get(idx);

        } else {
            return null;
        }
    }

    public int getChildCount(Object o) {
        if (o instanceof LFGAnalysis) {
            return analysis.getTreeCount();

        } else if (o instanceof LfgTree) {
            return ((LfgTree) o).getSolutions().size() + 1;

        } else if (o instanceof LfgNode) {
            return ((LfgNode) o).getChildren().size();

        } else if (o instanceof LfgSolution) {
            Map map = ((LfgSolution) o).getFss();
            TreeSet<Value> v = new TreeSet<Value>(map.values());
            Value[] vc = v.toArray(new Value[0]);
            return vc.length;
        } else {
            return 0;
        }
    }

    /**
     * Values and any other objects are leaves; an LfgNode with no children is still drawn as a
     * branch.
     */
    public boolean isLeaf(Object o) {
        if (o instanceof LFGAnalysis) {
            return false;
        } else if (o instanceof LfgTree) {
            return false;
        } else if (o instanceof LfgSolution) {
            return false;
        } else if (o instanceof LfgNode) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Editing is not supported, and the new value is ignored.
     */
    public void valueForPathChanged(TreePath tp, Object o) {
    }

    public int getIndexOfChild(Object parent, Object child) {

        if (parent instanceof LFGAnalysis) { // child must be a LfgTree here.
            LfgTree c = (LfgTree) child;
            // Trees, solutions and Values are matched by identity (==), so the child must be the
            // same object that getChild returned.
            for (int i = 0; i < analysis.getTreeCount(); i++) {
                if (analysis.getTree(i) == c) {
                    return i;
                }
            }
            // -1 is the TreeModel result for a child not found under this parent.
            return -1;
        } else if (parent instanceof LfgTree) {
            LfgTree p = (LfgTree) parent;
            // the root node stands after the solutions
            if (child == p.getRoot()) {
                return p.getSolutions().size();
            }
            // Any child other than the root is cast to LfgSolution, so a child of another type
            // throws ClassCastException.
            LfgSolution c = (LfgSolution) child;
            for (int i = 0; i < p.getSolutionsCount(); i++) {
                if (c == p.getSolutions().get(i)) {
                    return i;
                }
            }
            return -1;
        } else if (parent instanceof LfgSolution) {
            LfgSolution p = (LfgSolution) parent;
            Value c = (Value) child;
            Map map = p.getFss();
            TreeSet<Value> v = new TreeSet<Value>(map.values());
            Value[] vc = v.toArray(new Value[0]);
            for (int i = 0; i < vc.length; i++) {
                if (c == vc[i]) {
                    return i;
                }
            }
            return -1;
        } else if (parent instanceof LfgNode) {
            // LfgNode keeps Object's equals, so this too compares by identity.
            return ((LfgNode) parent).getChildren().indexOf(child);
        } else {
            return -1;
        }
    }

    public void addTreeModelListener(TreeModelListener tl) {
        treeModelListeners.addElement(tl);
    }

    public void removeTreeModelListener(TreeModelListener tl) {
        treeModelListeners.removeElement(tl);
    }
}
