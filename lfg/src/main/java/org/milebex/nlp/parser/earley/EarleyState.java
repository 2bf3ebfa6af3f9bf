package org.milebex.nlp.parser.earley;

import java.util.ArrayList;
import java.util.List;

import org.milebex.nlp.parser.interfaces.ILemma;
import org.milebex.nlp.parser.interfaces.IRule;
import org.milebex.nlp.parser.interfaces.ISymbol;

/**
 * One derivation of a rule prefix over the words from start to end. The dot is the position of the
 * next right-hand symbol; count tells how often the symbol at the dot has matched, so that * and +
 * symbols may match again.
 */
public class EarleyState<R extends IRule<S>, L extends ILemma, S extends ISymbol> {

    private int id;
    private R rule;
    int dot;
    int count;
    private int start;
    private int end;
    /**
     * Per consumed symbol occurrence: the id of the state that matched it, or -1 when a ? or *
     * symbol matched nothing.
     */
    private List<Integer> pointer = new ArrayList<Integer>();
    private List<S> symbolsIndex = new ArrayList<S>();
    private List<L> lemmas = new ArrayList<L>();

    EarleyState(int id, R rule, int dot, int count, int start, int end) {
        this.id = id;
        this.rule = rule;
        this.dot = dot;
        this.count = count;
        this.start = start;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public R getRule() {
        return rule;
    }

    public boolean incomplete() {
        return dot < rule.length();
    }

    /**
     * The symbol at the dot, or null when the state is complete.
     */
    S next() {
        return incomplete() ? rule.getRightAt(dot) : null;
    }

    public int getStartWordIndex() {
        return start;
    }

    public int getEndWordIndex() {
        return end;
    }

    public List<Integer> getPointer() {
        return pointer;
    }

    public List<S> getSymbolsIndex() {
        return symbolsIndex;
    }

    public List<L> getLemmas() {
        return lemmas;
    }

    void setLemmas(List<L> lemmas) {
        this.lemmas = lemmas;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(id).append(": ").append(rule.getLeft().getValue()).append(" ->");
        for (int i = 0; i < rule.length(); i++) {
            if (i == dot) {
                b.append(" .");
            }
            S s = rule.getRightAt(i);
            b.append(' ').append(s.getValue()).append(ISymbol.ops[s.getOperator()]);
        }
        if (!incomplete()) {
            b.append(" .");
        }
        return b.append(" [").append(start).append(", ").append(end).append("] ").append(pointer).toString();
    }
}
