package org.milebex.nlp.jsyntaxtree;

import java.util.ArrayList;

/**
 * One node of a syntax tree to draw: its label, its place in the tree and the lines written under
 * the label.
 */
public class CElement {

    /**
     * The name of the tree the node belongs to.
     */
    String name;
    int id;
    /**
     * The id of the parent node, 0 for the root.
     */
    int parent;
    String value;
    int level;
    /**
     * Results of the node's f-descriptions; a failed one starts with "@".
     */
    ArrayList<String> annot;
    /**
     * Feature lines of the node's lemma.
     */
    ArrayList<String> annot2;

    public CElement(String name, int id, int parent, String value, int level, ArrayList<String> annot) {
        this(name, id, parent, value, level, annot, null);
    }

    public CElement(String name, int id, int parent, String value, int level, ArrayList<String> annot,
            ArrayList<String> annot2) {
        this.name = name;
        this.id = id;
        this.parent = parent;
        this.value = value;
        this.level = level;
        this.annot = annot == null ? new ArrayList<String>() : annot;
        this.annot2 = annot2 == null ? new ArrayList<String>() : annot2;
    }
}
