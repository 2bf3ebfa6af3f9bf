package org.milebex.nlp.parser.lfg.features;

/**
 * A feature name with its value, as written [NAME = value] in the grammar.
 */
public class Feature {

   private String name;
   private Value value;

   public Feature(String name, Value value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public Value getValue() {
      return value;
   }
}
