package org.milebex.nlp.parser.lfg.designator;

public class DownDesignator extends ArrowDesignator {
	
	/**
	 * Fixes the direction to DOWN, so populate takes down.
	 */
	public DownDesignator() {
		super(DOWN);
	}
}
