/*
 * Represents a context-free rule whose left symbol is name and whose right-hand side is the
 * ordered values list, each symbol carrying its position in index. Equality and hashing use both
 * sides and compare symbols by text and operator, so rules built separately from the same symbols
 * match.
 */
package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;

import org.milebex.nlp.parser.interfaces.IRule;

/**
 * 
 * A Rule extends the Rule interface.
 */
public class LFGRule
        implements IRule<LFGSymbol> {

    /**
     * The name [lefthand side] of the rule.
     */
    public LFGSymbol name;
    /**
     * The values [righthand side] of the rule.
     */
    public ArrayList<LFGSymbol> values;

    /**
     * Copies the left symbol and each right symbol through LFGSymbol.Clone. That keeps text,
     * operator and index, but each copied symbol starts with an empty f-description list.
     */
    public LFGRule Clone() {
        LFGRule b = new LFGRule();
        //Copy
        b.name = name.Clone();
        for (LFGSymbol m : values) {
            b.values.add(m.Clone());
        }
        return b;
    }

    public LFGRule() {
        values = new ArrayList<LFGSymbol>();
    }

    /**
     * 
     * @param name lefthand side.
     * @param values righthand side
     */
    public LFGRule(LFGSymbol name, ArrayList<LFGSymbol> values) {
        // Stores the given list and numbers its symbols 0, 1, 2 in place. Symbols shared with
        // another rule therefore take this rule's positions.
        this.name = name;
        this.values = values;
        for (int i = 0; i < this.values.size(); i++) {
            this.values.get(i).index = i;
        }
    }

    /**
     * Simple implementation of *Empty* Rules.
     * 
     * @param cat
     * @param value
     */
    LFGRule(LFGSymbol cat, LFGSymbol value) {
        // The single symbol keeps whatever index it already has, which is 0 for a new symbol and
        // matches its position.
        this.name = cat;
        this.values = new ArrayList<LFGSymbol>();
        this.values.add(value);
    }

    @Override
    public String toString() {
        String val = name + " ->";
        for (LFGSymbol s : values) {
            val += " " + s;
        }
        return val;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LFGRule other = (LFGRule) obj;
        // Two null names count as equal; otherwise LFGSymbol.equals decides.
        if (this.name != other.name && (this.name == null || !this.name.equals(other.name))) {
            return false;
        }
        if (this.values != other.values && (this.values == null || !this.values.equals(other.values))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 89 * hash + (this.values != null ? this.values.hashCode() : 0);
        return hash;
    }

    @Override
    public LFGSymbol getLeft() {
        return name;
    }

    @Override
    public int length() {
        return values.size();
    }

    @Override
    public LFGSymbol getRightAt(int i) {
        return values.get(i);
    }
}
