/*
 * Names one or more alternative symbols, with an optional star and an optional off-path FNotation
 * constraint. It counts as meta when it is starred or holds more than one alternative. It ignores
 * populate and is never inside-out.
 */
package org.milebex.nlp.parser.lfg.designator;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.fnotation.FNotation;

public class SymbolDesignator extends Designator
{
	public ArrayList<String> value = new ArrayList<String>();
	public FNotation offPath;
	public boolean star = false;

	public boolean hasOffPathConstrain()
	{
		if (offPath != null)
			return true;
		return false;
	}

	private SymbolDesignator() {
	}

	public SymbolDesignator(String val) {
		value.add(val);
	}

	public SymbolDesignator(ArrayList<String> values) {
		// The list is copied element by element, so later changes to values do not reach this
		// designator.
		for (String s : values)
			value.add(s);
	}

	@Override
	public void populate(int up, int down, int left, int right) {
	}

	public String toString()
	{
		String buffer = "";
		String op = "";
		for (String s : value) {
			buffer += op;
			buffer += s;
			op = "|";
		}
		// Alternatives are joined with | and put in braces only when there are several, so a and b
		// give {a|b}, and with star set {a|b}*.
		if (value.size()>1)
			buffer = "{" + buffer + "}";
		if (star)
			buffer += "*";
		if (offPath != null)
			buffer += ":(" + offPath + ")";
		return buffer;
	}

	public Designator copy()
	{
		SymbolDesignator copy = new SymbolDesignator(value);
		copy.setFsid(getFsid());
		copy.star = star;
		// The offPath constraint is shared with the original, while the symbol list is copied by
		// the constructor.
		copy.offPath = offPath;
		return copy;
	}

	public boolean isReg()
	{
		if (star)
			return true;
		if (value.size() > 1)
			return true;
		return false;
	}
	
	public void setStar(boolean value) {
		star = value;
	}
	public void setOffPath(FNotation value) {
		
		offPath = value;
	}

	@Override
	public boolean linsideOut() {
		return false;
	}

	@Override
	public boolean insideOut() {
		return false;
	}

	@Override
	public boolean isMeta() {
		return isReg();
	}
}
