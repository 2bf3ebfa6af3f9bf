/*
 * Turns a finished Earley chart into LFG analyses and serves them by one flat solution index.
 * create must run first: it takes every complete start-symbol state that spans all words, builds
 * one tree for each combination of leaf lemmas, lets each tree solve itself, and then fills the
 * index maps. getSolution and the image, XML and MathML accessors read those maps. Before create
 * the maps are empty, so a lookup yields null and unboxing it throws a NullPointerException.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.milebex.nlp.parser.earley.EarleyChart;
import org.milebex.nlp.parser.earley.EarleyState;
import org.milebex.nlp.parser.lfg.LFGLemma;
import org.milebex.nlp.parser.lfg.LFGRule;
import org.milebex.nlp.parser.lfg.LFGSymbol;
import org.milebex.nlp.parser.lfg.LFGrammar;
import org.milebex.nlp.parser.lfg.features.ValueFactory;

/**
 * Create SVG and XML representations.
 *
 */
public class LFGAnalysis {

    private LFGrammar grammar;
    /**
     * Both counters start at 0 and rise by one per call to getTreeId or getSolutionId, so each
     * caller gets a distinct value.
     */
    private AtomicInteger treeIdCounter;
    private AtomicInteger solutionIdCounter;
    private ArrayList<LfgTree> trees;
    /**
     * Filled by solve with the solutions of every tree, in tree order; createXML writes from this
     * list rather than from the index maps.
     */
    private ArrayList<LfgSolution> finished;
    private TreeMap<Integer, Integer> treeMapping; // solutionIndex->tree
    private TreeMap<Integer, Integer> solutionMapping; // solutionIndex->tree->solution
    private int leafIndex; // position of the next leaf's lemma list in the gathered lemmata

    public LFGAnalysis(LFGrammar grammar) {
        this.grammar = grammar;
        treeIdCounter = new AtomicInteger(0);
        solutionIdCounter = new AtomicInteger(0);
        trees = new ArrayList<>();
        finished = new ArrayList<>();
        treeMapping = new TreeMap<>();
        solutionMapping = new TreeMap<>();
    }

    public LFGrammar getGrammar() {
        return grammar;
    }

    public int getTreeId() {
        return treeIdCounter.getAndIncrement();
    }

    public int getSolutionId() {
        return solutionIdCounter.getAndIncrement();
    }

    /**
     * The order matters: flatten numbers the solutions that solve has produced, and solve works on
     * the trees that createTrees has built.
     */
    public void create(String words[], EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart) {
        createTrees(chart, words.length);
        solve();
        flatten();
    }

    /**
     * A state becomes a tree root only if it is complete, starts at word 0, ends at wordsCount and
     * has the grammar's start symbol on its left side.
     */
    private void createTrees(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, int wordsCount) {
        List<EarleyState<LFGRule, LFGLemma, LFGSymbol>>[] rows = chart.getRows();
        for (List<EarleyState<LFGRule, LFGLemma, LFGSymbol>> row : rows) {
            for (EarleyState<LFGRule, LFGLemma, LFGSymbol> state : row) {
                if (state.incomplete()) {
                    continue;
                }
                if (state.getStartWordIndex() != 0) {
                    continue;
                }
                if (state.getEndWordIndex() != wordsCount) {
                    continue;
                }
                if (!state.getRule().getLeft().equals(grammar.getStartSymbol())) {
                    continue;
                }

                createTree(chart, state.getId());
            }
        }
    }

    /**
     * Collects the leaf lemma lists from left to right and builds one tree per combination, each
     * holding a single initial solution; leaves with 2 and 3 candidate lemmas give 6 trees.
     */
    private void createTree(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, int stateId) {
        ArrayList<List<LFGLemma>> lemmata = new ArrayList<>();
        gatherLemmata(stateId, chart, lemmata);
        ArrayList<ArrayList<LFGLemma>> expLemmata = expandLemmata(lemmata);
        ArrayList<LfgTree> toadd = new ArrayList<>();
        for (int i = 0; i < expLemmata.size(); i++) {
            LfgTree lfgTree = new LfgTree(this);
            lfgTree.setLemmata(expLemmata.get(i));
            LfgSolution solution = new LfgSolution(lfgTree);
            lfgTree.addSolution(solution);
            toadd.add(lfgTree);
        }
        for (int i = 0; i < toadd.size(); i++) {
            // Reset per tree so that the leaves of each tree are numbered from 0, matching
            // positions in that tree's own lemma list.
            leafIndex = 0;
            LfgNode lfgNode = createlfgNode(toadd.get(i), toadd.get(i).getSolutions().get(0), i, stateId, chart, lemmata);
            toadd.get(i).setRoot(lfgNode);
        }
        trees.addAll(toadd);
    }

