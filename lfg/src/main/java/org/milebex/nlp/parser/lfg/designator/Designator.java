/*
 * Abstract base for designators that hold a feature-structure id and can be copied, tested as
 * inside-out or meta, and populated with four ints matching the UP, DOWN, LEFT and RIGHT
 * constants.
 */
package org.milebex.nlp.parser.lfg.designator;

public abstract class Designator
{
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	/**
	 * Stays -1 until setFsid is called; the copy methods of PathDesignator, PredDesignator and
	 * SymbolDesignator carry it over.
	 */
	private int fsid = -1;

	public int getFsid()
	{
		return fsid;
	}

	public void setFsid(int id)
	{
		fsid = id;
	}

	public abstract Designator copy();

	public abstract boolean insideOut();

	public abstract boolean linsideOut();

	public abstract boolean isMeta();

	public abstract void populate(int up, int down, int left, int right);

	@Override
	public String toString()
	{
		return "Designator{" + "}";
	}
}
