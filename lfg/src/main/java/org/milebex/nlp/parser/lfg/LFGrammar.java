/*
 * Stores the grammar read by the grammar parser: rules, lexicon entries, features, meta
 * categories, and the sets of governable and non-governable function names. Each added rule goes
 * into a flat list and into a map keyed by its left symbol text. That left text is what makes a
 * symbol a non-terminal; any other string counts as terminal. The Earley parser reaches rules
 * through getRules(name) and words through the lexicon lookups, which scan every entry.
 */
package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import org.milebex.nlp.parser.interfaces.IGrammar;

/**
 * This class is just a collection of several other classes.
 * 
 */
public class LFGrammar
        implements IGrammar<LFGRule, LFGLemma, LFGSymbol> {

    /**
     * Governable function names, set to fixed defaults by the constructor; no method here changes
     * them.
     */
    private TreeSet<String> governable = new TreeSet<String>();
    private ArrayList<LFGFeature> features = new ArrayList<LFGFeature>();
    private ArrayList<LFGMetaCategory> meta = new ArrayList<LFGMetaCategory>();
    private ArrayList<LFGLemma> lemma = new ArrayList<LFGLemma>();
    private ArrayList<LFGRule> rules = new ArrayList<LFGRule>();
    /**
     * Maps left symbol text to the rules with that left side, in insertion order.
     */
    private TreeMap<String, ArrayList<LFGRule>> hash = new TreeMap<String, ArrayList<LFGRule>>();
    private TreeSet<String> nonTerminals = new TreeSet<String>();
    /**
     * Parts of speech seen in the lexicon; the terminal tests do not consult it.
     */
    private TreeSet<String> Terminals = new TreeSet<String>();
    private TreeSet<String> NonGF;

    public LFGrammar() {
        // NonGF gets its defaults here; addNonGov later replaces them entirely.
        this.NonGF = new TreeSet<String>();
        //Defaults;
        governable.add("SUBJ");
        governable.add("OBJ");
        governable.add("OBL");
        governable.add("COMP");
        governable.add("XCOMP");
        NonGF.add("AGR");
        NonGF.add("AGREEMENT");
        NonGF.add("ADJ");
        NonGF.add("XADJ");
        NonGF.add("ADJUNCT");
        NonGF.add("XADJUNCT");
    }

    public boolean isGovernable(String a) {
        return governable.contains(a);
    }

    public TreeSet<String> getNonGF() {
        return NonGF;
    }

    public void addNonGov(ArrayList<String> nonGF) {
        // Clears first, so the given list becomes the whole set, and an empty list leaves no
        // non-governable names.
        this.NonGF.clear();
        NonGF.addAll(nonGF);
    }

    @Override
    public void add(LFGRule rule) {
        _add(rule);
    }

    public void _add(LFGRule rule) {
        // Registers the left text as a non-terminal, appends the rule to the flat list, then
        // creates the map bucket on first use and appends to it. Adding the same rule twice stores
        // it twice.
        nonTerminals.add(rule.name.getSymbol());
        rules.add(rule);
        if (hash.get(rule.name.getSymbol()) == null) {
            hash.put(rule.name.getSymbol(), new ArrayList<LFGRule>());
        }
        hash.get(rule.name.getSymbol()).add(rule);
    }

    @Override
    public void add(LFGLemma lemma) {
        this.lemma.add(lemma);
        Terminals.add(lemma.getPos());
    }

    public ArrayList<LFGRule> getRules() {
        return rules;
    }

    /**
     * Returns null, not an empty list, for a name that heads no rule.
     */
    public ArrayList<LFGRule> getRules(String name) {
        return hash.get(name);
    }

    /**
     * A string is terminal exactly when no added rule has it on the left. Unknown words and
     * undeclared categories therefore also count as terminal, and the answer changes as rules are
     * added.
     */
    public boolean isTerminalSymbol(String Symbol) {
        return !nonTerminals.contains(Symbol);
    }

    public boolean isNonTerminalSymbol(String Symbol) {
        return nonTerminals.contains(Symbol);
    }

    @Override
    public String toString() {
        String l = "LFGrammar{" + "\n";
        for (LFGFeature a : features) {
            l += ("\t" + a + "\n");
        }
        for (LFGMetaCategory a : meta) {
            l += ("\t" + a + "\n");
        }
        for (LFGRule a : rules) {
            l += ("" + a + "\n");
        }
        for (LFGLemma a : lemma) {
            l += ("\t" + a + "\n");
        }
        return l + '}';
    }

    public void add(LFGFeature feature) {
        this.features.add(feature);
    }

    public void add(LFGMetaCategory metaCategory) {
        this.meta.add(metaCategory);
    }

    public boolean isNonTerminal(String A) {
        return isNonTerminalSymbol(A);
    }

    public boolean isPreTerminal(String A) {
        return isNonTerminalSymbol(A);
    }

    /**
     * Collects every entry whose part of speech and word form both match exactly. Duplicate
     * entries all appear, and no match gives an empty list.
     */
    public ArrayList<LFGLemma> getLemmas(String pos, String word) {
        ArrayList<LFGLemma> list = new ArrayList<LFGLemma>();
        for (LFGLemma a : lemma) {
            if (a.getPos().equals(pos) && a.getWf().equals(word)) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Takes the word first and the part of speech second, the reverse of getLemmas.
     */
    public boolean containsWord(String word, String pos) {
        for (LFGLemma a : lemma) {
            if (a.getPos().equals(pos) && a.getWf().equals(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether any lexicon entry has this word form, whatever its part of speech.
     */
    public boolean hasWord(String word) {
        for (LFGLemma a : lemma) {
            if (a.getWf().equals(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a one-symbol rule through the package constructor without adding it to the grammar;
     * for example, createRule("N", "dog") gives N -> dog.
     */
    public LFGRule createRule(String left, String right) {
        return new LFGRule(new LFGSymbol(left), new LFGSymbol(right));
    }

    private ArrayList<LFGRule> mks(LFGRule rul) {
        ArrayList<LFGRule> rules = new ArrayList<LFGRule>();
        mks(rul, rules);
        return rules;
    }

    int isexp(LFGRule rul) {
        return -1;
    }

    private void mks(LFGRule rule, ArrayList<LFGRule> rules) {
        // Test for an expression;
        if (-1 == isexp(rule)) {
            // no expression
            if (!rule.values.isEmpty()) {
                rules.add(rule);
            }
            return;
        } else // exp [?,*,+]
        {
            //Copy rule;
            LFGRule cpy = rule.Clone();
            cpy.values.remove(isexp(rule));
            //recurs
            mks(rule, rules);
            mks(cpy, rules);

        }
    }

    @Override
    public LFGSymbol getStartSymbol() {
        // Returns a new symbol on each call, so the start category is always named S and is
        // matched against rules by text.
        return new LFGSymbol("S");
    }

    @Override
    public boolean isTerminal(String A) {
        return !isNonTerminal(A);
    }

    @Override
    public boolean hasLexicon() {
        return true;
    }
}
