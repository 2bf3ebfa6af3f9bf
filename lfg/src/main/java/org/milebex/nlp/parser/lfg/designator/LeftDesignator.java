package org.milebex.nlp.parser.lfg.designator;

public class LeftDesignator extends ArrowDesignator {
	
	/**
	 * Fixes the direction to LEFT, so populate takes left.
	 */
	public LeftDesignator() {
		super(LEFT);
	}
}
