/*
 * Holds one lexicon entry: word form, lemma, part of speech, an optional feature structure and a
 * list of f-descriptions that starts as the defining equation up = down. The grammar finds entries
 * by part of speech and word form. cloneFDescriptions hands each caller its own list of copied
 * descriptions.
 */
package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;

import org.milebex.nlp.parser.interfaces.ILemma;
import org.milebex.nlp.parser.lfg.designator.DownDesignator;
import org.milebex.nlp.parser.lfg.designator.UpDesignator;
import org.milebex.nlp.parser.lfg.features.Value;
import org.milebex.nlp.parser.lfg.fnotation.DefiningOperator;
import org.milebex.nlp.parser.lfg.fnotation.FNotation;

/**
 * A LFG Lemma.
 * 
 */
public class LFGLemma
        implements ILemma {

    /**
     * The (surface) word form.
     */
    private String wf;
    /**
     * The lemma.
     */
    private String lemma;
    /**
     * The type/pos/terminal of the Lemma (these are interchangeable).
     */
    private String pos;
    /**
     * A F-Structure.
     */
    private Value features;
    /**
     * The feature structure template of the Lemma.
     */
    private FeatureStructureTemplate fs;
    /**
     * The f-descriptions of the Lemma, starting with the defining equation up = down.
     */
    public ArrayList<FNotation> operators;

    /**
     * The defining up = down equation goes in at index 0 before anything else, so descriptions
     * added later through add follow it.
     */
    public LFGLemma(String wf, String lemma, String pos) {
        this.wf = wf;
        this.lemma = lemma;
        this.pos = pos;
        operators = new ArrayList<FNotation>();
        operators.add(new DefiningOperator(new UpDesignator(), new DownDesignator()));
    }

    /**
     * Appends in order after the existing descriptions. A null list is ignored rather than
     * failing.
     */
    public void add(ArrayList<FNotation> add) {
        if (add != null) {
            operators.addAll(add);
        }
    }

    /**
     * Until this is called, getFS returns null.
     */
    public void addFS(Value features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "LFGLemma{" + "wf=" + wf + ", lemma=" + lemma + ", pos=" + pos + ", features=" + features + ", operators=" + operators + '}';
    }

    /**
     * Builds a new list holding copy() of each description in order. Adding or removing items in
     * the result therefore leaves operators unchanged.
     */
    public ArrayList<FNotation> cloneFDescriptions() {
        ArrayList<FNotation> crts = new ArrayList<FNotation>();
        for (FNotation a : this.operators) {
            crts.add(a.copy());
        }
        return crts;
    }

    public Value getFS() {
        return features;
    }

    public String getPos() {
        return pos;
    }

    public String getWf() {
        return wf;
    }
}
