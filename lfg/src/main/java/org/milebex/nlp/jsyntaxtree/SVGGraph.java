/*
 * The constructor does all the layout. It groups the nodes by parent id, lays out the subtree of
 * the first node recursively to find each node's horizontal centre and the picture width, and then
 * gives each level a top from the tallest text block above it. Draw and Map only read the centre
 * and levelTop tables, so they can run in either order, and each call rebuilds its own output.
 * Boxes count the annotation lines only when annotate is set, so the same tree takes less room
 * without them.
 */
package org.milebex.nlp.jsyntaxtree;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a tree of CElements as an SVG document, top-down: each level below the one of its parent,
 * leaves side by side and each parent centred over its children. Map gives the rectangle of every
 * node's label, as entries and as an HTML image map.
 */
public class SVGGraph {

    private static final int FONT_SIZE = 14;
    /**
     * The width of one monospace character is taken as 0.62 of the font size, 8.68 units at size
     * 14, and every width is a character count times this.
     */
    private static final double CHAR_WIDTH = FONT_SIZE * 0.62;
    private static final int LINE_HEIGHT = FONT_SIZE + 4;
    private static final int H_GAP = 20;
    private static final int V_GAP = 30;
    private static final int MARGIN = 10;

    public StringBuilder xml = new StringBuilder();
    public String map = "";
    public ArrayList<MapEntry> maps = new ArrayList<MapEntry>();

    private CElementList list;
    private boolean annotate;
    /**
     * Holds the children of each parent id in list order, which is their left-to-right order; the
     * root sits under key 0.
     */
    private Map<Integer, ArrayList<CElement>> children = new HashMap<Integer, ArrayList<CElement>>();
    /**
     * Holds the horizontal centre of each node, keyed by the node object, and is filled only for
     * nodes reached from the first node of the list.
     */
    private Map<CElement, Double> center = new HashMap<CElement, Double>();
    /**
     * Holds the top y of each level, indexed by level number.
     */
    private ArrayList<Integer> levelTop = new ArrayList<Integer>();
    private int width;
    private int height;

    public SVGGraph(CElementList list, boolean annotate) {
        this.list = list;
        this.annotate = annotate;
        for (CElement e : list) {
            if (!children.containsKey(e.parent)) {
                children.put(e.parent, new ArrayList<CElement>());
            }
            children.get(e.parent).add(e);
        }
        // An empty list leaves width, height and all tables empty, so Draw writes a blank picture
        // of 0 by 0.
        if (list.isEmpty()) {
            return;
        }
        // The first node must be the root and every other node must descend from it, because Draw
        // and Map look up a centre for each node in the list.
        CElement root = list.get(0);
        // layout returns the right end of everything it placed, and adding MARGIN leaves the same
        // space on both sides.
        width = (int) Math.ceil(layout(root, MARGIN)) + MARGIN;
        // each level starts below the tallest node of the level above
        ArrayList<Integer> levelHeight = new ArrayList<Integer>();
        for (CElement e : list) {
            // A level without nodes keeps height 0 but still takes a V_GAP.
            while (levelHeight.size() <= e.level) {
                levelHeight.add(0);
            }
            levelHeight.set(e.level, Math.max(levelHeight.get(e.level), lines(e).size() * LINE_HEIGHT));
        }
        int y = MARGIN;
        for (int h : levelHeight) {
            levelTop.add(y);
            y += h + V_GAP;
        }
        // Two levels of 18 and 54 units give tops 10 and 58 and a height of 122, because the last
        // V_GAP of the loop is taken back and a margin is added instead.
        height = y - V_GAP + MARGIN;
    }

    /**
     * Places the subtree of e from x on and returns its right end. Children are laid side by side,
     * the node is centred over its first and last child, and the whole subtree is moved right
     * when the node is wider than its children.
     */
    private double layout(CElement e, double x) {
        double w = boxWidth(e);
        ArrayList<CElement> kids = children.get(e.id);
        if (kids == null || kids.isEmpty()) {
            center.put(e, x + w / 2);
            return x + w;
        }
        double right = x;
        for (CElement kid : kids) {
            // Each child starts H_GAP after the right end of its left sibling's whole subtree, so
            // subtrees never overlap.
            right = layout(kid, right) + H_GAP;
        }
        right -= H_GAP;
        double mid = (center.get(kids.get(0)) + center.get(kids.get(kids.size() - 1))) / 2;
        // For NP in the test tree, annotated to a width of 130.2 over Det and N laid out from x
        // 10, the child centres are 23.02 and 60.38 and mid is 41.7; the left edge 41.7 - 65.1 =
        // -23.4 lies left of x, so the subtree moves 33.4 to the right.
        double shift = Math.max(0, x - (mid - w / 2));
        if (shift > 0) {
            // shiftSubtree moves only the descendants, whose centres are already stored; the
            // node's own centre is stored afterwards from the shifted mid.
            shiftSubtree(e, shift);
            mid += shift;
            right += shift;
        }
        center.put(e, mid);
        // A node wider than its children can reach past the right end of its last child, so its
        // own right edge counts too: 75.1 + 65.1 = 140.2 for the NP above, against 98.12 for its
        // children.
        return Math.max(right, mid + w / 2);
    }

