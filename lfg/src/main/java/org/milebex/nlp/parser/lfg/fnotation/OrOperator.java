/*
 * Disjunction of notations: populate, copy and insideOut pass through to every part. execute tries
 * the parts in order against one solution and reports a single combined result.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public class OrOperator extends FNotation {
   private ArrayList<FNotation> l = new ArrayList<FNotation>();

   public OrOperator(FNotation l, FNotation r) {
      this.l.add(l);
      this.l.add(r);
   }

   public OrOperator(ArrayList<FNotation> list) {
      this.l.addAll(list);
   }

   @Override
   public boolean isConstraining() {
      return true;
   }

   @Override
   public String toString() {
      String sep = "", res = "";
      for(FNotation f : l) {
         res+=sep+f.toString();
         sep = " | ";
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
      // A shared OrCallback turns true on the first successful report, which stops the loop. For
      // parts A false and B true, C is never run and true is reported; if nothing succeeds, false
      // is reported.
      OrCallback c = new OrCallback();
      boolean one = false;

      for(FNotation f : l) {
         f.execute(solution, c);
         if(c.status) {
            one = true;
            break;
         }
      }

      if(callback == null) solution.finished(solution, this, one);
      else callback.finished(solution, this, one);

      // Always true; the outcome is only in the report.
      return true;
   }

   @Override
   public FNotation copy() {
      ArrayList<FNotation> list = new ArrayList<FNotation>();
      for(FNotation f : l) list.add(f.copy());
      return new OrOperator(list);
   }

   @Override
   public boolean insideOut() {
      for(FNotation f : l) {
         if(f.insideOut()) return true;
      }
      return false;
   }
}
