/*
 * Runs the Earley parser over an LFG grammar and turns the resulting chart into an LFGAnalysis or
 * into bracketed tree strings. createTrees visits each root state the base parser reports.
 * createNode then walks each state's back pointers, finding pointed-to states by id with a scan of
 * every chart row. The getter, setter and parse overrides only delegate to the base class.
 */
package org.milebex.nlp.parser.lfg;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.milebex.nlp.parser.earley.EarleyChart;
import org.milebex.nlp.parser.earley.EarleyParser;
import org.milebex.nlp.parser.earley.EarleyState;
import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;
import org.milebex.nlp.parser.lfg.grammarparser.ParseException;

/**
 * A LFG parser.
 * 
 */
public class LFGParser
        extends EarleyParser<LFGrammar, LFGRule, LFGLemma, LFGSymbol> {

    public LFGParser() {
    }

    public LFGParser(LFGrammar grammar) {
        super(grammar);
    }

    @Override
    public LFGrammar getGrammar() {
        return super.getGrammar();
    }

    @Override
    public void setGrammar(LFGrammar grammar) {
        super.setGrammar(grammar);
    }

    @Override
    public EarleyChart<LFGRule, LFGLemma, LFGSymbol> parse(String[] input) {
        return super.parse(input);
    }

    @Override
    public EarleyChart<LFGRule, LFGLemma, LFGSymbol> parse(List<String> input) {
        return super.parse(input);
    }

    /**
     * Parses first, then builds the analysis from the same sentence array and chart. The analysis
     * uses the grammar currently set on this parser.
     */
    public LFGAnalysis analyse(String[] sentence) {
        EarleyChart<LFGRule, LFGLemma, LFGSymbol> sr = parse(sentence);
        LFGAnalysis analysis = new LFGAnalysis(getGrammar());

        analysis.create(sentence, sr);
        return analysis;
    }

    /**
     * Creates the trees for a list of words.
     * 
     * @param chart
     * @param words
     * @return 
     */
    public List<String> createTrees(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, ArrayList<String> words) {
        return createTrees(chart, words.toArray(new String[0]));
    }

    /**
     * Creates a tree for every root of the chart.
     * 
     * @param chart
     * @param words
     * @return 
     */
    public List<String> createTrees(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, String[] words) {
        // Produces one string per root, in the order getRoots returns them. A chart without roots
        // yields an empty list.
        ArrayList<String> strings = new ArrayList<String>();
        for (int root : super.getRoots(chart)) {
            strings.add(createTree(chart, words, root));
        }
        return strings;
    }

    /**
     * Creates a single tree.
     * 
     * @param chart
     * @param words
     * @param root
     * @return 
     */
    private String createTree(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, String[] words, int root) {
        return createNode(chart, words, root);
    }

    /**
     * Create the subtree for the state with the given id.
     * A pointer of -2 marks a terminal, -1 an empty position.
     * 
     * @param chart
     * @param words
     * @return 
     */
    private String createNode(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, String[] words, int s) {
        String tmp = "";
        EarleyState<LFGRule, LFGLemma, LFGSymbol> currentState = getState(chart, s);
        tmp += "[";
        tmp += currentState.getRule().getLeft();
        // With no pointers, only the rule's first right-hand symbol is printed, through
        // LFGSymbol.toString.
        if (currentState.getPointer().isEmpty()) {
            tmp += " " + currentState.getRule().getRightAt(0);
        } else {
            for (int p = 0; p < currentState.getPointer().size(); p++) {
                // Pointer p lines up with right-hand position p: -2 prints that symbol's text, -1
                // prints nothing, and any other value is a state id expanded recursively. For NP
                // -> Det N with pointers [-2, 12], the result is [NP Det [N ...]], where the inner
                // bracket is state 12.
                if (currentState.getPointer().get(p) == -2) {
                    tmp += " " + currentState.getRule().getRightAt(p).getValue();
                } else if (currentState.getPointer().get(p) != -1) {
                    tmp += " " + createNode(chart, words, currentState.getPointer().get(p));
                }
            }
        }
        return tmp + "]";
    }

    /**
     * Get a state with id from chart.
     * 
     * @param chart
     * @param id
     * @return 
     */
    private EarleyState<LFGRule, LFGLemma, LFGSymbol> getState(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, int id) {
        // Scans every row and state in order and returns the first state with a matching id, or
        // null if there is none. The cost of each lookup grows with the size of the chart.
        List<EarleyState<LFGRule, LFGLemma, LFGSymbol>>[] row = chart.getRows();
        for (int i = 0, j = row.length; i < j; i++) {
            for (EarleyState<LFGRule, LFGLemma, LFGSymbol> col : row[i]) {
                if (col.getId() == id) {
                    return col;
                }
            }
        }
        return null;
    }

    /**
     * Expects the grammar file path in a[0] and the sentence in a[1], which is split on single
     * spaces. It dumps the chart, then prints one bracketed tree per root.
     */
    public static void main(String a[]) throws ParseException, FileNotFoundException {
        LFGrammar l = LfgGrammarParser.evaluate(a[0]);
        LFGParser p = new LFGParser(l);
        String[] m = a[1].split(" ");
        EarleyChart<LFGRule, LFGLemma, LFGSymbol> sr = p.parse(m);
        sr.dump();
        for(String s : p.createTrees(sr, m))
        System.out.println(s);
    }
}
