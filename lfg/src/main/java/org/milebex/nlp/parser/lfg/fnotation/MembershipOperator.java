/*
 * Membership constraint l ∈ r, counted as defining: it locates values through both designators and
 * applies LFGInclude to them. Each outcome is reported to the callback if given, otherwise to the
 * solution.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGInclude;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGLocate;
import org.milebex.nlp.parser.lfg.fdescription.operations.Pair;
import org.milebex.nlp.parser.lfg.features.Value;

/**
 * Membership-operator є
 */
public class MembershipOperator extends FNotation {

   private Designator l;
   private Designator r;
   
   public MembershipOperator(Designator l, Designator r) {
      this.l = l;
      this.r = r;
   }

   @Override
   public boolean isDefining() {
      return true;
   }

   @Override
   public String toString() {
      return l + " \u2208 " + r;
   }
   
   @Override
   public void populate(int up, int down, int left, int right) {
      l.populate(up, down, left, right);
      r.populate(up, down, left, right);
   }

   private void setStatus(LfgSolution solution, iCallback callback, boolean status) {
      if(callback == null) solution.finished(solution, this, status);
      else callback.finished(solution, this, status);
   }

   public boolean execute(LfgSolution solution, iCallback callback) {
      //inside out execution if necessary
      if(insideOut()) {
         ArrayList<Value> ll = LFGLocate.locate(solution, l, false);
         ArrayList<Value> rl = LFGLocate.locate(solution, r, false);

         if(ll.isEmpty() || rl.isEmpty()) {
            setStatus(solution, callback, false);
            return false;
         }
         else {
            setStatus(solution, callback, LFGInclude.include(solution, ll.get(0), rl.get(0)));
            return true;
         }
      }

      //execute
      ArrayList<Pair> ll = LFGLocate.locate2(solution, l);
      // Otherwise locate2 gives value and solution pairs, and the right side is located separately
      // within each left pair's solution. Each include result is reported for its own solution, so
      // one call may report several times. A left pair with no right value reports false.
      if(ll.isEmpty()) {
         setStatus(solution, callback, false);
         return false;
      }

      for(Pair lp : ll) {
         ArrayList<Pair> rl = LFGLocate.locate2(lp.solution, r);
         if(rl.isEmpty()) setStatus(lp.solution, callback, false);

         for(Pair rp : rl) {
            boolean suc = LFGInclude.include(rp.solution, lp.value, rp.value);
            setStatus(rp.solution, callback, suc);
         }
      }

      // True whenever a left value existed, whatever the include results were.
      return true;
   }

   @Override
   public FNotation copy() {
      return new MembershipOperator(l.copy(), r.copy());
   }

   @Override
   public boolean insideOut() {
      return l.insideOut() || r.insideOut();
   }

}
