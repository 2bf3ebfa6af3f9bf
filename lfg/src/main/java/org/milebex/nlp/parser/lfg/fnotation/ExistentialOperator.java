/*
 * Existence check on one designator, optionally negated by ne. execute locates the designator's
 * values, reports whether anything was found (flipped when ne is set), and always returns true.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGLocate;

public class ExistentialOperator extends FNotation {

   private Designator f;
   /**
    * False by default, so the one-argument constructor builds the plain existence check.
    */
   private boolean ne = false;

   public ExistentialOperator(Designator f) {
      this.f = f;
   }

   public ExistentialOperator(Designator f, boolean ne) {
      this(f);
      this.ne = ne;
   }

   @Override public boolean isExistential() {
      return true;
   }

   @Override public String toString() {
      return (ne ? "\u00AC" : "") + f;
   }

   @Override
   public void populate(int up, int down, int left, int right) {
      f.populate(up, down, left, right);
   }

   public boolean execute(LfgSolution solution, iCallback callback) {
      ArrayList list = LFGLocate.locate(solution, f, false);
      boolean b = true;
      // An empty list or a null first entry counts as not found. With ne set, nothing found
      // reports true and a found value reports false.
      if(list.isEmpty() || list.get(0)==null) {
         b = ne;
      }
      else b = !ne;

      if(callback == null) solution.finished(solution, this, b);
      else callback.finished(solution, this, b);

      return true;
   }

   @Override
   public FNotation copy() {
      return new ExistentialOperator(f.copy(), ne);
   }

   @Override
   public boolean insideOut() {
      return f.insideOut();
   }
}
