package org.milebex.nlp.jsyntaxtree;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The clickable rectangle of a node's label in the tree image.
 */
public class MapEntry {

    public int id;
    public Rectangle rectangle;

    public MapEntry(int id, Rectangle rectangle) {
        this.id = id;
        this.rectangle = rectangle;
    }

    public boolean contains(Point point) {
        return rectangle.contains(point);
    }
}
