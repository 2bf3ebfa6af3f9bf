/*
 * Constraint l != r: execute locates values on both sides and decides the comparison with
 * Value.equals. It reports the result once, to the callback if given, otherwise to the solution,
 * and always returns true.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGLocate;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * != in fnotation
 */
public class NeOperator extends FNotation {

   private Designator l;
   private Designator r;

   public NeOperator(Designator l, Designator r) {
      this.l = l;
      this.r = r;
   }

   @Override public boolean isConstraining() {
      return true;
   }

   @Override
   public void populate(int up, int down, int left, int right) {
      l.populate(up, down, left, right);
      r.populate(up, down, left, right);
   }

   @Override public String toString() {
      return l + " != " + r;
   }

   public boolean execute(LfgSolution solution, iCallback c) {
      boolean b = execute(solution);

      if(c == null) solution.finished(solution, this, b);
      else c.finished(solution, this, b);

      return true;
   }

   private boolean execute(LfgSolution solution) {
      ArrayList<Value> lv = LFGLocate.locate(solution, l, false);
      ArrayList<Value> rv = LFGLocate.locate(solution, r, false);

      // An empty side fails here too, so a missing value satisfies neither == nor !=.
      if(lv.isEmpty() || rv.isEmpty()) return false;

      // With exactly one value per side, the result is simply the negated equality.
      if(lv.size()==1 && rv.size()==1) {
         Value vl = lv.get(0);
         Value vr = rv.get(0);
         return !vl.equals(vr);
      }
      else {
         // With several values, any equal pair fails the constraint. Left a, b against right b
         // gives false, while a, b against c, d gives true.
         for(int il = 0; il < lv.size(); il++) {
            for(int ir = 0; ir < rv.size(); ir++) {
               if(lv.get(il).equals(rv.get(ir))) {
                  return false;
               }
            }
         }

         return true;
      }
   }

   @Override
   public FNotation copy() {
      return new NeOperator(l.copy(), r.copy());
   }

   @Override
   public boolean insideOut() {
      return l.insideOut() || r.insideOut();
   }
}
