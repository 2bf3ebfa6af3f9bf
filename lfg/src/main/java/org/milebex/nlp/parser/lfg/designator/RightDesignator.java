package org.milebex.nlp.parser.lfg.designator;

public class RightDesignator extends ArrowDesignator {
	
	/**
	 * Fixes the direction to RIGHT, so populate takes right.
	 */
	public RightDesignator() {
		super(RIGHT);
	}
}
