/*
 * Conjunction of notations: populate, copy and insideOut pass through to every part. execute runs
 * the parts in order against one solution and reports a single combined result.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

/**
 * Combines functional notations in order to signal that they all must be fulfilled.
 */
public class AndOperator extends FNotation {
   private ArrayList<FNotation> l = new ArrayList<FNotation>();

   public AndOperator(FNotation l, FNotation r) {
      this.l.add(l);
      this.l.add(r);
   }

   public AndOperator(ArrayList<FNotation> list) {
      this.l.addAll(list);
   }

   @Override public boolean isConstraining() {
      return true;
   }

   @Override public String toString() {
      String sep = "", res = "";
      for(FNotation f : l) {
         res+=sep+f.toString();
         sep = " & ";
      }

      return res;
   }

   @Override
   public void populate(int up, int down, int left, int right) {
      for(FNotation f : l) {
         f.populate(up, down, left, right);
      }
   }

   @Override
   public boolean execute(LfgSolution solution, iCallback callback) {
      // One AndCallback is shared by all parts, so any false report from a part fails the whole.
      // For parts A true and B false, C is never run and false is reported.
      AndCallback c = new AndCallback();
      boolean all = true;

      for(FNotation f : l) {
         f.execute(solution, c);
         if(!c.status) {
            all = false;
            break;
         }
      }

      if(callback == null) solution.finished(solution, this, all);
      else callback.finished(solution, this, all);

      // The result travels only through the report, and the return value is always true.
      return true;
   }

   @Override
   public FNotation copy() {
      ArrayList<FNotation> list = new ArrayList<FNotation>();
      for(FNotation f : l) list.add(f.copy());
      return new AndOperator(list);
   }

   @Override
   public boolean insideOut() {
      for(FNotation f : l) {
         if(f.insideOut()) return true;
      }
      return false;
   }
}
