/*
 * Unifies two values in place within a solution. merge copies missing attributes in each
 * direction, merges shared attributes recursively, puts the union of set members into both values,
 * and then substitutes v0 for v1. A placeholder side is replaced by the other side. When a side is
 * inconsistent, mergeErr pools the contents of both values without any checks.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import java.util.TreeSet;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.features.FeatureName;
import org.milebex.nlp.parser.lfg.features.Value;

public class LFGMerge
{
	/**
	 * Forces two values together: both receive the union of atomic values, semantic values and set
	 * members, missing attributes are shared, and shared attributes are merged recursively. It
	 * always returns true, and its callers here ignore the result.
	 */
	private static boolean mergeErr(LfgSolution solution, Value vm, Value vtm) {
		vm.atomicValues.addAll(vtm.atomicValues);
		vtm.atomicValues.addAll(vm.atomicValues);
		vm.semanticValues.addAll(vtm.semanticValues);
		vtm.semanticValues.addAll(vm.semanticValues);
		TreeSet<FeatureName> features = new TreeSet<FeatureName>();
		features.addAll(vm.getAttributeNames());
		features.addAll(vtm.getAttributeNames());
		for (FeatureName f : features) {
			// if vm does not contain attribute
			if (vm.getAttribute(f) == null) {
				// add attribute vtm to vm
				vm.addAttribute(f, vtm.getAttribute(f));
			} else if (vtm.getAttribute(f) == null) {

				// else add attribute vm to vtm
				vtm.addAttribute(f, vm.getAttribute(f));

			} else {
				// Consistency is checked on the parents vm and vtm, not on the two attribute
				// values being combined.
				if ((!vtm.isConsistent() || !vm.isConsistent()))
					mergeErr(solution, vm.getAttribute(f), vtm.getAttribute(f));
				else
					merge(solution, vm.getAttribute(f), vtm.getAttribute(f));
			}
		}
		TreeSet<Value> s = new TreeSet<Value>();
		s.addAll(vm.getSetValues());
		s.addAll(vtm.getSetValues());
		vtm.replaceSetValues(s);
		vm.replaceSetValues(s);
		return true;
	}

	public static boolean merge(LfgSolution solution, Value v0, Value v1) {
		if (v0 == null)
			return false;
		if (v1 == null)
			return false;

		// Equal values need no work, which also ends the recursion when both sides already hold
		// the same attribute value.
		if (v0.equals(v1))
			return true;

		// Both sides must each be a feature structure or a set, so a feature structure merged with
		// a set also takes this branch.
		if ((v0.isFS() | v0.isSet()) && (v1.isFS() | v1.isSet())) {
			if (!v0.isLocallyConsistent() || !v1.isLocallyConsistent()) {
				mergeErr(solution, v0, v1);
			} else {
				TreeSet<FeatureName> s = new TreeSet<FeatureName>();
				s.addAll(v0.getAttributeNames());
				s.addAll(v1.getAttributeNames());
				for (FeatureName f : s) {
					// if vm does not contain attribute
					if (v0.getAttribute(f) == null) {
						// add attribute vtm to vm
						v0.addAttribute(f, v1.getAttribute(f));
					} else if (v1.getAttribute(f) == null) {

						// else add attribute vm to vtm
						v1.addAttribute(f, v0.getAttribute(f));

					} else {
						// If either parent fails isConsistentNoPlaceholder, each shared attribute
						// pair is forced together by mergeErr instead of by a checked merge.
						if ((!v1.isConsistentNoPlaceholder() || !v0.isConsistentNoPlaceholder()))
							mergeErr(solution, v0.getAttribute(f), v1.getAttribute(f));
						else
							merge(solution, v0.getAttribute(f), v1.getAttribute(f));
					}
				}
				// Set members are pooled into one TreeSet, which follows the natural order of
				// Value, and the same set is installed in both values.
				TreeSet<Value> ss = new TreeSet<Value>();
				ss.addAll(v0.getSetValues());
				ss.addAll(v1.getSetValues());
				v1.replaceSetValues(ss);
				v0.replaceSetValues(ss);
			}

			// Even after a mergeErr, v1 is replaced by v0 and true is returned.
			LFGSubstitute.substitute(solution, v1, v0);

			return true;
		}

		if (v0.isPlaceHolder()) {

			LFGSubstitute.substitute(solution, v0, v1);

			return true;
		} else if (v1.isPlaceHolder()) {

			LFGSubstitute.substitute(solution, v1, v0);

			return true;
		} else {
			// Two values that are not placeholders and are not both structures are still pooled by
			// mergeErr, but false is returned.
			mergeErr(solution, v0, v1);
			return false;
		}
	}
}
