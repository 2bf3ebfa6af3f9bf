/*
 * Binds a value to the solution it belongs to, so lookups that copy solutions can return each
 * match together with its own analysis. The fields are public and are reassigned in place when a
 * match is moved into a copied solution; the no-argument constructor leaves both null.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.features.Value;

public class Pair
{
    public LfgSolution solution;
    public Value value;
    public Pair()
    {

    }
    public Pair(LfgSolution solution,Value value)
    {
        this.solution=solution;
        this.value=value;
    }

    public LfgSolution getSolution() {
        return solution;
    }

    public void setSolution(LfgSolution solution) {
        this.solution = solution;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Pair{" +
                "solution=" + solution +
                ", value=" + value +
                '}';
    }
}
