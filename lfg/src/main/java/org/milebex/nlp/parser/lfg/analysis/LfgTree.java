/*
 * Holds one parse tree of an analysis: its root, its lemmata, its node and notation id counters,
 * and its solutions. solve runs copyfd on every solution, then gatherFDesc on every solution, and
 * then solves them one at a time, moving each to the solved list. All solutions of the tree draw
 * notation ids from the single counter here.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.milebex.nlp.parser.lfg.LFGLemma;

public class LfgTree {
    private int id;
    private LFGAnalysis analysis;

    private ArrayList<LfgSolution> solutions = new ArrayList<LfgSolution>();
    private ArrayList<LfgSolution> solved = new ArrayList<LfgSolution>();

    private LfgNode root;

    public int getNotationId() {
        return notationId.getAndIncrement();
    }
    /**
     * Node ids start at 1, while notation ids start at 0.
     */
    private AtomicInteger nodeId = new AtomicInteger(1);
    private ArrayList<LFGLemma> lemmata = new ArrayList<LFGLemma>();

    public LFGAnalysis getAnalysis() {
        return analysis;
    }
    private AtomicInteger notationId;

    public LfgTree(LFGAnalysis analysis) {
        this.analysis = analysis;
        this.id = analysis.getTreeId();
        this.notationId = new AtomicInteger(0);
    }

    public int getId() {
        return id;
    }

    /**
     * @return the root
     */
    public LfgNode getRoot() {
        return root;
    }

    public void setRoot(LfgNode root) {
        this.root = root;
    }

    public int getNodeId() {
        return nodeId.getAndIncrement();
    }

    public ArrayList<LFGLemma> getLemmata() {
        return lemmata;
    }

    public void setLemmata(ArrayList<LFGLemma> lemmata) {
        this.lemmata = lemmata;
    }

    public ArrayList<LfgSolution> getSolutions() {
        return solutions;
    }

    public void addSolution(LfgSolution s) {
        this.solutions.add(s);
    }

    public int getSolutionsCount() {
        return solutions.size();
    }

    /**
     * Concatenates the XML of each solution without its own header; the outer lfg element is added
     * only when header is true.
     */
    public String createXML(int treeid, boolean header) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream o = new PrintStream(baos);
        if (header) {
            o.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            o.println("<lfg>");
        }
        for (LfgSolution s : solutions) {
            o.print(s.createXML(false));
        }
        if (header) {
            o.println("</lfg>");
        }


        return new String(baos.toByteArray());
    }

    void solve() {
        for (LfgSolution s : getSolutions()) {
            s.copyfd();
        }
        for(LfgSolution s: solutions){
        s.gatherFDesc();
        }

        // Takes solutions from the front until the list is empty, so a solution added to solutions
        // while this loop runs is also solved.
        while (!solutions.isEmpty()) {
            LfgSolution sol = solutions.remove(0);
            sol.solve();
            solved.add(sol);


        }
        // After this, solutions and solved are the same list object.
        solutions = solved;
    }
}
