/*
 * Models a semantic form: a predicate name with ordered required and optional argument lists,
 * compared and hashed on all three. It is printed either plainly or with escaped angle brackets
 * for markup output. The lists are filled by copying the caller's lists, so later changes to those
 * lists do not reach the predicate.
 */
package org.milebex.nlp.parser.lfg.features;

import java.util.ArrayList;
import java.util.TreeSet;

public class Predicate {
   public String value;
   public ArrayList<String> args = new ArrayList<String>();
   public ArrayList<String> optArgs = new ArrayList<String>();

   public Predicate() {}

   /**
    * Both lists must be non-null; addAll copies their elements into this predicate's own lists.
    */
   public Predicate(String value, ArrayList<String> args, ArrayList<String> optArgs) {
      this();
      this.value = value;
      this.args.addAll(args);
      this.optArgs.addAll(optArgs);
   }

   /**
    * Builds 'value&lt;args&gt;optArgs', so value see with args SUBJ, OBJ and no optional args
    * gives 'see&lt;SUBJ, OBJ&gt;'.
    */
   private String ptoMathML() {
      String s;
      
      s ="'" + value + "&lt;";
      String sep = "";
      for (String arg : args) {
         s += sep; sep = ", ";
         s += arg;
      }
      s += "&gt;";

      sep = "";
      for (String optArg : optArgs) {
         s += sep; sep = ", ";
         s += optArg;
      }
      s += "'";

      return s;
   }
   
   /**
    * Same layout, but a required argument found in varPlaceholders is wrapped in a red mtext
    * element; optional arguments are never highlighted.
    */
   private String ptoMathML(TreeSet<String> varPlaceholders) {
      String s;

      s ="'" + value + "&lt;";
      String sep = "";
      for (String arg : args) {
         s += sep; sep = ", ";
         if (varPlaceholders.contains(arg)) {
            s += "<mtext color=\"red\">" + arg + "</mtext>";
         }
         else s += arg;
      }
      s += "&gt;";

      sep = "";
      for (String optArg : optArgs) {
         s += sep; sep = ", ";
         s += optArg;
      }
      s += "'";

      return s;
   }

   /**
    * New lists are made and filled, so the copy's lists change independently while the strings
    * themselves are shared.
    */
   protected Predicate Clone() {
      Predicate p = new Predicate();
      p.value = this.value;
      p.args.addAll(this.args);
      p.optArgs.addAll(this.optArgs);
      return p;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      final Predicate other = (Predicate) obj;
      if (this.value == null ? other.value != null : !this.value.equals(other.value)) return false;
      if (this.args != other.args && (this.args == null || !this.args.equals(other.args))) return false;
      if (this.optArgs != other.optArgs && (this.optArgs == null || !this.optArgs.equals(other.optArgs))) return false;
      return true;
   }

   @Override
   public int hashCode() {
      int hash = 5;
      hash = 41 * hash + (this.value != null ? this.value.hashCode() : 0);
      hash = 41 * hash + (this.args != null ? this.args.hashCode() : 0);
      hash = 41 * hash + (this.optArgs != null ? this.optArgs.hashCode() : 0);
      return hash;
   }



   @Override
   public String toString() {
      return "'" + value + "<" + args + ">" + optArgs + "'";
   }

   public String toEscapedString() {
      return ptoMathML();
   }
}
