package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;

/**
 * A declared feature and its values, written &NAME ≡ {v | w}; in the grammar.
 */
public class LFGFeature {

    /**
     * The name of the feature, without its '&'.
     */
    private String name;
    /**
     * The values the feature may take.
     */
    private ArrayList<String> values;

    public LFGFeature(String name, ArrayList<String> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        String seperator = "";
        StringBuilder builder = new StringBuilder();
        builder.append('&').append(name).append(' ').append('\u2261').append(" {");
        for (String value : values) {
            builder.append(seperator).append(value);
            seperator = " | ";
        }
        return builder.append("};").toString();
    }
}
