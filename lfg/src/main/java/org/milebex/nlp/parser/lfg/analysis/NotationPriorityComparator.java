/*
 * Orders notations by the same five priorities that LfgSolution.add uses for its buckets. These
 * range from 0 for the "↑ = ↓" equation to 4 for constraining or existential notations that are
 * not darrowOperator instances. A notation that matches none of them throws EmptyStackException.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.util.Comparator;
import java.util.EmptyStackException;

import org.milebex.nlp.parser.lfg.fnotation.FNotation;
import org.milebex.nlp.parser.lfg.fnotation.darrowOperator;

public class NotationPriorityComparator implements Comparator<FNotation> {

    private int getPriority(FNotation n) {
        //Order notations by priority
        if (n.toString().equals("\u2191 = \u2193") || n.toString().equals("\u2193 = \u2191")) {
            return 0;
        } else if (n.isDefining() && !n.insideOut() && !n.toString().contains("*")) {
            return 1;
        } else if (n.isDefining() && (n.insideOut() || n.toString().contains("*"))) {
            return 2;
        } else if ((n.isConstraining() || n.isExistential()) && (n instanceof darrowOperator)) {
            return 3;
        } else if ((n.isConstraining() || n.isExistential()) && !(n instanceof darrowOperator)) {
            return 4;
        } else {
            throw new EmptyStackException();
        }
    }

    /**
     * Negative when o1 ranks first; for example, a priority-1 notation against a priority-3 one
     * gives 1 - 3 = -2.
     */
    public int compare(FNotation o1, FNotation o2) {
        return getPriority(o1) - getPriority(o2);
    }
}
