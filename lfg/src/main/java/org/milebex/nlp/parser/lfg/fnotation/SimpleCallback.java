/*
 * Holds the most recently reported status, overwriting earlier ones; it starts as true.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public class SimpleCallback implements iCallback {
   public boolean status = true;

   public void finished(LfgSolution solution, FNotation fNotation, boolean status) {
      this.status = status;
   }
}
