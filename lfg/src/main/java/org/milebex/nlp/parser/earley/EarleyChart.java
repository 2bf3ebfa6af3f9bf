/*
 * Holds one parse as an array of words + 1 lists, one for each word boundary. The parser fills the
 * rows through getRows, and dump prints them row by row.
 */
package org.milebex.nlp.parser.earley;

import java.util.ArrayList;
import java.util.List;

import org.milebex.nlp.parser.interfaces.ILemma;
import org.milebex.nlp.parser.interfaces.IRule;
import org.milebex.nlp.parser.interfaces.ISymbol;

/**
 * The states of one parse: row k holds the states that end at word position k.
 */
public class EarleyChart<R extends IRule<S>, L extends ILemma, S extends ISymbol> {

    private List<EarleyState<R, L, S>>[] rows;

    @SuppressWarnings("unchecked")
    EarleyChart(int words) {
        // Java cannot create an array of a generic type, so a raw List array is cast unchecked;
        // three words give rows 0 to 3.
        rows = new List[words + 1];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ArrayList<EarleyState<R, L, S>>();
        }
    }

    public List<EarleyState<R, L, S>>[] getRows() {
        return rows;
    }

    public void dump() {
        for (int i = 0; i < rows.length; i++) {
            System.out.println("Row " + i + ":");
            for (EarleyState<R, L, S> state : rows[i]) {
                System.out.println("\t" + state);
            }
        }
    }
}
