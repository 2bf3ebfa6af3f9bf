/*
 * Rule with one left symbol and indexed right symbols, whose count is given by length().
 */
package org.milebex.nlp.parser.interfaces;

public interface IRule<S extends ISymbol> {
	S getLeft();

	S getRightAt(int index);

	int length();
}
