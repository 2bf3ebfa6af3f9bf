/*
 * Adds a value as a member of a target value, and returns false on null input or an unusable
 * target. A placeholder target is first swapped for a fresh set through LFGSubstitute, and the
 * call then repeats against that set.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.features.Value;
import org.milebex.nlp.parser.lfg.features.ValueFactory;

public class LFGInclude
{
	public static boolean include(LfgSolution solution, Value vm, Value vtm)
	{
		if (vm == null)
			return false;
		if (vtm == null)
			return false;

		if (vtm.isPlaceHolder()) {

			// replace the placeholder with a fresh set and include into it
			Value sf = ValueFactory.newSet(solution);

			LFGSubstitute.substitute(solution, vtm, sf);

			return include(solution, vm, sf);

		} else if (vtm.isSet()) {
			vtm.addSetValue(vm);
			return true;
		} else if (vtm.isFS()) {
			vtm.addSetValue(vm);
			return true;
		} else {
			// Any other kind of target still receives the member, but false is returned.
			vtm.addSetValue(vm);
			return false;
		}
	}
}
