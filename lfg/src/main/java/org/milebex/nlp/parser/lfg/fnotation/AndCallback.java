/*
 * Collects a conjunction: status starts true and latches false once any reported result fails.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public class AndCallback implements iCallback {
   public boolean status = true;

   public void finished(LfgSolution solution, FNotation fNotation, boolean status) {
      if (!status ) this.status = false;
   }
}
