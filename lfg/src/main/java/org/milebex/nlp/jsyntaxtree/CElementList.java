package org.milebex.nlp.jsyntaxtree;

import java.util.ArrayList;

/**
 * The nodes of a tree, each parent before its children and the children from left to right.
 */
public class CElementList extends ArrayList<CElement> {

    public void Add(CElement element) {
        add(element);
    }
}
