/*
 * Names a set of terminal categories and answers membership by exact string match. toString prints
 * the name, a separator sign, then the members in braces joined by " | ".
 */
package org.milebex.nlp.parser.lfg;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A meta category defines a set of terminals.
 * 
 */
public class LFGMetaCategory {

    /**
     * The name of the meta category.
     */
    private String name;
    /**
     * The terminals of the meta category.
     */
    private ArrayList<String> members;

    public LFGMetaCategory(String name) {
        this(name, new ArrayList<String>());
    }

    /**
     * Keeps the given list itself, so later changes to that list change membership.
     */
    public LFGMetaCategory(String name, ArrayList<String> members) {
        this.name = name;
        this.members = members;
    }

    /**
     * Copies the varargs into a new list that can still grow.
     */
    public LFGMetaCategory(String name, String... categories) {
        this.name = name;
        this.members = new ArrayList<String>(Arrays.asList(categories));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMember(String test) {
        return members.contains(test);
    }

    @Override
    public String toString() {
        // The separator is empty before the first member and " | " after it, so members N and PRON
        // print as {N | PRON}.
        String seperator = "";
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(' ').append('\u2261').append(" {");
        for (String member : members) {
            builder.append(seperator).append(member);
            seperator = " | ";
        }
        return builder.append("};").toString();
    }
}
