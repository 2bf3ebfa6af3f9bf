/*
 * Grammar symbol carrying a text, a repetition operator code, its position in a rule and the
 * f-descriptions attached to it. Equality and hashing use only text and op, while compareTo orders
 * by text alone. So X and X* compare as 0, yet they are not equal.
 */
package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;

import org.milebex.nlp.parser.interfaces.ISymbol;
import org.milebex.nlp.parser.lfg.fnotation.FNotation;

/**
 * Simple Symbol subclass.
 */
public class LFGSymbol
        implements Comparable<LFGSymbol>, ISymbol {

    /**
     * Position on a rule's right-hand side, set by the LFGRule list constructor; it is not part of
     * equality.
     */
    public int index = 0;
    private String symbol;
    /**
     * op indexes the ops table in opToString, so it must be NORMAL, OPTIONAL, STAR or PLUS, or
     * toString throws ArrayIndexOutOfBoundsException.
     */
    int op = NORMAL;
    public ArrayList<FNotation> fdescriptions;

    /**
     * The copy keeps text, operator and index but starts with an empty fdescriptions list.
     */
    public LFGSymbol Clone() {
        LFGSymbol c = new LFGSymbol(symbol, op);
        c.index = index;
        return c;
    }

    public LFGSymbol() {
        this("", NORMAL);
    }

    public LFGSymbol(String symbol) {
        this(symbol, NORMAL);
    }

    public LFGSymbol(String symbol, int op) {
        fdescriptions = new ArrayList<FNotation>();
        this.symbol = symbol;
        this.op = op;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LFGSymbol other = (LFGSymbol) obj;
        // Text is compared by calling equals on this object's own symbol, so this symbol must not
        // be null.
        if (!this.symbol.equals(other.symbol)) {
            return false;
        }
        if (this.op != other.op) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 43 * hash + (this.symbol != null ? this.symbol.hashCode() : 0);
        hash = 43 * hash + this.op;
        return hash;
    }

    @Override
    public String toString() {

        // An empty text is replaced by a fixed character, and the operator suffix follows; for
        // example, NP with op 2 prints NP*.
        String val = String.format("%s%s", (symbol.isEmpty() ? "\u03b5" : symbol), opToString());
        // Each f-description goes on its own tab-indented line ending in ';', inside braces after
        // the symbol.
        if (fdescriptions.isEmpty()) {
            return val;
        } else {
            val += " {\n";
            for (FNotation a : fdescriptions) {
                val += "\t";
                val += a.toString();
                val += ";\n";
            }
            val += "}";
            return val;
        }
    }

    @Override
    public int compareTo(LFGSymbol o) {
        // A null argument fails the instanceof test and raises ClassCastException; otherwise only
        // the texts are compared.
        if (!(o instanceof LFGSymbol)) {
            throw new ClassCastException();
        }
        return symbol.compareTo(o.symbol);
    }

    /**
     * Returns a new list holding copy() of each description in order.
     */
    public ArrayList<FNotation> cloneFDescriptions() {
        ArrayList<FNotation> crts = new ArrayList<FNotation>();
        for (FNotation a : this.fdescriptions) {
            crts.add(a.copy());
        }
        return crts;
    }

    @Override
    public String getValue() {
        return symbol;
    }

    @Override
    public int getOperator() {
        return op;
    }
    /**
     * Indexed by op: 0 gives no suffix, 1 gives '?', 2 gives '*' and 3 gives '+'.
     */
    private static String[] ops = new String[]{"", "?", "*", "+"};

    public String opToString() {
        return ops[op];
    }
}