    /**
     * Recurses along the state's pointers. Each node, including the synthesized leaf, gets a fresh
     * feature structure in the solution, keyed by the node's id.
     */
    private LfgNode createlfgNode(LfgTree tree, LfgSolution solution, int ind, int stateId, EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, ArrayList<List<LFGLemma>> lemmata) {
        EarleyState<LFGRule, LFGLemma, LFGSymbol> state = getState(chart, stateId);
        LfgNode lfgNode = new LfgNode(tree);
        solution.setNodeFS(lfgNode.getId(), ValueFactory.newFeatureStructure(solution));
        lfgNode.setRule(state.getRule());
        lfgNode.setValue(state.getRule().getLeft().getValue());
        lfgNode.setLemmaIndex(-1);
        // A state without pointers is lexical: it gets one leaf child labelled with the first
        // right-hand symbol of its rule.
        if (state.getPointer().isEmpty()) {
            LfgNode lfgNode2 = new LfgNode(tree);
            solution.setNodeFS(lfgNode2.getId(), ValueFactory.newFeatureStructure(solution));
            lfgNode2.setRule(state.getRule());
            lfgNode2.setValue(state.getRule().getRightAt(0).getValue());
            // Leaves are met in the order gatherLemmata collected their lists.
            lfgNode2.setLemmaIndex(leafIndex++);
            lfgNode.add(lfgNode2);
        } else {
            int position = 0;
            for (int key : state.getPointer()) {
                // A -1 pointer produces no child, but position still advances so symbol indices
                // stay aligned with rule positions.
                if (key == -1) {
                    position++;
                    continue;
                }
                // Reads the symbol index at the same position as the pointer, which is why a -1
                // pointer must still advance position.
                int ruleIndex = state.getSymbolsIndex().get(position).index;
                LfgNode lfgNode2 = createlfgNode(tree, solution, ind, key, chart, lemmata);
                lfgNode2.setRuleIndex(ruleIndex);
                lfgNode.add(lfgNode2);
                position++;
            }
        }
        return lfgNode;
    }

    /**
     * Walks the pointers depth-first in their stored order, adding one lemma list per lexical
     * state, so the lists come out in the same order that createlfgNode meets the leaves. An id
     * that matches no state ends that branch without adding anything.
     */
    private void gatherLemmata(int stateId, EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, ArrayList<List<LFGLemma>> lemmata) {
        EarleyState<LFGRule, LFGLemma, LFGSymbol> state = getState(chart, stateId);
        if (state == null) {
            return;
        }
        if (state.getPointer().isEmpty()) {
            lemmata.add(state.getLemmas());
        } else {
            for (int pid : state.getPointer()) {
                gatherLemmata(pid, chart, lemmata);
            }
        }
    }

    // advances the index combination like an odometer; false once all combinations were visited
    private boolean inc(ArrayList<Integer> ind, ArrayList<Integer> sizes) {
        // Index 0 turns fastest. With sizes = [2, 3] the order is [0,0], [1,0], [0,1], [1,1],
        // [0,2], [1,2]; after that it wraps and returns false.
        for (int i = 0; i < ind.size(); i++) {
            int v = ind.get(i);
            v++;
            ind.set(i, v);
            if (v < sizes.get(i)) {
                return true;
            } else {
                ind.set(i, 0);
            }
        }
        return false;
    }

