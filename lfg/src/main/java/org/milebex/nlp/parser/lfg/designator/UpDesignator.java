package org.milebex.nlp.parser.lfg.designator;

public class UpDesignator extends ArrowDesignator {
	
	/**
	 * Fixes the direction to UP, so populate takes up.
	 */
	public UpDesignator() {
		super(UP);
	}
}
