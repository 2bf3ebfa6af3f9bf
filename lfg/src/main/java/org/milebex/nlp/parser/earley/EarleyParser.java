package org.milebex.nlp.parser.earley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.milebex.nlp.parser.interfaces.IGrammar;
import org.milebex.nlp.parser.interfaces.ILemma;
import org.milebex.nlp.parser.interfaces.IParser;
import org.milebex.nlp.parser.interfaces.IRule;
import org.milebex.nlp.parser.interfaces.ISymbol;

/**
 * Earley parser that keeps every derivation as a state of its own, so that each parse of an
 * ambiguous sentence can be read back from the chart. A terminal symbol is a part of speech
 * matched against the grammar's lexicon.
 */
public class EarleyParser<G extends IGrammar<R, L, S>, R extends IRule<S>, L extends ILemma, S extends ISymbol>
        implements IParser<G, R, L, S> {

    private G grammar;

    public EarleyParser() {
    }

    public EarleyParser(G grammar) {
        this.grammar = grammar;
    }

    public G getGrammar() {
        return grammar;
    }

    public void setGrammar(G grammar) {
        this.grammar = grammar;
    }

    public EarleyChart<R, L, S> parse(List<String> words) {
        return parse(words.toArray(new String[0]));
    }

    public EarleyChart<R, L, S> parse(String[] words) {
        return new Run(words).chart;
    }

    /**
     * The ids of the complete states that span all words and expand the start symbol.
     */
    public List<Integer> getRoots(EarleyChart<R, L, S> chart) {
        List<Integer> roots = new ArrayList<Integer>();
        List<EarleyState<R, L, S>>[] rows = chart.getRows();
        for (EarleyState<R, L, S> state : rows[rows.length - 1]) {
            if (!state.incomplete() && state.getStartWordIndex() == 0
                    && state.getRule().getLeft().equals(grammar.getStartSymbol())) {
                roots.add(state.getId());
            }
        }
        return roots;
    }

    /**
     * The state of one call to parse.
     */
    private class Run {

        private final String[] words;
        private final EarleyChart<R, L, S> chart;
        private final Set<List<Object>> known = new HashSet<List<Object>>();
        private final Map<R, Integer> ruleIds = new IdentityHashMap<R, Integer>();
        private final Map<String, EarleyState<R, L, S>> lexical = new HashMap<String, EarleyState<R, L, S>>();
        private int nextId = 0;

        Run(String[] words) {
            this.words = words;
            chart = new EarleyChart<R, L, S>(words.length);
            predict(grammar.getStartSymbol().getValue(), 0);
            for (int k = 0; k <= words.length; k++) {
                List<EarleyState<R, L, S>> row = chart.getRows()[k];
                // the row grows while it is processed
                for (int i = 0; i < row.size(); i++) {
                    process(row.get(i), k);
                }
            }
        }

        private void process(EarleyState<R, L, S> state, int k) {
            S next = state.next();
            if (next == null) {
                complete(state, k);
                return;
            }
            int op = next.getOperator();
            if (state.count == 0 && (op == ISymbol.OPTIONAL || op == ISymbol.STAR)) {
                // the symbol matches nothing
                advance(state, -1, null, k);
            }
            if (state.count > 0) {
                // a * or + symbol that matched stops repeating
                add(state, state.dot + 1, 0, state.getStartWordIndex(), k, null, next);
            }
            if (grammar.isNonTerminal(next.getValue())) {
                predict(next.getValue(), k);
                // complete states of zero width that were added before this one
                for (int i = 0; i < chart.getRows()[k].size(); i++) {
                    EarleyState<R, L, S> done = chart.getRows()[k].get(i);
                    if (!done.incomplete() && done.getStartWordIndex() == k && matches(next, done)) {
                        advance(state, done.getId(), done, k);
                    }
                }
            } else if (k < words.length) {
                scan(next.getValue(), k);
            }
        }

        private void predict(String symbol, int k) {
            List<R> rules = grammar.getRules(symbol);
            if (rules == null) {
                return;
            }
            for (R rule : rules) {
                add(rule, 0, 0, k, k, new ArrayList<Integer>(), new ArrayList<S>());
            }
        }

        private void scan(String pos, int k) {
            String key = pos + "\u0000" + k;
            if (lexical.containsKey(key)) {
                return;
            }
            List<L> lemmas = grammar.getLemmas(pos, words[k]);
            EarleyState<R, L, S> state = null;
            if (!lemmas.isEmpty()) {
                R rule = grammar.createRule(pos, words[k]);
                state = add(rule, rule.length(), 0, k, k + 1, new ArrayList<Integer>(), new ArrayList<S>());
                state.setLemmas(lemmas);
            }
            lexical.put(key, state);
        }

        private void complete(EarleyState<R, L, S> done, int k) {
            int start = done.getStartWordIndex();
            List<EarleyState<R, L, S>> row = chart.getRows()[start];
            for (int i = 0; i < row.size(); i++) {
                EarleyState<R, L, S> waiting = row.get(i);
                if (waiting.incomplete() && matches(waiting.next(), done)) {
                    advance(waiting, done.getId(), done, k);
                }
            }
        }

        private boolean matches(S symbol, EarleyState<R, L, S> done) {
            return symbol.getValue().equals(done.getRule().getLeft().getValue());
        }

        /**
         * Consumes the symbol at the dot with the given pointer; a * or + symbol that matched keeps
         * its dot, so that it may match again.
         */
        private void advance(EarleyState<R, L, S> state, int pointer, EarleyState<R, L, S> child, int k) {
            S next = state.next();
            int op = next.getOperator();
            boolean repeat = child != null && (op == ISymbol.STAR || op == ISymbol.PLUS);
            add(state, repeat ? state.dot : state.dot + 1, repeat ? state.count + 1 : 0,
                    state.getStartWordIndex(), k, pointer, next);
        }

        private EarleyState<R, L, S> add(EarleyState<R, L, S> from, int dot, int count, int start, int end,
                Integer pointer, S symbol) {
            List<Integer> pointers = new ArrayList<Integer>(from.getPointer());
            List<S> symbols = new ArrayList<S>(from.getSymbolsIndex());
            if (pointer != null) {
                pointers.add(pointer);
                symbols.add(symbol);
            }
            return add(from.getRule(), dot, count, start, end, pointers, symbols);
        }

        private EarleyState<R, L, S> add(R rule, int dot, int count, int start, int end, List<Integer> pointers,
                List<S> symbols) {
            Integer ruleId = ruleIds.get(rule);
            if (ruleId == null) {
                ruleId = ruleIds.size();
                ruleIds.put(rule, ruleId);
            }
            List<Object> key = Arrays.<Object>asList(ruleId, dot, count, start, end, pointers);
            if (!known.add(key)) {
                return null;
            }
            EarleyState<R, L, S> state = new EarleyState<R, L, S>(nextId++, rule, dot, count, start, end);
            state.getPointer().addAll(pointers);
            state.getSymbolsIndex().addAll(symbols);
            chart.getRows()[end].add(state);
            return state;
        }
    }
}
