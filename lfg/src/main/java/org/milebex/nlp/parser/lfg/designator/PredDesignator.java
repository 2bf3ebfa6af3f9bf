package org.milebex.nlp.parser.lfg.designator;

import org.milebex.nlp.parser.lfg.features.Feature;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * Wraps a single Value, given directly or taken from a Feature. It ignores populate, is never
 * inside-out, and isMeta returns false through isReg.
 */
public class PredDesignator extends Designator
{
	private PredDesignator() {
	}

	public PredDesignator(Feature feature) {
		this.value = feature.getValue();
	}

	public PredDesignator(Value value) {
		this.value = value;
	}

	public Value value;

	@Override
	public void populate(int up, int down, int left, int right) {
	}

	public String toString()
	{
		return value.toString();
	}

	public Designator copy() {
		// The copy refers to the same Value object rather than a duplicate of it.
		PredDesignator copy = new PredDesignator(value);
		copy.setFsid(getFsid());
		return copy;
	}

	public boolean isReg() {
		return false;
	}

	@Override
	public boolean linsideOut() {
		return false;
	}

	@Override
	public boolean insideOut() {
		return false;
	}

	@Override
	public boolean isMeta() {
		// Because isReg always returns false, a PredDesignator never makes a PathDesignator meta.
		return isReg();
	}
}
