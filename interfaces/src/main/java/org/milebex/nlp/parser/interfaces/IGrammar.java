/*
 * Grammar contract generic over rule, lemma and symbol types: it classifies symbol strings,
 * returns rules per symbol and lemmas per word, and accepts additions of either.
 */
package org.milebex.nlp.parser.interfaces;

import java.util.List;

public interface IGrammar<R extends IRule<S>, L extends ILemma, S extends ISymbol> {
	S getStartSymbol();

	boolean isTerminal(String symbol);

	boolean isPreTerminal(String symbol);

	boolean isNonTerminal(String symbol);

	R createRule(String left, String right);

	List<R> getRules(String symbol);

	boolean hasLexicon();

	boolean containsWord(String lemma, String word);

	List<L> getLemmas(String lemma, String word);

	void add(R rule);

	void add(L lemma);
}