    private void shiftSubtree(CElement e, double shift) {
        ArrayList<CElement> kids = children.get(e.id);
        if (kids == null) {
            return;
        }
        for (CElement kid : kids) {
            center.put(kid, center.get(kid) + shift);
            shiftSubtree(kid, shift);
        }
    }

    /**
     * The label, then, when annotating, the f-description results and the lemma features.
     */
    private ArrayList<String> lines(CElement e) {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(e.value);
        if (annotate) {
            for (String a : e.annot) {
                // The @ that marks a failed result is not shown, so it is not counted either.
                lines.add(a.startsWith("@") ? a.substring(1) : a);
            }
            lines.addAll(e.annot2);
        }
        return lines;
    }

    private double boxWidth(CElement e) {
        // The minimum of one character gives an empty label a box.
        int chars = 1;
        for (String line : lines(e)) {
            // Width is counted on the shown text, so PRED = 'see&lt;SUBJ&gt;' is 18 characters
            // wide, not 24.
            chars = Math.max(chars, plain(line).length());
        }
        return chars * CHAR_WIDTH;
    }

    private static String plain(String text) {
        // String.valueOf turns a null text into the word null.
        return String.valueOf(text).replace("&lt;", "<").replace("&gt;", ">");
    }

    private static String escape(String text) {
        // The entities are decoded first and & is escaped before < and >, so written and already
        // escaped brackets both come out escaped once: <x&y> becomes &lt;x&amp;y&gt;.
        return plain(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Rectangle label(CElement e) {
        // Only the label line is clickable, not the annotation lines under it.
        int w = (int) Math.ceil(Math.max(1, plain(e.value).length()) * CHAR_WIDTH);
        return new Rectangle((int) Math.round(center.get(e) - w / 2.0), levelTop.get(e.level), w, LINE_HEIGHT);
    }

    public void Draw() {
        // Starting a new builder stops a second Draw from appending a second document.
        xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append(String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\">\n", width, height));
        xml.append(String.format("<rect x=\"0\" y=\"0\" width=\"%d\" height=\"%d\" fill=\"white\"/>\n", width, height));
        // text-anchor middle centres each text on its x, which is the node centre.
        xml.append(String.format("<g font-family=\"monospace\" font-size=\"%d\" text-anchor=\"middle\">\n", FONT_SIZE));
        for (CElement e : list) {
            int x = (int) Math.round(center.get(e));
            int y = levelTop.get(e.level);
            ArrayList<CElement> kids = children.get(e.id);
            if (kids != null) {
                // Edges start 2 units below the node's whole text block, annotations included, and
                // end 2 units above the top of the child's level.
                int bottom = y + lines(e).size() * LINE_HEIGHT + 2;
                for (CElement kid : kids) {
                    xml.append(String.format("<line x1=\"%d\" y1=\"%d\" x2=\"%d\" y2=\"%d\" stroke=\"black\"/>\n",
                            x, bottom, (int) Math.round(center.get(kid)), levelTop.get(kid.level) - 2));
                }
            }
            // y is the level top, and adding FONT_SIZE gives the baseline of the first line.
            xml.append(String.format("<text x=\"%d\" y=\"%d\" font-weight=\"bold\">%s</text>\n", x, y + FONT_SIZE, escape(e.value)));
            if (annotate) {
                // Annotation lines count on from 1 under the label, and the lemma features carry
                // on after the f-description results.
                int line = 1;
                for (String a : e.annot) {
                    boolean failed = a.startsWith("@");
                    xml.append(String.format("<text x=\"%d\" y=\"%d\" fill=\"%s\">%s</text>\n", x,
                            y + line++ * LINE_HEIGHT + FONT_SIZE, failed ? "red" : "black", escape(failed ? a.substring(1) : a)));
                }
                for (String a : e.annot2) {
                    xml.append(String.format("<text x=\"%d\" y=\"%d\" fill=\"blue\">%s</text>\n", x,
                            y + line++ * LINE_HEIGHT + FONT_SIZE, escape(a)));
                }
            }
        }
        xml.append("</g>\n</svg>\n");
    }

    public void Map() {
        // Rebuilt on each call, like xml in Draw.
        maps = new ArrayList<MapEntry>();
        StringBuilder b = new StringBuilder();
        // The map is named after the tree name of the first node.
        String name = list.isEmpty() ? "" : list.get(0).name;
        b.append("<map name=\"").append(escape(name)).append("\">\n");
        for (CElement e : list) {
            Rectangle r = label(e);
            maps.add(new MapEntry(e.id, r));
            // coords give left, top, right and bottom, and the href carries the node id.
            b.append(String.format("<area shape=\"rect\" coords=\"%d,%d,%d,%d\" href=\"#%d\" alt=\"%s\"/>\n",
                    r.x, r.y, r.x + r.width, r.y + r.height, e.id, escape(e.value)));
        }
        map = b.append("</map>\n").toString();
    }
}
