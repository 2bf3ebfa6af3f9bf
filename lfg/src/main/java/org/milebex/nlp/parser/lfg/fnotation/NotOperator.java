/*
 * Negation of one notation: kind flags, population, copying and the inside-out test all defer to
 * the wrapped notation. execute reports the opposite of its result.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public class NotOperator extends FNotation {

   private FNotation l;

   public NotOperator(FNotation l) {
      this.l = l;
   }

   @Override public boolean isDefining() {
      return l.isDefining();
   }

   @Override public boolean isConstraining() {
      return l.isConstraining();
   }

   @Override public boolean isExistential() {
      return l.isExistential();
   }

   @Override public String toString() {
      return "\u00AC("+l+")";
   }
   
   @Override
   public void populate(int up, int down, int left, int right) {
      l.populate(up, down, left, right);
   }

   public boolean execute(LfgSolution solution, iCallback c) {
      // SimpleCallback keeps only the last status the wrapped notation reports and starts true. So
      // a child that never reports makes the negation report false.
      SimpleCallback call = new SimpleCallback();
      l.execute(solution, call);

      if(c == null) solution.finished(solution, this, !call.status);
      else c.finished(solution, this, !call.status);

      return true;
   }

   @Override
   public FNotation copy() {
      return new NotOperator(l.copy());
   }

   @Override
   public boolean insideOut() {
      return l.insideOut();
   }
}
