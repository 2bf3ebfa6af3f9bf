/*
 * Stores one of Designator's four direction constants and uses it to choose the id populate keeps
 * as the fsid, the arrow character toString prints and the direction subclass copy builds.
 */
package org.milebex.nlp.parser.lfg.designator;

public class ArrowDesignator extends Designator
{
	/**
	 * Compared against UP, DOWN, LEFT and RIGHT; the default 0 matches none of them.
	 */
	private int direction = 0;

	public ArrowDesignator(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Changing it later also changes which id the next populate keeps and which subclass copy
	 * returns.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * A direction outside the four constants gives an empty string.
	 */
	private String getArrow() {
		if (direction == RIGHT)
			return "\u2192";
		if (direction == UP)
			return "\u2191";
		if (direction == DOWN)
			return "\u2193";
		if (direction == LEFT)
			return "\u2190";
		return "";
	}

	@Override
	public void populate(int up, int down, int left, int right)
	{
		// Each direction keeps the argument of the same name. Any other direction throws.
		switch (direction) {
		case UP:
			setFsid(up);
			break;
		case DOWN:
			setFsid(down);
			break;
		case LEFT:
			setFsid(left);
			break;
		case RIGHT:
			setFsid(right);
			break;
		default:
			throw new RuntimeException();
		}
	}

	public String toString()
	{
		return getArrow();
	}

	@Override
	public Designator copy() {
		Designator copy = null;
		// The copy is the matching direction subclass and carries over the current fsid.
		if (direction == RIGHT)
			copy = new RightDesignator();
		if (direction == UP)
			copy = new UpDesignator();
		if (direction == DOWN)
			copy = new DownDesignator();
		if (direction == LEFT)
			copy = new LeftDesignator();
		copy.setFsid(getFsid());
		return copy;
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
		return false;
	}
}
