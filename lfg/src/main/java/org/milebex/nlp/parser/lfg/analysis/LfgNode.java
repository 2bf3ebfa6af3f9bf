/*
 * A node in an analysis tree, holding its label, grammar rule, ordered children, feature
 * annotations and two position indices. The node takes its id from the owning tree when it is
 * constructed. toXML writes the node and its whole subtree as nested node elements with escaped
 * labels.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.io.PrintStream;
import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.LFGRule;
import org.milebex.nlp.parser.lfg.fnotation.FNotation;

public class LfgNode {

    private int id;
    private String value = null;
    private ArrayList<LfgNode> children;
    private LFGRule rule;
    private ArrayList<FNotation> fNotations;
    /**
     * Set by the builder to the child's symbol position in the parent's rule; it stays -1 on a
     * root.
     */
    private int ruleIndex;
    /**
     * A leaf holds its position in the tree's lemma list; a non-leaf node keeps -1.
     */
    private int lemmaIndex;
    private LfgTree tree;

    public void setLemmaIndex(int lemmaIndex) {
        this.lemmaIndex = lemmaIndex;
    }

    public int getLemmaIndex() {
        return lemmaIndex;
    }

    public LfgNode(LfgTree tree) {
        children = new ArrayList<>();
        fNotations = new ArrayList<>();
        ruleIndex = -1;
        lemmaIndex = -1;
        this.tree = tree;
        // LFGAnalysis uses this id as the key for the node's feature structure inside a solution.
        id = tree.getNodeId();
    }

    public ArrayList<FNotation> getFNotations() {
        return fNotations;
    }

    /**
     * Stores the given list itself, so later changes made through the caller's reference show up
     * in this node.
     */
    public void setFNotations(ArrayList<FNotation> fNotations) {
        this.fNotations = fNotations;
    }

    public int getRuleIndex() {
        return ruleIndex;
    }

    public void setRuleIndex(int ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    public ArrayList<LfgNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<LfgNode> children) {
        this.children = children;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void add(LfgNode lfgNode) {
        children.add(lfgNode);
    }

    @Override
    public String toString() {
        return "lfgNode{" + "id=" + id + ", value=" + value + ", children=" + children + '}';
    }

    public void setRule(LFGRule rule) {
        this.rule = rule;
    }

    public LFGRule getRule() {
        return rule;
    }

    /**
     * String.valueOf writes a null label as "null". Ampersands are replaced first so that the
     * entities added afterwards are not escaped again; for example a<b becomes a&lt;b.
     */
    public void toXML(PrintStream out) {
        out.println(String.format("<node id=\"%d\" name=\"%s\">", id,
                String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")));
        for (LfgNode c : children) {
            c.toXML(out);
        }
        out.println("</node>");
    }
}
