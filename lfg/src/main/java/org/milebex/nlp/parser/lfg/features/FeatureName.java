/*
 * Wraps a feature name string that orders, hashes and compares equal by that string alone, and
 * renders it as MathML.
 */
package org.milebex.nlp.parser.lfg.features;

public class FeatureName implements Comparable<FeatureName> {

   private String name;

   public FeatureName(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void setName(String name){
      this.name = name;
   }

   @Override public String toString() {
      return name;
   }

   /**
    * A name holding the placeholder prefix loses its last character, and the prefix becomes a red
    * Placeholder label with a subscript: "X Value.PlaceHolder{id=3}" gives X followed by
    * Placeholder subscripted with 3. Any other name is just wrapped in an mi element.
    */
   public String toMathML() {
      String s = name;
      if (s.contains("Value.PlaceHolder{id=")) {
         s = s.substring(0, s.length()-1).replace("Value.PlaceHolder{id=", "</mi><msub><mi color=\"red\">Placeholder</mi><mn color=\"red\">");
         s = "<mi>" + s;
         s = s + "</mn></msub>";
      }
      else s = "<mi>" + s + "</mi>";

      return s;
   }

   public int compareTo(FeatureName fn) {
      // A null argument fails the instanceof test and raises ClassCastException.
      if(!(fn instanceof FeatureName)) {throw new ClassCastException();}

      return name.compareTo(fn.getName());
   }

   public int hashCode() {
      int hash = 5;
      hash = 89 * hash + (this.name != null ? this.name.hashCode() : 0);
      return hash;
   }

   public boolean equals(Object obj) {
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      final FeatureName other = (FeatureName) obj;
      if (this.name == null ? other.name != null : !this.name.equals(other.name)) return false;
      return true;
   }


}
