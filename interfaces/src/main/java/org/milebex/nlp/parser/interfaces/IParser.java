/*
 * Memberless parser type binding a grammar to matching rule, lemma and symbol types.
 */
package org.milebex.nlp.parser.interfaces;

public interface IParser<G extends IGrammar<R, L, S>, R extends IRule<S>, L extends ILemma, S extends ISymbol> {
}