    /**
     * Builds the cartesian product of the leaf lemma lists in inc's order. For example [a,b] and
     * [c,d,e] give [a,c], [b,c], [a,d], [b,d], [a,e], [b,e]. With no leaves the do-while still
     * yields one empty combination. A leaf with an empty lemma list makes get(0) throw.
     */
    private ArrayList<ArrayList<LFGLemma>> expandLemmata(ArrayList<List<LFGLemma>> lemmata) {
        ArrayList<Integer> ind = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        ArrayList<ArrayList<LFGLemma>> solutions = new ArrayList<>();
        for (int i = 0; i < lemmata.size(); i++) {
            ind.add(0);
            sizes.add(lemmata.get(i).size());
        }
        do {
            ArrayList<LFGLemma> ls = new ArrayList<>();
            for (int i = 0; i < lemmata.size(); i++) {
                ls.add(lemmata.get(i).get(ind.get(i)));
            }
            solutions.add(ls);
        } while (inc(ind, sizes));
        return solutions;
    }

    /**
     * Scans every row linearly and returns null when no state has the id; createlfgNode pays this
     * scan at each node it builds.
     */
    private EarleyState<LFGRule, LFGLemma, LFGSymbol> getState(EarleyChart<LFGRule, LFGLemma, LFGSymbol> chart, int stateId) {
        List<EarleyState<LFGRule, LFGLemma, LFGSymbol>>[] rows = chart.getRows();
        for (List<EarleyState<LFGRule, LFGLemma, LFGSymbol>> row : rows) {
            for (EarleyState<LFGRule, LFGLemma, LFGSymbol> state : row) {
                if (state.getId() == stateId) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * Each tree solves in place, and its resulting solutions are appended to finished.
     */
    private List<LfgSolution> solve() {
        for (LfgTree tree : trees) {
            tree.solve();
            finished.addAll(tree.getSolutions());
        }
        return finished;
    }

    /**
     * Numbers the solutions consecutively across trees. With trees holding 2 and 1 solutions,
     * index 0 maps to tree 0 and solution 0, index 1 to tree 0 and solution 1, and index 2 to tree
     * 1 and solution 0.
     */
    private void flatten() {
        int ind = -1;
        for (int i = 0; i < trees.size(); i++) {
            for (int j = 0; j < trees.get(i).getSolutionsCount(); j++) {
                ind++;
                treeMapping.put(ind, i);
                solutionMapping.put(ind, j);
            }
        }
    }

    /**
     * Recomputed from the trees on each call; it equals flatten's index range as long as no tree's
     * solution count changed after create.
     */
    public int getSolutionsCount() {
        int sum = 0;
        for (LfgTree t : trees) {
            sum += t.getSolutionsCount();
        }
        return sum;
    }

    /**
     * i must lie between 0 and getSolutionsCount() - 1; any other value finds no mapping and fails
     * when the null is unboxed.
     */
    public LfgSolution getSolution(int i) {
        return trees.get(treeMapping.get(i)).getSolutions().get(solutionMapping.get(i));
    }

    public int getTreeCount() {
        return trees.size();
    }

    public LfgTree getTree(int i) {
        return trees.get(i);
    }

    public SVGTree getImage(int i, boolean pretty) {
        return getSolution(i).toSVG(pretty);
    }

    public SVGTree getImage(int i) {
        return getSolution(i).toSVG(true);
    }

    public String getXML(int i) {
        return getSolution(i).createXML(true);
    }

    /**
     * Wraps the XML of every finished solution, created with the false flag, in one lfg root
     * element after the XML declaration.
     */
    public String createXML() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(baos);
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        out.println("<lfg>");
        for (LfgSolution s : finished) {
            out.print(s.createXML(false));
        }
        out.println("</lfg>");
        return new String(baos.toByteArray());
    }

    public String getMathML(int r) {
        return getSolution(r).createMathML();
    }
    
    public TreeMap<Integer, String> getMathMLs(int r) {
        return getSolution(r).createMathMLs();
    }

    /**
     * Joins the solution's MathML fragments in ascending key order, since TreeMap iterates sorted
     * keys; it returns an empty string when there are none.
     */
    public String getMathMLss(int r) {
        String s = "";
        TreeMap<Integer, String> mathMLs = getMathMLs(r);
        for (Integer key : mathMLs.keySet()) {
            s += mathMLs.get(key);
        }
        return s;
    }
}
