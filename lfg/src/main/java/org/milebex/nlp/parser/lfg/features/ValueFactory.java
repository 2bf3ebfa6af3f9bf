package org.milebex.nlp.parser.lfg.features;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;

/**
 * Factory to create Values.<br/>
 * Token values (newT...) do not belong to a solution and get the id -1;
 * the other values are created for the given solution.
 * Value kinds: 0 = symbol, 1 = feature-structure, 2 = set, 3 = semantic, 4 = place holder.
 */
public class ValueFactory {

   /**
    * Generates a new token-symbol-Value<br/>
    * The Symbol will not belong to a solution and will have the id -1
    * @param value
    */
   public static Value newTSymbol(String value) {
      // The id UNKNOWN is set after construction to mark a token outside any solution.
      Value v = new Value(Value.SYMBOL);
      v.id = Value.UNKNOWN;
      v.atomicValues.add(value);
      return v;
   }

   /**
    * Generates a new symbol-Value
    * @param solution
    * @param value
    */
   public static Value newSymbol(LfgSolution solution, String value){
      // Unlike newTSymbol, the value belongs to the given solution and keeps the id given there.
      Value v = new Value(solution, Value.SYMBOL);
      v.atomicValues.add(value);
      return v;
   }


   /**
    * Returns a new set-value with no content for the given solution
    * @param solution
    */
   public static Value newSet(LfgSolution solution){
      return new Value(solution, Value.SET);
   }

   /**
    * Returns a set-value build from the specified ArrayList containing symbol-strings.
    * @param solution
    * @param symbols
    */
   public static Value newSet(LfgSolution solution, ArrayList<String> symbols) {
      // Each string becomes its own symbol value in the same solution. Duplicates are kept, and an
      // empty list gives the same result as newSet(solution).
      Value v = new Value(solution, Value.SET);
      for(String str : symbols) {
         v.setValues.add(
              newSymbol(solution, str)
         );
      }

      return v;
   }

   /**
    * Generates a new FeatureStructure-Token with the id -1<br/>
    */
   public static Value newTFeatureStructure(){
      // It starts empty and gets id UNKNOWN like the other token values.
      Value f = new Value(Value.FEATURESTRUCTURE);
      f.id = Value.UNKNOWN;
      return f;
   }

   /**
    * Generates a new Feature-Structure-Value for the given solution.
    * @param solution
    */
   public static Value newFeatureStructure(LfgSolution solution) {
      return new Value(solution, Value.FEATURESTRUCTURE);
   }

   /**
    * Returns a semantic-form-token with the given value and
    * arguments and optional arguments
    * <p>
    *    Generates a new semantic Value with the id -1 and adds a new Predicate
    *    to its semantic values.
    * </p>
    * @param value
    * @param args
    * @param optArgs
    */
   public static Value newTSemantic(String value, ArrayList<String> args, ArrayList<String> optArgs) {
      // The Predicate copies args and optArgs, so the caller may reuse its lists afterwards.
      Value v = new Value(Value.SEMANTIC);
      v.semanticValues.add(new Predicate(value, args, optArgs));
      v.id = Value.UNKNOWN;
      return v;
   }

   /**
    * Solution-bound counterpart of newTSemantic, keeping the id given by the solution.
    */
   public static Value newSemantic(LfgSolution solution, String value, ArrayList<String> args, ArrayList<String> optArgs) {
      Value v = new Value(solution, Value.SEMANTIC);
      v.semanticValues.add(new Predicate(value, args, optArgs));
      return v;
   }

   /**
    * place holder
    * @param solution
    * @param name
    */
   public static Value newPlaceHolder(LfgSolution solution, String name) {
      // The name is stored in placeHolderName, not in the atomic values.
      Value v = new Value(solution, Value.PLACEHOLDER);
      v.placeHolderName = name;
      return v;
   }
}
