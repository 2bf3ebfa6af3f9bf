/*
 * Builds one small tree, draws and maps it, then parses the SVG and the image map as XML. The
 * tests check the layout through the label rectangles, which texts show with and without
 * annotations, and how text is escaped and shown.
 */
package org.milebex.nlp.jsyntaxtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SVGGraphTest {

    /**
     * S over a long-labelled NP with two leaves and a VP with one, so that a parent is wider than
     * its children.
     */
    private static SVGGraph graph(boolean annotate) {
        // Parent ids link the nodes, and each level is the node's depth, which the layout uses for
        // the tops.
        CElementList list = new CElementList();
        list.Add(new CElement("0", 1, 0, "S", 0, null));
        // The second result starts with @, so it is drawn in red without the @; it is also the
        // widest line of NP, 15 characters.
        list.Add(new CElement("0", 2, 1, "NP", 1, new ArrayList<String>(Arrays.asList("( \u2191 SUBJ) = \u2193", "@( \u2191 CASE) = acc"))));
        list.Add(new CElement("0", 3, 2, "Det", 2, new ArrayList<String>(), new ArrayList<String>()));
        list.Add(new CElement("0", 4, 2, "N", 2, new ArrayList<String>(), new ArrayList<String>()));
        list.Add(new CElement("0", 5, 1, "VeryLongCategoryName", 1, new ArrayList<String>()));
        // The label needs escaping, and the feature line is written with entities that must show
        // as <SUBJ>.
        list.Add(new CElement("0", 6, 5, "<x&y>", 2, new ArrayList<String>(),
                new ArrayList<String>(Arrays.asList("PRED = 'see&lt;SUBJ&gt;'"))));
        SVGGraph g = new SVGGraph(list, annotate);
        // Draw fills xml, and Map fills maps and map; the tests read all three.
        g.Draw();
        g.Map();
        return g;
    }

    private static Rectangle rect(SVGGraph g, int id) {
        for (MapEntry m : g.maps) {
            if (m.id == id) {
                return m.rectangle;
            }
        }
        // Fails the test when no map entry has the id.
        throw new AssertionError(id);
    }

    private static Document parse(String xml) throws Exception {
        // A DOM parse throws on text that is not well-formed XML, so each parse is a check of its
        // own.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void theLayoutPlacesParentsOverTheirChildrenWithoutOverlap() throws Exception {
        SVGGraph g = graph(true);
        // There is one map entry for each node.
        assertEquals(6, g.maps.size());
        Element svg = parse(g.xml.toString()).getDocumentElement();
        int width = Integer.parseInt(svg.getAttribute("width"));
        int height = Integer.parseInt(svg.getAttribute("height"));
        for (MapEntry m : g.maps) {
            // Every label lies inside the picture size read from the svg element.
            assertTrue(new Rectangle(0, 0, width, height).contains(m.rectangle));
            assertTrue(m.contains(new Point((int) m.rectangle.getCenterX(), (int) m.rectangle.getCenterY())));
        }
        // levels go down, parents are centred over their first and last child
        assertTrue(rect(g, 2).y > rect(g, 1).y && rect(g, 3).y > rect(g, 2).y);
        // The 1.5 units of slack cover centres rounded to whole units and rectangles at integer
        // positions.
        assertEquals(rect(g, 1).getCenterX(), (rect(g, 2).getCenterX() + rect(g, 5).getCenterX()) / 2, 1.5);
        assertEquals(rect(g, 2).getCenterX(), (rect(g, 3).getCenterX() + rect(g, 4).getCenterX()) / 2, 1.5);
        // VP has one child, so both share a centre.
        assertEquals(rect(g, 5).getCenterX(), rect(g, 6).getCenterX(), 1.5);
        // side by side: the leaves, and NP with its annotations against the wide VP
        assertTrue(rect(g, 3).getMaxX() < rect(g, 4).getMinX());
        assertTrue(rect(g, 4).getMaxX() < rect(g, 6).getMinX());
        // At 4 units a character, a little under half of 8.68, this approximates the right edge of
        // NP's widest annotation line, which must stay left of VP's label.
        assertTrue(rect(g, 2).getCenterX() + "( \u2191 CASE) = acc".length() * 4 < rect(g, 5).getMinX());
        // Five edges, one for each node except the root.
        assertEquals(5, parse(g.xml.toString()).getElementsByTagName("line").getLength());
        NodeList areas = parse(g.map).getElementsByTagName("area");
        assertEquals(6, areas.getLength());
        Rectangle np = rect(g, 2);
        // Areas follow list order, so item 1 is NP, and coords read left, top, right, bottom.
        assertEquals(np.x + "," + np.y + "," + (np.x + np.width) + "," + (np.y + np.height), ((Element) areas.item(1)).getAttribute("coords"));
    }

    @Test
    public void annotationsShowOnlyWhenAsked() throws Exception {
        String annotated = graph(true).xml.toString();
        assertTrue(annotated.contains("<text x=\"")); 
        assertTrue(annotated.contains("fill=\"red\">( \u2191 CASE) = acc</text>"));
        assertTrue(annotated.contains("fill=\"black\">( \u2191 SUBJ) = \u2193</text>"));
        // No @ marker reaches the output.
        assertFalse(annotated.contains("@"));
        String plain = graph(false).xml.toString();
        assertFalse(plain.contains("SUBJ"));
        // Without annotations, only the six labels are written.
        assertEquals(6, parse(plain).getElementsByTagName("text").getLength());
    }

    @Test
    public void textIsEscapedAndShowsAsWritten() throws Exception {
        Document svg = parse(graph(true).xml.toString());
        ArrayList<String> texts = new ArrayList<String>();
        NodeList nodes = svg.getElementsByTagName("text");
        for (int i = 0; i < nodes.getLength(); i++) {
            texts.add(nodes.item(i).getTextContent());
        }
        // Parsing undoes the escaping, so the label reads as written.
        assertTrue(texts.contains("<x&y>"));
        // The entities in the feature line show as plain brackets.
        assertTrue(texts.contains("PRED = 'see<SUBJ>'"));
    }
}
