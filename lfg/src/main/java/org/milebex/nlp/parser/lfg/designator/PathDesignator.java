/*
 * Treats an ordered list of designators as one path. Calls to populate, copy and isMeta are passed
 * on to each element. linsideOut looks only at whether the last element is an UpDesignator or
 * DownDesignator, and insideOut also asks every element.
 */
package org.milebex.nlp.parser.lfg.designator;

import java.util.ArrayList;

public class PathDesignator extends Designator
{
	public ArrayList<Designator> path = new ArrayList<Designator>();

	@Override
	public void populate(int up, int down, int left, int right)
	{
		for (Designator d : path)
			d.populate(up, down, left, right);
	}

	public String toString()
	{
		String buffer = "";
		if (!path.isEmpty()) {
			for (Designator d : path) {
				buffer += " ";
				buffer += d.toString();
			}
			buffer = "(" + buffer + ")";
			// A path that ends in an up or down arrow is printed inside reversed brackets, so
			// elements a and b print as ]( a b)[.
			if (linsideOut())
				buffer = "]" + buffer + "[";
			
		}
		return buffer;
	}

	@Override
	public Designator copy() {
		PathDesignator copy = new PathDesignator();
		copy.setFsid(getFsid());
		for (Designator d : path) {
			// Each element is copied, so the new path shares no element objects with this one.
			copy.path.add(d.copy());
		}
		return copy;
	}

	public void addToPath(Designator designator)
	{
		path.add(designator);
	}

	@Override
	public boolean linsideOut() {
		if (path.isEmpty())
			return false;
		if (path.get(path.size()-1) instanceof  UpDesignator)
			return true;
		if (path.get(path.size()-1) instanceof  DownDesignator)
			return true;
		return false;
	}

	@Override
	public boolean insideOut() {
		if (path.isEmpty())
			return false;
		if (path.get(path.size()-1) instanceof  UpDesignator)
			return true;
		if (path.get(path.size()-1) instanceof  DownDesignator)
			return true;
		// Unlike linsideOut, this also returns true when any element is inside-out, not only when
		// the last one is an arrow.
		for (Designator d : path) {
			if (d.insideOut())
				return true;
		}
		return false;
	}

	@Override
	public boolean isMeta() {
		for (Designator d : path) {
			if (d.isMeta())
				return true;
		}
		return false;
	}
}
