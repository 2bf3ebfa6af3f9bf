/*
 * Collects a disjunction: status starts false and latches true once any reported result succeeds.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public class OrCallback implements iCallback {
   public boolean status = false;

   public void finished(LfgSolution solution, FNotation fNotation, boolean status) {
      if (status) this.status = true;
   }
}
