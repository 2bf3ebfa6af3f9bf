package org.milebex.nlp.parser.lfg.designator;

public class UpDesignator extends ArrowDesignator {
	
	/**
	 * Fixes the direction to UP, so populate takes f0.
	 */
	public UpDesignator() {
		super(UP);
	}
}
