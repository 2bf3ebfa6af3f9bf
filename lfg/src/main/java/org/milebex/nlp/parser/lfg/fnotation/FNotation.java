/*
 * Common base of functional notations: each kind declares itself defining, constraining or
 * existential, all false by default. Each implements execution, copying, population and the
 * inside-out test.
 */
package org.milebex.nlp.parser.lfg.fnotation;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

public abstract class FNotation {

   private int id = -1;

   public FNotation() {}

   private FNotation(int id) {
      this.id = id;
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      // The id can be assigned only while it is still -1; a second assignment throws.
      if(this.id != -1) throw new RuntimeException();
      this.id = id;
   }

   public boolean isDefining() {
      return false;
   }

   public boolean isConstraining() {
      return false;
   }

   public boolean isExistential() {
      return false;
   }

   public abstract boolean execute(LfgSolution solution, iCallback callback);
   public abstract FNotation copy();
   public abstract void populate(int up, int down, int left, int right);
   public abstract boolean insideOut();
}
