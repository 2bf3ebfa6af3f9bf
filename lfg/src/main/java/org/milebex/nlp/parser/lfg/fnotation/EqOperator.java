/*
 * Constraint l == r: execute locates values on both sides in the current solution and compares
 * them with Value.equals. It reports the outcome once, to the callback if given, otherwise to the
 * solution.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGLocate;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * eq-operator ==.<br/>
 * execute() reports true if a located value of the left side equals a located value of the right side
 */
public class EqOperator extends FNotation {

   private Designator l;
   private Designator r;

   public EqOperator(Designator l, Designator r) {
      this.l = l;
      this.r = r;
   }

   @Override public boolean isConstraining() {
      return true;
   }

   @Override public String toString() {
      return l + " == " + r;
   }
   
   @Override
   public void populate(int up, int down, int left, int right) {
      l.populate(up, down, left, right);
      r.populate(up, down, left, right);
   }

   public boolean execute(LfgSolution solution, iCallback c) {
      boolean bul = execute(solution);

      if(c == null) solution.finished(solution, this, bul);
      else c.finished(solution, this, bul);

      // Always true; the comparison result is passed on only through the report.
      return true;
   }


   private boolean execute(LfgSolution solution) {
      ArrayList<Value> al = LFGLocate.locate(solution, l, false);
      ArrayList<Value> ar = LFGLocate.locate(solution, r, false);

      // If either side finds nothing, the constraint fails.
      if(al.isEmpty() || ar.isEmpty()) return false;

      if(al.size()==1 && ar.size()==1) {
         Value vl = al.get(0);
         Value vr = ar.get(0);
         return vl.equals(vr);
      }
      else {
         // With several values on a side, one equal pair anywhere suffices. Left a, b against
         // right c, b gives true, stopping at the first match.
         boolean one = false;
         for(int il = 0; il < al.size(); il++) {
            for(int ir = 0; ir < ar.size(); ir++) {
               if(al.get(il).equals(ar.get(ir))) {
                  one = true;
                  break;
               }
            }
            if(one) break;
         }

         return one;
      }
   }

   @Override
   public FNotation copy() {
      // Both designators are copied, so the copy shares no designator with this operator.
      return new EqOperator(l.copy(), r.copy());
   }

   @Override
   public boolean insideOut() {
      return l.insideOut() || r.insideOut();
   }
}
