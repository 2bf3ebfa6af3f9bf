package org.milebex.nlp.parser.interfaces;

public interface ISymbol {
	/**
	 * Operator codes run consecutively from zero so each one can index ops.
	 */
	public static final int NORMAL = 0;
	public static final int OPTIONAL = 1;
	public static final int STAR = 2;
	public static final int PLUS = 3;
	// Suffix for each operator, indexed by the operator value
	public static final String[] ops = { "", "?", "*", "+" };

	String getValue();

	int getOperator();
}
