package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

/**
 * A constraint solved before the other constraints (priority 3). The grammar language makes none,
 * so it holds nothing and always reports success.
 */
public class darrowOperator extends FNotation {

   @Override public boolean isConstraining() {
      return true;
   }

   @Override
   public boolean execute(LfgSolution solution, iCallback callback) {
      if(callback == null) solution.finished(solution, this, true);
      else callback.finished(solution, this, true);
      return true;
   }

   @Override
   public FNotation copy() {
      return new darrowOperator();
   }

   @Override
   public void populate(int up, int down, int left, int right) {
   }

   @Override
   public boolean insideOut() {
      return false;
   }
}
