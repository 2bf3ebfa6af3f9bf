/*
 * Resolves a designator to the values it denotes within a solution. A PredDesignator gives a
 * one-element list holding its value instantiated for the solution. Every other designator goes to
 * LFGOperators: locate uses _locate_nodefine, and locate2 uses _locate, which returns solution and
 * value pairs.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.designator.PredDesignator;
import org.milebex.nlp.parser.lfg.features.Value;

public class LFGLocate
{
	public static ArrayList<Value> locate(LfgSolution solution, Designator designator)
	{
		if (designator instanceof PredDesignator) {
			ArrayList<Value> result = new ArrayList<Value>();
			Value v = ((PredDesignator) designator).value;
			result.add(v.instantiate(solution));
			return result;
		} else {
			// The two-argument form gives the same result as calling the three-argument form with
			// isDefining set to true.
			return LFGOperators._locate_nodefine(solution, designator, true);
		}
	}

	public static ArrayList<Value> locate(LfgSolution solution, Designator designator, boolean isDefining)
	{
		if (designator instanceof PredDesignator) {
			ArrayList<Value> result = new ArrayList<Value>();
			Value v = ((PredDesignator) designator).value;
			result.add(v.instantiate(solution));
			return result;
		} else {
			return LFGOperators._locate_nodefine(solution, designator, isDefining);
		}
	}

	public static ArrayList<Pair> locate2(LfgSolution solution, Designator designator)
	{
		if (designator instanceof PredDesignator) {
			ArrayList<Pair> result = new ArrayList<Pair>();
			Value v = ((PredDesignator) designator).value;
			Pair p = new Pair();
			// For a PredDesignator the pair keeps the solution that was passed in, since nothing
			// is searched.
			p.solution = solution;
			p.value = v.instantiate(solution);
			result.add(p);
			return result;
		} else {
			return LFGOperators._locate(solution, designator, true);
		}
	}

}
