/*
 * Memberless marker type that bounds the lemma parameter of grammar and parser generics.
 */
package org.milebex.nlp.parser.interfaces;

public interface ILemma {
}
