package org.milebex.nlp.lfg.parser.gui;

import java.util.TreeSet;

import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;

/**
 * A Wrapper class used as a Task Result
 */
public class AnalysisWrapper {

    /**
     * Task result: the analysis, any throwable raised, and sorted, duplicate-free unknown strings.
     */
    public LFGAnalysis analysis;
    public Throwable ex;
    public TreeSet<String> unknown = new TreeSet<String>();
}
