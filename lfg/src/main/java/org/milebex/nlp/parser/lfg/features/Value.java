/*
 * Represents one node of a feature-structure graph. A type tag picks which store matters: atoms, a
 * feature map, set members, predicates or a placeholder, although every node has all of these
 * stores. Unnumbered templates (id UNKNOWN) become numbered nodes bound to an LfgSolution through
 * instantiate, while Copy clones an already numbered graph for another solution. Nodes can be
 * shared and can form cycles, so each recursive check and renderer carries a visited list or an id
 * path. The completeness, coherence and consistency checks combine in isCorrect, and the XML and
 * MathML renderers show their results, for example with pink backgrounds and red names.
 */
package org.milebex.nlp.parser.lfg.features;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.SymbolDesignator;

public class Value implements Comparable<Value>
{
	/**
	 * UNKNOWN (-1) marks both an unset type and an id not yet drawn from a solution. TYPEMIN and
	 * TYPEMAX bound the valid type codes, which the constructors and getType check.
	 */
	public static final int UNKNOWN=-1;
	public static final int TYPEMIN=0;
	public static final int SYMBOL=0;
	public static final int FEATURESTRUCTURE=1;
	public static final int SET=2;
	public static final int SEMANTIC=3;
	public static final int PLACEHOLDER=4;
	public static final int TYPEMAX=4;
	/**
	 * Indexed by type code, so its order must follow SYMBOL, FEATURESTRUCTURE, SET, SEMANTIC,
	 * PLACEHOLDER (0 to 4).
	 */
	public static final String [] typeString={"Symbol","FS","Set","Semantic","PlaceHolder"};
	/**
	 * Stays UNKNOWN for templates, and the solution-bound constructor and Copy set it. Equality,
	 * hashing, the XML visited list and the MathML path guard all key on it.
	 */
	public int id=UNKNOWN;
	public int type=UNKNOWN;
	/**
	 * Sorted and free of duplicates, so atoms print in alphabetical order. A symbol with more than
	 * one atom fails the consistency checks.
	 */
	public TreeSet<String> atomicValues = new TreeSet<String>();
	/**
	 * Sorted by FeatureName. addAttribute refuses a name already present, while replace may
	 * overwrite a value under an existing name.
	 */
	private TreeMap<FeatureName,Value> features = new TreeMap<FeatureName,Value>();
	/**
	 * A list, so insertion order and duplicate members are kept, and replace moves a swapped
	 * member to the end.
	 */
	protected ArrayList<Value> setValues = new ArrayList<Value>();
	public ArrayList<Predicate> semanticValues = new ArrayList<Predicate>();
	public String placeHolderName;
	/**
	 * Keyed by string. instantiate and Copy recurse into these values, but none of the checks or
	 * renderers in this class read them.
	 */
	public TreeMap<String,Value> placeHolderValues = new TreeMap<String,Value>();
	/**
	 * Null for values built by the one-argument constructor. fsToMathML and isLocallyCoherent call
	 * its grammar, so they throw for a feature structure without one.
	 */
	public LfgSolution solution;

	
	/**
	 * For example, 1 gives "FS" and 7 gives "UNKNOWN (7)". The instance method below applies the
	 * same rule to the type field.
	 */
	public static String getTypeString(int aType)
	{
		if(aType>=TYPEMIN && aType <=TYPEMAX)
		{
			return typeString[aType];
		}
		return "UNKNOWN ("+aType+")";
	}
	
	public String getTypeString()
	{
		if(type>=TYPEMIN && type <=TYPEMAX)
		{
			return typeString[type];
		}
		return "UNKNOWN ("+type+")";
	}
	
	/**
	 * Builds an unnumbered template with no solution. A type outside 0 to 4 throws before any
	 * field is set.
	 */
	protected Value(int aType) 
	{
		if(aType>=TYPEMIN && aType<=TYPEMAX)
		{
			type=aType;
			solution = null;
			id=UNKNOWN;
			return;
		}
		else
		{
			throw new RuntimeException();
		}
	}
	
	/**
	 * Binds the value to aSolution and takes its id from aSolution.getFsId(), so a null aSolution
	 * fails on that call.
	 */
	protected Value(LfgSolution aSolution,int aType)
	{
		if(aType>=TYPEMIN && aType<=TYPEMAX)
		{
			type=aType;
			solution = aSolution;
			id = solution.getFsId();
			return;
		}
		else
		{
			throw new RuntimeException();
		}
	}
	
	/**
	 * type is public and can be set out of range after construction, in which case this method
	 * throws instead of returning it.
	 */
	public int getType() {
		if(type>=TYPEMIN && type<=TYPEMAX)
		{
			return type;
		}
		else
		{
			throw new RuntimeException();
		}
	}
	
	/**
	 * These predicates test only the type tag, never what the stores hold.
	 */
	public boolean isSymbol() {
		return (this.type == Value.SYMBOL);
	}

	public boolean isFS() {
		if (this.type == Value.FEATURESTRUCTURE)
		{
			return true;
		}
		return false;
	}

	public boolean isSet() {
		if (this.type == Value.SET)
		{
			return true;
		}
		return false;
	}

	public boolean isSemantic() {
		if (this.type == Value.SEMANTIC)
		{
			return true;
		}
		return false;
	}
	
