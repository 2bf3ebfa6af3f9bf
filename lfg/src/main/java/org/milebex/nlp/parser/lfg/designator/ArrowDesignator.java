package org.milebex.nlp.parser.lfg.designator;

public class ArrowDesignator extends Designator
{
	private int direction = 0;

	public ArrowDesignator(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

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
	public void populate(int f0, int f1, int f2, int f3)
	{
		// Each direction takes one of the four ids in argument order: UP f0, DOWN f1, LEFT f2,
		// RIGHT f3. Any other direction throws.
		switch (direction) {
		case UP:
			setFsid(f0);
			break;
		case DOWN:
			setFsid(f1);
			break;
		case LEFT:
			setFsid(f2);
			break;
		case RIGHT:
			setFsid(f3);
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
