package org.milebex.nlp.parser.lfg;

import org.milebex.nlp.parser.lfg.features.Value;

/**
 * The f-structure template consist of a feature structure.
 */
public class FeatureStructureTemplate {

    /**
     * The feature structure of the template.
     */
    private Value featureStructure;

    /**
     * Keeps the given value as is; a null feature structure is accepted and returned by the getter
     * unchanged.
     */
    public FeatureStructureTemplate(Value featureStructure) {
        this.featureStructure = featureStructure;
    }

    public Value getFeatureStructure() {
        return featureStructure;
    }

    public void setFeatureStructure(Value featureStructure) {
        this.featureStructure = featureStructure;
    }

}