	public boolean isPlaceHolder()
	{
		if (this.type == Value.PLACEHOLDER)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Searches linearly by id alone and returns the first element whose id matches, or null. Copy
	 * uses it as its lookup of copies already made.
	 */
	public Value contains(ArrayList<Value> anArrayList,int aFsId)
	{
		for(Value val:anArrayList)
		{
			if(val.id==aFsId)
			{
				return val;
			}
		}
		return null;
	}
	
	/**
	 * Only unnumbered templates can be instantiated: a value that already has an id throws with
	 * its text. The copy takes its id from aSolution.getFsId(). Features, set members and
	 * placeholder values are instantiated recursively, so every nested value must also be a
	 * template. Predicates are cloned and atoms are copied. Nothing is memoised, so a sub-value
	 * reached along two paths becomes two separate copies with different ids.
	 */
	public Value instantiate(LfgSolution aSolution)
	{
		if(id != UNKNOWN)
		{
			throw new RuntimeException(this.toString());
		}
		Value copy;
		copy = new Value(aSolution,this.getType());
		for(String s:this.getAtomicValues())
		{
			copy.addAtomicValue(s);
		}
		for(FeatureName f:this.getAttributeNames())
		{
			Value val;
			val = this.getAttribute(f).instantiate(aSolution);
			copy.addAttribute(f,val);
		}
		for(Value v:this.getSetValues())
		{
			copy.addSetValue(v.instantiate(aSolution));
		}
		for(Predicate f:this.getPredicateValues())
		{
			copy.addPredicateValue(f.Clone());
		}
		copy.placeHolderName = this.placeHolderName;
		for(String s:this.placeHolderValues.keySet())
		{
			copy.placeHolderValues.put(s,this.placeHolderValues.get(s).instantiate(aSolution));
		}
		return copy;
	}
	
	/**
	 * This makes a deep copy that keeps the ids and rebinds the copy to aSolution. aDoneArrayList
	 * maps an id to a copy already made, so shared sub-values stay shared in the copy. Each copy
	 * is registered before its children are copied, so a child that refers back to an ancestor
	 * gets the ancestor's copy.
	 */
	public Value Copy(LfgSolution aSolution,ArrayList<Value>aDoneArrayList)
	{
		if(null != contains(aDoneArrayList, this.id))
		{
			return contains(aDoneArrayList, this.id);
		}
		Value copy;
		// The one-argument constructor is used so that no id is drawn from the solution. The
		// solution and the kept id are then set by hand.
		copy = new Value(this.getType());
		copy.solution = aSolution;
		copy.id = this.id;
		aDoneArrayList.add(copy);
		for(String s:this.getAtomicValues())
		{
			copy.addAtomicValue(s);
		}
		for(FeatureName f:this.getAttributeNames())
		{
			Value val;
			val = this.getAttribute(f).Copy(aSolution,aDoneArrayList);
			copy.addAttribute(f,val);
		}
		for(Value v:this.getSetValues())
		{
			copy.addSetValue(v.Copy(aSolution,aDoneArrayList));
		}
		for(Predicate f:this.getPredicateValues())
		{
			copy.addPredicateValue(f.Clone());
		}
		copy.placeHolderName = this.placeHolderName;
		for(String s:this.placeHolderValues.keySet())
		{
			copy.placeHolderValues.put(s,this.placeHolderValues.get(s).Copy(aSolution,aDoneArrayList));
		}
		return copy;
	}
	
	public Collection<? extends String> getAtomicValues() {
		return atomicValues;
	}
	
	public void addAtomicValue(String aValue) {
		atomicValues.add(aValue);
	}

	public Collection<? extends Predicate> getPredicateValues() {
		return this.semanticValues;
	}

	public void addPredicateValue(Predicate aPredicate)
	{
		semanticValues.add(aPredicate);
	}

	/**
	 * Returns the list itself rather than a copy, so callers that change it change this value.
	 */
	public ArrayList<Value> getSetValues() {
		return setValues;
	}
	
	public void addSetValue(Value aValue) {
		setValues.add(aValue);
	}

	/**
	 * Empties the list and refills it in the TreeSet's order. That set orders by compareTo, which
	 * compares toString text, so members that printed identically were already merged into one
	 * before they reach this method.
	 */
	public void replaceSetValues(TreeSet<Value> theValues) {
		setValues.clear();
		setValues.addAll(theValues);
	}
	
	public Collection<? extends FeatureName> getAttributeNames() {
		return features.keySet();
	}

	public Value getAttribute(FeatureName aName)
	{
		return features.get(aName);
	}

	/**
	 * Wraps the string in a FeatureName, so a duplicate name throws from the overload below.
	 */
	public void addAttribute(String aName,Value aValue)
	{
		FeatureName theNameValue;
		theNameValue = new FeatureName(aName);
		addAttribute(theNameValue,aValue);
	}

	/**
	 * A duplicate name throws rather than merging or overwriting. Names match by the TreeMap's
	 * ordering of FeatureName.
	 */
	public void addAttribute(FeatureName aName,Value aValue)
	{
		if(features.containsKey(aName))
		{
			throw new RuntimeException("Duplicate Feature: "+aName);
		}
		features.put(aName,aValue);
	}
	
	/**
	 * Only the first entry of desig.value is used, and without star this is a plain lookup. With
	 * star, the same name is followed downward and the deepest value is returned. For example, if
	 * f has ADJ pointing to g, g has ADJ pointing to h, and h has no ADJ, the call on f returns h.
	 * The result is null only when f itself lacks the name.
	 */
	public Value getAttribute(SymbolDesignator desig) 
	{
		if(desig.star)
		{
			Value value;
			value = features.get(new FeatureName(desig.value.get(0)));
			if(value == null) {return null;}
			
			Value lAttribute;
			lAttribute = value.getAttribute(desig);
			if(lAttribute!=null)
			{
				return lAttribute;
			}
			return value;
		}
		else
		{
			return features.get(new FeatureName(desig.value.get(0)));
		}
	}

	public String getPlaceHolderName(String anAttributeName)
	{
		return placeHolderName;
	}

	/**
	 * Every feature whose value equals aValue is pointed at aValue0, where symbols match by their
	 * atoms and other values by id and type. Putting to an existing key of a TreeMap leaves its
	 * structure unchanged, so overwriting during the key iteration is allowed. In the set list,
	 * only the first equal member is removed, and aValue0 is appended at the end rather than at
	 * the removed member's position.
	 */
	public void replace(Value aValue, Value aValue0) {
		for (FeatureName lFeatureName: this.getAttributeNames()) 
		{
			if(this.features.get(lFeatureName).equals(aValue))
			{
				this.features.put(lFeatureName,aValue0);
			}
		}
		if(this.setValues.remove(aValue))
		{
			this.setValues.add(aValue0);
		}
	}

	/**
	 * Only features and set members count, so a value holding atoms or predicates is still a leaf.
	 * toMathML relies on this to print leaves in full even when their id is already on the path.
	 */
	public boolean isLeaf() {
		if (!this.features.isEmpty()) {
			return false;
		}
		if (!this.setValues.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Writes one fdesc element per id and skips ids already in aVisited, so shared or cyclic nodes
	 * print once. In Adelaide mode, nested values are written inline, and a feature whose value
	 * equals this node prints SELF. Otherwise, an FS-typed member or feature value is written as
	 * its bare id and added to the returned list, so the caller can print those structures
	 * afterwards with the same aVisited. Non-FS values are always inlined. The type attribute is
	 * the numeric code, and the coherent attribute needs a solution for a feature structure.
	 */
	public ArrayList<Value> toXML(PrintStream aPrintStream,ArrayList<Integer> aVisited, boolean aAdelaide)
	{
		ArrayList<Value> referenced;
		referenced = new ArrayList<Value>();
		if(aVisited.contains(this.id))
		{
			return referenced;
		}
		aVisited.add(this.id);
		aPrintStream.println(String.format("<fdesc id=\"%d\" type=\"%s\" complete=\"%s\" coherent=\"%s\">",this.id,this.type,this.isLocallyComplete(),this.isLocallyCoherent()));
		if(!this.atomicValues.isEmpty())
		{
			aPrintStream.println("<symbols>");
			for(String lAtomicValue:this.atomicValues)
			{
				aPrintStream.println("<value>"+lAtomicValue+"</value>");
			}
			aPrintStream.println("</symbols>");
		}
		if(!this.semanticValues.isEmpty())
		{
			aPrintStream.println("<semantic>");
			for(Predicate lSemanticValue:this.semanticValues)
			{
				aPrintStream.println("<value>");
				aPrintStream.println("<predicate>"+lSemanticValue.value+"</predicate>");
				for(String lArg:lSemanticValue.args)
				{
					aPrintStream.println("<argument>"+lArg+"</argument>");
				}
				for(String lOptArg:lSemanticValue.optArgs)
				{
					aPrintStream.println("<argument>"+lOptArg+"</argument>");
				}
				aPrintStream.println("</value>");
			}
			aPrintStream.println("</semantic>");
		}
		if(!this.setValues.isEmpty())
		{
			aPrintStream.println("<set>");
			for(Value lSetValue:this.setValues)
			{
				aPrintStream.println("<value>");
				if(aAdelaide)
				{
					lSetValue.toXML(aPrintStream,aVisited,aAdelaide);
				}
				else
				{
					if(lSetValue.isFS())
					{
						aPrintStream.println(lSetValue.id);
						referenced.add(lSetValue);
					}
					else
					{
						lSetValue.toXML(aPrintStream,aVisited,aAdelaide);
					}
				}
				aPrintStream.println("</value>");
			}
			aPrintStream.println("</set>");
		}
		for(FeatureName lFeatureKey:this.features.keySet())
		{
			String lFeatureName;
			lFeatureName = lFeatureKey.getName();
			aPrintStream.println(String.format("<feature name=\"%s\">",lFeatureName));
			Value lFeatureValue;
			lFeatureValue = this.getAttribute(lFeatureKey);
			if(aAdelaide)
			{
				if(lFeatureValue.equals(this))
				{
					aPrintStream.println("<SELF/>");
				}
				else
				{
					lFeatureValue.toXML(aPrintStream,aVisited,aAdelaide);
				}
			}
			else
			{
				if(lFeatureValue.isFS())
				{
					aPrintStream.println(lFeatureValue.id);
					referenced.add(lFeatureValue);
				}
				else
				{
					lFeatureValue.toXML(aPrintStream,aVisited,aAdelaide);
				}
			}
			aPrintStream.println(String.format("</feature>"));
		}
		aPrintStream.println("</fdesc>");
		return referenced;
	}
	
	private void toXML(TreeMap<Integer,String> aDone)
	{
		if(aDone.containsKey(this.id))
		{
			return;
		}
		aDone.put(this.id,"");
		ByteArrayOutputStream lOutputStream;
		lOutputStream = new ByteArrayOutputStream();
		PrintStream lPrintStream;
		lPrintStream = new PrintStream(lOutputStream);
		lPrintStream.println(String.format("<fdesc id=\"%d\" type=\"%s\">",this.id,this.type));
		if(!this.atomicValues.isEmpty())
		{
			lPrintStream.println("<symbols>");
			for(String lAtomicValue:this.atomicValues)
			{
				lPrintStream.println("<value>"+lAtomicValue+"</value>");
			}
			lPrintStream.println("</symbols>");
		}
		if(!this.semanticValues.isEmpty())
		{
			lPrintStream.println("<semantic>");
			for(Predicate lSemanticValue:this.semanticValues)
			{
				lPrintStream.println("<value>");
				lPrintStream.println("<predicate>"+lSemanticValue.value+"</predicate>");
				for(String lArg:lSemanticValue.args)
				{
					lPrintStream.println("<argument>"+lArg+"</argument>");
				}
				for(String lOptArg:lSemanticValue.optArgs)
				{
					lPrintStream.println("<argument>"+lOptArg+"</argument>");
				}
				lPrintStream.println("</value>");
			}
			lPrintStream.println("</semantic>");
		}
		if(!this.setValues.isEmpty())
		{
			lPrintStream.println("<set>");
			for(Value lSetValue:this.setValues)
			{
				lPrintStream.println("<value>");
				lSetValue.toXML(aDone);
				lPrintStream.println("</value>");
			}
			lPrintStream.println("</set>");
		}
		for(FeatureName lFeatureKey:this.features.keySet())
		{
			String lFeatureName;
			lFeatureName = lFeatureKey.getName();
			lPrintStream.println(String.format("<feature name=\"%s\">",lFeatureName));
			Value lFeatureValue;
			lFeatureValue = this.getAttribute(lFeatureKey);
			if(lFeatureValue.equals(this))
			{
				lPrintStream.println("<SELF/>");
			}
			else
			{
				lFeatureValue.toXML(aDone);
			}
			lPrintStream.println(String.format("</feature>"));
		}
		lPrintStream.println("</fdesc>");
	}
	
	/**
	 * Wraps the renderer below in a fresh builder. Any id of a non-leaf value already in aDone
	 * renders as a back-reference.
	 */
	public String toMathML(ArrayList<Integer> aDone)
	{
		StringBuilder lStringBuilder;
		lStringBuilder = new StringBuilder();
		this.toMathML(lStringBuilder, aDone);
		return lStringBuilder.toString();
	}
	
	/**
	 * aDone holds the path of ids from the root down to here, not every id seen: each id is pushed
	 * before rendering and popped at the end. A node shared by two branches therefore prints
	 * twice, while a node met again on its own path prints as a boxed id with a yellow ellipsis,
	 * which stops cycles. The type decides the main rendering, and any other non-empty store
	 * follows after a "|".
	 */
	public void toMathML(StringBuilder aStringBuilder,ArrayList<Integer> aDone)
	{
		if(!this.isLeaf()&&aDone.contains(this.id))
		{
			aStringBuilder.append(String.format("<mtable align=\"center\" frame=\"solid\"><mtr><mtd>%d%s</mtd></mtr></mtable>\n",this.id,"<mi color=\"yellow\">...</mi>"));
			return;
		}
		aDone.add(this.id);
		if(this.isSymbol())
		{
			this.symbolToMathML(aStringBuilder);
			if(!this.semanticValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.semanticToMathML(aStringBuilder);
			}
			if(!this.features.isEmpty())
			{
				aStringBuilder.append("|");
				this.fsToMathML(aStringBuilder, aDone);
			}
		}
		else if(this.isSet())
		{
			// A set with features is drawn as a feature structure. fsToMathML then appends the
			// members itself, so setToMathML is not called a second time.
			if(!this.features.isEmpty())
			{
				this.fsToMathML(aStringBuilder,aDone);
			}
			else 
			{
				this.setToMathML(aStringBuilder,aDone);
			}
			if(!this.atomicValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.symbolToMathML(aStringBuilder);
			}
			if(!this.semanticValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.semanticToMathML(aStringBuilder);
			}
		}
		else if(this.isSemantic())
		{
			this.semanticToMathML(aStringBuilder);
			if(!this.atomicValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.symbolToMathML(aStringBuilder);
			}
			if(!this.features.isEmpty())
			{
				aStringBuilder.append("|");
				this.fsToMathML(aStringBuilder,aDone);
			}
		}
		else if(this.isFS())
		{
			this.fsToMathML(aStringBuilder,aDone);
			if(!this.atomicValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.symbolToMathML(aStringBuilder);
			}
			if(!this.semanticValues.isEmpty())
			{
				aStringBuilder.append("|");
				this.semanticToMathML(aStringBuilder);
			}
		}
		else if(this.isPlaceHolder())
		{
			aStringBuilder.append("<msub>");
			aStringBuilder.append("<mi color=\"red\">");
			aStringBuilder.append("Placeholder");
			aStringBuilder.append("</mi>");
			aStringBuilder.append("<mi color=\"red\">");
			aStringBuilder.append(this.id);
			aStringBuilder.append("</mi>");
			aStringBuilder.append("</msub>");
		}
		// remove(int) on an ArrayList of Integer removes by index, so this drops the last entry,
		// which is the id pushed above. Passing this.id instead would be taken as an index.
		aDone.remove(aDone.size()-1);
	}
	
	/**
	 * Names shown in red are FS-valued features that are not PRED arguments, not governed
	 * according to isGoverned, and not listed by the grammar as non-GF. PRED arguments with no
	 * feature of that name go into lUnknown and show red inside the predicate. For example, with
	 * PRED 'see<SUBJ,OBJ>', an FS feature SUBJ, no OBJ, and an ungoverned FS feature X that is not
	 * non-GF, OBJ turns red in the predicate and X turns red as a name.
	 */
	private void fsToMathML(StringBuilder aStringBuilder,ArrayList<Integer> aDone)
	{
		Iterator<FeatureName> lIterator;
		TreeSet<String> lUnknown;
		lUnknown = new TreeSet<String>();
		TreeSet<String> lFSs;
		lFSs = new TreeSet<String>();
		lIterator = this.features.keySet().iterator();
		while(lIterator.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lIterator.next();
			if(this.features.get(lFeatureName).isFS())
			{
				lFSs.add(lFeatureName.getName());
			}
		}
		lIterator = this.features.keySet().iterator();
		while(lIterator.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lIterator.next();
			// Only the feature named exactly PRED supplies arguments, and its predicates are read
			// whatever that value's type is.
			if(lFeatureName.getName().equals("PRED"))
			{
				TreeSet<String> lArgsSet;
				lArgsSet = new TreeSet<String>();
				Iterator<Predicate> lPredicateValues;
				lPredicateValues = this.features.get(lFeatureName).semanticValues.iterator();
				while(lPredicateValues.hasNext())
				{
					Predicate lPredicate;
					lPredicate = lPredicateValues.next();
					lArgsSet.addAll(lPredicate.args);
				}
				Iterator<String> lArgsIterator;
				lArgsIterator = lArgsSet.iterator();
				while(lArgsIterator.hasNext())
				{
					String lArg;
					lArg = lArgsIterator.next();
					if(!this.features.containsKey(new FeatureName(lArg)))
					{
						lUnknown.add(lArg);
					}
					// An argument leaves the candidate list whether or not a feature of that name
					// exists.
					lFSs.remove(lArg);
				}
			}
		}
		ArrayList<String> lADJUNCTS;
		lADJUNCTS = new ArrayList<String>();
		Iterator<String> lFSsIterator;
		lFSsIterator = lFSs.iterator();
		while(lFSsIterator.hasNext())
		{
			String lFS;
			lFS = lFSsIterator.next();
			// This list collects the governed names, which are then removed from the candidates.
			if(this.isGoverned(new FeatureName(lFS)))
			{
				lADJUNCTS.add(lFS);
			}
		}
		lFSs.removeAll(lADJUNCTS);
		// The non-GF names come from the grammar, so this line needs a non-null solution.
		lFSs.removeAll(this.solution.getGrammar().getNonGF());
		// Templates (id UNKNOWN) get no id box.
		if(this.id!=Value.UNKNOWN)
		{
			aStringBuilder.append(String.format("<mtable align=\"left\" frame=\"solid\"><mtr><mtd><mi>%d</mi></mtd></mtr></mtable>\n",this.id));			
		}
		aStringBuilder.append("<mfenced open=\"[\" close=\"]\">");
		aStringBuilder.append("\n");
		aStringBuilder.append("<mtable columnalign=\"left\"");
		if(!this.isLocallyConsistent())
		{
			aStringBuilder.append(" mathbackground=\"pink\"");
		}
		aStringBuilder.append(">");
		aStringBuilder.append("\n");
		// With no features, one empty row is emitted so that the matrix is never empty.
		if(this.features.isEmpty())
		{
			aStringBuilder.append("<mtr><mtd><mi></mi></mtd></mtr>");
		}
		// When set members exist, the feature rows go into a nested table that is closed after the
		// feature loop, and the members follow in their own row.
		if(!this.setValues.isEmpty())
		{
			aStringBuilder.append("<mtr><mtd><mtable>");
		}
		lIterator = this.features.keySet().iterator();
		while(lIterator.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lIterator.next();
			aStringBuilder.append("<mtr>");
			aStringBuilder.append("\n");
			Value lFeatureValue;
			lFeatureValue = this.getAttribute(lFeatureName);
			aStringBuilder.append("<mtd>");
			if(lFSs.contains(lFeatureName.getName()))
			{
				aStringBuilder.append("<mi color=\"red\">");
				aStringBuilder.append(lFeatureName.toMathML());
				aStringBuilder.append("</mi>");
			}
			else if(lFeatureValue.isSemantic()&&lFeatureValue.semanticValues.size()!=1)
			{
				aStringBuilder.append("<mi color=\"red\">");
				aStringBuilder.append(lFeatureName.toMathML());
				aStringBuilder.append("</mi>");
			}
			else
			{
				aStringBuilder.append(lFeatureName.toMathML());
			}
			aStringBuilder.append("</mtd>");
			aStringBuilder.append("\n");
			aStringBuilder.append("<mtd ");
			if(!lFeatureValue.isLocallyConsistent())
			{
				aStringBuilder.append("mathbackground=\"pink\"");
			}
			aStringBuilder.append(">");
			// A direct self-reference prints SELF. Deeper cycles are stopped by the path guard in
			// toMathML.
			if(lFeatureValue == this)
			{
				aStringBuilder.append("SELF");		
			}
			else if(lFeatureValue.isSemantic())
			{
				// Semantic values go through the two-argument renderer so that unknown arguments
				// show red. This path does not touch aDone.
				lFeatureValue.semanticToMathML(aStringBuilder,lUnknown);
			}
			else
			{
				lFeatureValue.toMathML(aStringBuilder,aDone);
			}
			aStringBuilder.append("</mtd>");
			aStringBuilder.append("\n");
			aStringBuilder.append("</mtr>");
			aStringBuilder.append("\n");
		}
		if(!this.setValues.isEmpty())
		{
			aStringBuilder.append("</mtable></mtd></mtr>");
			aStringBuilder.append("<mtr>");
			aStringBuilder.append("\n");
			aStringBuilder.append("<mtd ");
			if(!this.isLocallyConsistent())
			{
				aStringBuilder.append("mathbackground=\"pink\"");
			}
			aStringBuilder.append(">");
			aStringBuilder.append("\n");
			this.setToMathML(aStringBuilder,aDone);
			aStringBuilder.append("</mtd>");
			aStringBuilder.append("\n");
			aStringBuilder.append("</mtr>");
			aStringBuilder.append("\n");
		}
		aStringBuilder.append("</mtable>");
		aStringBuilder.append("\n");
		aStringBuilder.append("</mfenced>");
		aStringBuilder.append("\n");
	}
	
	/**
	 * Members are separated by ", " inside one cell and one pair of braces. Each member goes
	 * through toMathML, so the path guard also stops cycles that pass through sets.
	 */
	private void setToMathML(StringBuilder aStringBuilder,ArrayList<Integer> aDone) 
	{
		aStringBuilder.append("<mfenced open=\"{\" close=\"}\">");
		aStringBuilder.append("<mtable columnalign=\"left\">");
		Iterator<Value> lIterator;
		lIterator = this.setValues.iterator();
		String lSeparator="";
		aStringBuilder.append("<mtr><mtd>");
		while(lIterator.hasNext())
		{
			aStringBuilder.append(lSeparator);
			Value lSetValue;
			lSetValue = lIterator.next();
			lSetValue.toMathML(aStringBuilder,aDone);
			lSeparator=", ";
		}
		aStringBuilder.append("</mtd></mtr>");
		aStringBuilder.append("</mtable>");
		aStringBuilder.append("\n");
		aStringBuilder.append("</mfenced>");
		aStringBuilder.append("\n");
	}

	/**
	 * This renders each predicate as 'value<args>optArgs' inside one mi. For example, value see
	 * with args [SUBJ, OBJ] gives 'see&lt;SUBJ, OBJ&gt;'.
	 */
	private void semanticToMathML(StringBuilder aStringBuilder)
	{
		Iterator<Predicate> lIterator;
		lIterator = this.semanticValues.iterator();
		String lSeparator="";
		while(lIterator.hasNext())
		{
			aStringBuilder.append("<mi>");
			aStringBuilder.append(lSeparator);
			Predicate lPredicate;
			lPredicate = lIterator.next();
			aStringBuilder.append("'");
			aStringBuilder.append(lPredicate.value);
			aStringBuilder.append("&lt;");
			String lArgSeperator = "";
			for(String lS:lPredicate.args)
			{
				aStringBuilder.append(lArgSeperator);
				aStringBuilder.append(lS);
				lArgSeperator=", ";
			}
			aStringBuilder.append("&gt;");
			lArgSeperator = "";
			for(String lS:lPredicate.optArgs)
			{
				aStringBuilder.append(lArgSeperator);
				aStringBuilder.append(lS);
				lArgSeperator=", ";
			}
			aStringBuilder.append("'");
			aStringBuilder.append("</mi>");
			lSeparator=", ";
		}
	}
	
	/**
	 * Unlike the one-argument form, the quotes, brackets and commas are separate mo operators, and
	 * each argument listed in aUnknown is set in red text. Optional arguments follow the closing
	 * bracket as plain text joined by ", ".
	 */
	private void semanticToMathML(StringBuilder aStringBuilder,TreeSet<String> aUnknown)
	{
		
		Iterator<Predicate> lIterator;
		lIterator = this.semanticValues.iterator();
		String lSeparator="";
		while(lIterator.hasNext())
		{
			aStringBuilder.append(lSeparator);
			aStringBuilder.append("<mo>'</mo>");
			aStringBuilder.append("<mi>");
			Predicate lPredicate;
			lPredicate = lIterator.next();
			aStringBuilder.append(lPredicate.value);
			aStringBuilder.append("</mi>");
			aStringBuilder.append("<mo>&lt;</mo>");
			String lArgSeperator = "";
			for(String lS:lPredicate.args)
			{
				aStringBuilder.append(lArgSeperator);
				if(aUnknown.contains(lS))
				{
					aStringBuilder.append("<mtext color=\"red\">");
				}
				else
				{
					aStringBuilder.append("<mtext>");
				}
				aStringBuilder.append(lS);
				aStringBuilder.append("</mtext>");
				lArgSeperator="<mo>,</mo>";
			}
			aStringBuilder.append("<mo>&gt;</mo>");
			lArgSeperator = "";
			for(String lS:lPredicate.optArgs)
			{
				aStringBuilder.append(lArgSeperator);
				aStringBuilder.append(lS);
				lArgSeperator=", ";
			}
			aStringBuilder.append("<mo>'</mo>");
			lSeparator="<mo>,</mo>";
		}
	}
	
	/**
	 * Atoms are joined by "|" in sorted order inside one mi. More than one atom turns the text
	 * red, and an inconsistent value gets a pink background. For example, atoms {sg, pl} print as
	 * pl|sg in red on pink, because two atoms break the symbol rule.
	 */
	private void symbolToMathML(StringBuilder aStringBuilder)
	{
		aStringBuilder.append("<mi");
		if(!this.isLocallyConsistent())
		{
			aStringBuilder.append(" mathbackground=\"pink\"");
		}
		if(this.atomicValues.size()>1)
		{
			aStringBuilder.append(" color=\"red\"");			
		}
		aStringBuilder.append(">");
		Iterator<String> lIterator;
		lIterator = this.atomicValues.iterator();
		String lSeparator="";
		while(lIterator.hasNext())
		{
			aStringBuilder.append(lSeparator);
			String lAtomicValue;
			lAtomicValue = lIterator.next();
			aStringBuilder.append(lAtomicValue);
			lSeparator="|";
		}
		aStringBuilder.append("</mi>");
	}
	
	@Override
	public String toString() 
	{
		String lReturn;
		lReturn = "Value."+this.getTypeString(this.type);
		lReturn = lReturn+"{"+"id="+this.id;
		if(!this.atomicValues.isEmpty())
		{
			lReturn = lReturn+", atomic="+this.atomicValues;
		}
		if(!this.semanticValues.isEmpty())
		{
			for(Predicate lPredicate:this.semanticValues)
			{
				lReturn=lReturn+lPredicate.toString();
			}
		}
		if(!this.features.isEmpty())
		{
			Iterator<FeatureName> lIterator;
			lReturn = lReturn+", features="; 
			lIterator = this.features.keySet().iterator();
			while(lIterator.hasNext())
			{
				FeatureName lFeatureName;
				lFeatureName = lIterator.next();
				Value lValue;
				if(this.features.get(lFeatureName)==this)
				{
					lReturn=lReturn+"SELF";
				}
				else
				{
					lValue = this.features.get(lFeatureName);
					lReturn = lReturn + lValue;
				}
			}
		}
		if(!this.setValues.isEmpty())
		{
			lReturn = lReturn+", setValues="+this.setValues;
		}
		lReturn = lReturn+"}";
		return lReturn;
	}
	@Override
	public int compareTo(Value o) 
	{
		String lString1;
		String lString2;
		if(!(o instanceof Value))
		{
			throw new ClassCastException();
		}
		lString1 = this.toString();
		lString2 = o.toString();
		return lString1.compareTo(lString2);
	}
	
	/**
	 * Each factory builds an unnumbered template with no solution, in the same way as the
	 * one-argument constructor.
	 */
	private static Value _newSymbol(String aAtomicValue)
	{
		Value lValue;
		lValue = new Value(Value.SYMBOL);
		lValue.atomicValues.add(aAtomicValue);
		return lValue;
	}
	
	private static Value _newSet()
	{
		Value lValue;
		lValue = new Value(Value.SET);
		return lValue;
	}
	
	/**
	 * Each string becomes its own one-atom symbol member, in list order.
	 */
	private static Value _newSet(ArrayList<String> theValues)
	{
		Value lValue;
		lValue = new Value(Value.SET);
		for(String lString:theValues)
		{
			lValue.setValues.add(Value._newSymbol(lString));
		}
		return lValue;
	}

	private static Value _newFeatureStructure()
	{
		Value lValue;
		lValue = new Value(Value.FEATURESTRUCTURE);
		return lValue;
	}
	
	/**
	 * Holds exactly one predicate, which is what the semantic consistency rule requires.
	 */
	private static Value _newSemantic(String aPredicateValue,ArrayList<String>theArguments,ArrayList<String> theOptionalArguments)
	{
		Value lValue;
		lValue = new Value(Value.SEMANTIC);
		lValue.semanticValues.add(new Predicate(aPredicateValue,theArguments,theOptionalArguments));
		return lValue;
	}
	
	private static Value _newPlaceHolder(String aPlaceholderValue)
	{
		Value lValue;
		lValue = new Value(Value.PLACEHOLDER);
		lValue.placeHolderName = aPlaceholderValue;
		return lValue;
	}

	/**
	 * Delegates to the string overload, so a duplicate name throws.
	 */
	public void addAttribute(Feature aFeature) 
	{
		addAttribute(aFeature.getName(),aFeature.getValue());
	}
	
	/**
	 * Example: id 5, type 1 gives (3*89+5)*89+1 = 24209. A symbol leaves its id out, as equals
	 * compares symbols by their atoms alone.
	 */
	@Override
	public int hashCode() {
		int lHash;
		lHash = 3;
		lHash = 89 * lHash + (this.isSymbol() ? 0 : this.id);
		lHash = 89 * lHash + this.type;
		return lHash;
	}

	@Override
	public boolean equals(Object aObject) 
	{
		if(aObject == null)
		{
			return false;
		}
		if(this.getClass() != aObject.getClass())
		{
			return false;
		}
		Value other = (Value)aObject;
		if(this.isSymbol()&&other.isSymbol())
		{
			if(this.atomicValues.containsAll(other.atomicValues))
			{
				return true;
			}
			return false;
		}
		else if(this.id !=other.id)
		{
			return false;
		}
		else if(this.type != other.type)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Returns the names whose values are FS-typed, in feature-name order.
	 */
	private ArrayList<FeatureName> gatherFSNames()
	{
		ArrayList<FeatureName> lFSNames;
		lFSNames = new ArrayList<FeatureName>();
		Iterator<FeatureName> lIterator;
		lIterator = this.features.keySet().iterator();
		while(lIterator.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lIterator.next();
			if(this.features.get(lFeatureName).isFS())
			{
				lFSNames.add(lFeatureName);
			}
		}
		return lFSNames;
	}
	
	/**
	 * Collects the required arguments (not optArgs) of every predicate under PRED, in order and
	 * with duplicates kept. A missing PRED gives an empty list. For example, PRED 'give<SUBJ,OBJ>'
	 * gives [SUBJ, OBJ].
	 */
	private ArrayList<FeatureName> getPredArgs() 
	{
		ArrayList<FeatureName> lPredArgs;
		lPredArgs = new ArrayList<FeatureName>();
		Value lPred;
		lPred = this.features.get(new FeatureName("PRED"));
		if(lPred==null)
		{
			return new ArrayList<FeatureName>();
		}
		Iterator<? extends Predicate> lIterator; 
		lIterator = lPred.getPredicateValues().iterator();
		while(lIterator.hasNext())
		{
			Predicate lPredicate;
			lPredicate = lIterator.next();
			for(String lArg:lPredicate.args)
			{
				lPredArgs.add(new FeatureName(lArg));
			}
		}
		return lPredArgs;
	}
	
	/**
	 * The name must be present among the features, because its value's id is read without a null
	 * check. ADJ and ADJUNCT names count as governed outright. Otherwise, another PRED argument
	 * here or below that shares the same FS id also counts, and so does an ADJ or ADJUNCT feature
	 * whose FS value or set member has that id.
	 */
	private boolean isGoverned(FeatureName aFeatureName)
	{
		if(aFeatureName.getName().equals("ADJ")||aFeatureName.getName().equals("ADJUNCT"))
		{
			return true;
		}
		ArrayList<FeatureName> lPredArgs;
		lPredArgs=this.getPredArgs();
		int lFsId;
		lFsId = this.features.get(aFeatureName).id;
		{
			Iterator<FeatureName> lPredIterator;
			lPredIterator = lPredArgs.iterator();
			while(lPredIterator.hasNext())
			{
				FeatureName lArgName;
				lArgName = lPredIterator.next();
				if(lArgName.equals(aFeatureName))
				{
					// The feature being tested does not count as its own governor.
					continue;
				}
				if(this.features.get(lArgName)!=null && this.features.get(lArgName).isFS() && this.features.get(lArgName).id==lFsId)
				{
					return true;
				}
			}
		}
		Iterator<FeatureName> lFeatureNames;
		lFeatureNames = this.features.keySet().iterator();
		while(lFeatureNames.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lFeatureNames.next();
			if(this.features.get(lFeatureName).isFS())
			{
				if((lFeatureName.getName().equals("ADJ")||lFeatureName.getName().equals("ADJUNCT")) && this.features.get(lFeatureName).id==lFsId)
				{
					return true;
				}
				// Each feature starts governs with a fresh visited list, so a shared substructure
				// may be walked again under another feature.
				if(this.features.get(lFeatureName).governs(lFsId,new ArrayList<Value>()))
				{
					return true;
				}
			}
			if(this.features.get(lFeatureName).isSet())
			{
				if(lFeatureName.getName().equals("ADJ")||lFeatureName.getName().equals("ADJUNCT"))
				{
					Iterator<Value> lSetValuesIterator;
					lSetValuesIterator = this.features.get(lFeatureName).getSetValues().iterator();
					while(lSetValuesIterator.hasNext())
					{
						Value lSetElement;
						lSetElement = lSetValuesIterator.next();
						if(lSetElement.id==lFsId)
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Searches depth-first for a PRED argument whose FS value has id anFsId, here or in any
	 * FS-valued feature below. aValues stops revisits and compares FS values by id and type. Only
	 * FS-typed features are descended into, and set members are not searched.
	 */
	private boolean governs(int anFsId, ArrayList<Value> aValues)
	{
		if(aValues.contains(this))
		{
			return false;
		}
		aValues.add(this);
		ArrayList<FeatureName> lPredGF;
		lPredGF = this.getPredArgs();
		Iterator<FeatureName> lIterator;
		lIterator = lPredGF.iterator();
		while(lIterator.hasNext())
		{
			FeatureName lGF;
			lGF = lIterator.next();
			if(this.features.get(lGF)!=null && this.features.get(lGF).isFS() && this.features.get(lGF).id==anFsId)
			{
				return true;
			}
		}
		Iterator<FeatureName> lFeatureNamesGF;
		lFeatureNamesGF = this.features.keySet().iterator();
		while(lFeatureNamesGF.hasNext())
		{
			FeatureName lFeatureName;
			lFeatureName = lFeatureNamesGF.next();
			if(this.features.get(lFeatureName).isFS() && this.features.get(lFeatureName).governs(anFsId,aValues))
			{
				return true;
			}
		}
		return false;
	}

	
	public boolean isComplete()
	{
		return this.isComplete(new ArrayList<Value>());
	}
	
	/**
	 * A value already in aValues counts as complete, which ends cycles. Only FS-typed features are
	 * recursed into, so set members are not checked, and any value that is not a feature structure
	 * passes.
	 */
	public boolean isComplete(ArrayList<Value> aValues)
	{
		if(aValues.contains(this))
		{
			return true;
		}
		aValues.add(this);
		if(this.isFS())
		{
			if(!this.isLocallyComplete())
			{
				return false;
			}
			for(FeatureName lFeatureName:this.features.keySet())
			{
				if(this.features.get(lFeatureName).isFS())
				{
					if(!this.features.get(lFeatureName).isComplete(aValues))
					{
						return false;
					}
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Every PRED argument must name an FS-typed feature of this node, with names matched through
	 * FeatureName.equals. For example, PRED 'see<SUBJ,OBJ>' with only SUBJ as an FS feature leaves
	 * [OBJ], so the result is false. A node with no PRED passes.
	 */
	public boolean isLocallyComplete()
	{
		if(this.isFS())
		{
			ArrayList<FeatureName> lPredArgs;
			lPredArgs = this.getPredArgs();
			lPredArgs.removeAll(this.gatherFSNames());
			if(lPredArgs.isEmpty())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}
	
	public boolean isCoherent()
	{
		return this.isCoherent(new ArrayList<Value>());
	}
	
	/**
	 * Walks the graph like isComplete does: revisits pass, only FS-typed features are recursed
	 * into, and other types pass.
	 */
	public boolean isCoherent(ArrayList<Value> aValues)
	{
		if(aValues.contains(this))
		{
			return true;
		}
		aValues.add(this);
		if(this.isFS())
		{
			if(!this.isLocallyCoherent())
			{
				return false;
			}
			for(FeatureName lFeatureName:this.features.keySet())
			{
				if(this.features.get(lFeatureName).isFS())
				{
					if(!this.features.get(lFeatureName).isCoherent(aValues))
					{
						return false;
					}
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Collect the FS-valued features that are neither PRED arguments nor listed by the grammar as
	 * non-GF. The result is true when every one of them is governed. A null solution throws here.
	 */
	public boolean isLocallyCoherent()
	{
		if(this.isFS())
		{
			ArrayList<FeatureName> lPredArgs;
			lPredArgs = this.getPredArgs();
			ArrayList<FeatureName> lFSNames;
			lFSNames = this.gatherFSNames();
			lFSNames.removeAll(lPredArgs);
			for(String lNonGF:this.solution.getGrammar().getNonGF())
			{
				lFSNames.remove(new FeatureName(lNonGF));
			}
			if(lFSNames.isEmpty())//no grammatical functions outside the PRED arguments - trivially coherent
			{
				return true;
			}
			else
			{
				for(FeatureName lFeatureName:lFSNames)
				{
					if(!isGoverned(lFeatureName))
					{
						return false;
					}
				}
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	public boolean isConsistent()
	{
		return (this.isConsistent(new ArrayList<Value>()));
	}

	public boolean isConsistentNoPlaceholder()
	{
		return (this.isConsistentNoPlaceholder(new ArrayList<Value>()));
	}

	public boolean isConsistentNoPlaceholder(ArrayList<Value> aValues)
	{
		// equals compares symbols by their atoms, so a visited symbol would hide another one
		// holding more atoms; symbols are never walked into, so they are always checked.
		if(!this.isSymbol() && aValues.contains(this))
		{
			return true;
		}
		aValues.add(this);
		if(!this.isLocallyConsistentNoPlaceholder())
		{
			return false;
		}
		else if(this.isFS())
		{
			for(FeatureName lAttribute:this.getAttributeNames())
			{
				if(!this.features.get(lAttribute).isConsistentNoPlaceholder(aValues))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Unlike the completeness and coherence walks, this one recurses into every feature value of a
	 * feature structure, whatever its type. Set members are checked only for sharing one type, not
	 * recursed into.
	 */
	public boolean isConsistent(ArrayList<Value> aValues)
	{
		// as in isConsistentNoPlaceholder, symbols are always checked
		if(!this.isSymbol() && aValues.contains(this))
		{
			return true;
		}
		aValues.add(this);
		if(!this.isLocallyConsistent())
		{
			return false;
		}
		else if(this.isFS())
		{
			for(FeatureName lAttribute:this.getAttributeNames())
			{
				if(!this.features.get(lAttribute).isConsistent(aValues))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Sets hold no atoms or predicates and have members of one type, where an empty set passes.
	 * Feature structures hold no atoms or predicates but may hold set members. Semantic values
	 * hold exactly one predicate and nothing else.
	 */
	public boolean isLocallyConsistent()
	{
		int lSymbolCount;
		lSymbolCount = this.atomicValues.size();
		int lSetCount;
		lSetCount = this.setValues.size();
		int lSemanticCount;
		lSemanticCount = this.semanticValues.size();
		int lFeatureCount;
		lFeatureCount = this.features.size();
		
		if(this.isSet())
		{
			if(lSymbolCount+lSemanticCount>0)
			{
				return false;
			}
			TreeSet<Integer> lTypes;
			lTypes = new TreeSet<Integer>();
			for(Value lSetValue:this.setValues)
			{
				lTypes.add(lSetValue.type);
			}
			if(lTypes.size()>1)
			{
				return false;
			}
			return true;
		}
		else if(this.isFS())
		{
			if(lSymbolCount+lSemanticCount>0)
			{
				return false;
			}
			return true;
		}
		else if(this.isSemantic())
		{
			if(lSymbolCount+lFeatureCount+lSetCount>0)
			{
				return false;
			}
			if(lSemanticCount!=1)
			{
				return false;
			}
			return true;			
		}
		else if(this.isSymbol())
		{
			// All stores are counted, so an empty symbol passes, while a symbol with one atom and
			// one feature fails.
			if(lSymbolCount+lSemanticCount+lSetCount+lFeatureCount>1)
			{
				return false;
			}
			return true;
		}
		else if(this.isPlaceHolder())
		{
			// This method reports every placeholder as inconsistent, whereas the NoPlaceholder
			// variant accepts an empty placeholder.
			if(lSymbolCount+lSemanticCount+lSetCount+lFeatureCount>0)
			{
				return false;
			}
			return false;
		}
		else
		{
			// Reached only when the public type field was set outside 0 to 4 after construction.
			throw new RuntimeException(this.getTypeString());
		}
	}
	
	/**
	 * Matches isLocallyConsistent except that an empty placeholder passes here.
	 */
	public boolean isLocallyConsistentNoPlaceholder()
	{
		int lSymbolCount;
		lSymbolCount = this.atomicValues.size();
		int lSetCount;
		lSetCount = this.setValues.size();
		int lSemanticCount;
		lSemanticCount = this.semanticValues.size();
		int lFeatureCount;
		lFeatureCount = this.features.size();
		
		if(this.isSet())
		{
			if(lSymbolCount+lSemanticCount>0)
			{
				return false;
			}
			TreeSet<Integer> lTypes;
			lTypes = new TreeSet<Integer>();
			for(Value lSetValue:this.setValues)
			{
				lTypes.add(lSetValue.type);
			}
			if(lTypes.size()>1)
			{
				return false;
			}
			return true;
		}
		else if(this.isFS())
		{
			if(lSymbolCount+lSemanticCount>0)
			{
				return false;
			}
			return true;
		}
		else if(this.isSemantic())
		{
			if(lSymbolCount+lFeatureCount+lSetCount>0)
			{
				return false;
			}
			if(lSemanticCount!=1)
			{
				return false;
			}
			return true;			
		}
		else if(this.isSymbol())
		{
			if(lSymbolCount+lSemanticCount+lSetCount+lFeatureCount>1)
			{
				return false;
			}
			return true;
		}
		else if(this.isPlaceHolder())
		{
			if(lSymbolCount+lSemanticCount+lSetCount+lFeatureCount>0)
			{
				return false;
			}
			return true;
		}
		else
		{
			throw new RuntimeException(this.getTypeString());
		}
	}
	
	/**
	 * Checks coherence, then completeness, then consistency, and stops at the first failure.
	 * Because coherence runs first, a feature structure without a solution throws before the other
	 * checks run.
	 */
	public boolean isCorrect()
	{
		boolean lCoherent;
		lCoherent = this.isCoherent();
		if(!lCoherent)
		{
			return false;
		}
		boolean lComplete;
		lComplete = this.isComplete();
		if(!lComplete)
		{
			return false;
		}
		boolean lConsistent;
		lConsistent = this.isConsistent();
		if(!lConsistent)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Produces plain text lines, not SVG markup. Symbol features print as "NAME = a, b", with the
	 * brackets stripped from the set's text.
	 */
	public ArrayList<String> toSVGString()
	{
		ArrayList<String> lLines;
		lLines = new ArrayList<String>();
		for(FeatureName lFeature:this.features.keySet())
		{
			if(this.features.get(lFeature).isSymbol())
			{
				lLines.add(lFeature.getName()+" = "+this.features.get(lFeature).getAtomicValues().toString().replace("[", "").replace("]", ""));
			}
			if(this.features.get(lFeature).isSemantic())
			{
				// Every semantic-valued feature is labelled PRED whatever its name, and only its
				// first predicate is shown. An empty predicate list throws on get(0).
				lLines.add("PRED = "+this.features.get(lFeature).semanticValues.get(0).toEscapedString());
			}
		}
		// A second pass puts the atom and predicate lines before the nested structures, and each
		// nested structure is framed by "[" and "]" lines. Set-valued and placeholder features
		// produce no lines.
		for(FeatureName lFeature:this.features.keySet())
		{
			if(this.features.get(lFeature).isFS())
			{
				lLines.add(lFeature.getName()+" = "+"[");
				lLines.addAll(this.features.get(lFeature).toSVGString());
				lLines.add("]");
			}
		}
		return lLines;
	}
}
