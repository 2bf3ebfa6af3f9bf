package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

/**
 * Receives the result of an executed f-notation.
 */
public interface iCallback {
   void finished(LfgSolution solution, FNotation fNotation, boolean status);
}
