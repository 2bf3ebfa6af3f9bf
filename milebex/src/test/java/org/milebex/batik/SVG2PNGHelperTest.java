/*
 * Parses a sentence with the English example grammar and renders every solution tree, with and
 * without annotations, to an image. Each rectangle in the tree's map must cover drawn pixels and
 * the top-left corner must stay blank. The PNG from SVG2PNGHelper.convert must match the rendered
 * image's size, and convert must return an empty array for text that is not SVG.
 */
package org.milebex.batik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.milebex.batik.transcoder.image.BufferedImageTranscoder;
import org.milebex.nlp.jsyntaxtree.MapEntry;
import org.milebex.nlp.parser.lfg.LFGParser;
import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.analysis.SVGTree;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;

public class SVG2PNGHelperTest {

    /**
     * Looks for a pixel in r that is neither fully transparent nor pure white; alpha is the top
     * byte and RGB the low 24 bits. For example 0xff000000 (opaque black) counts, while 0x00000000
     * and 0xffffffff do not; r must lie inside the image or getRGB throws.
     */
    private static boolean inked(BufferedImage image, Rectangle r) {
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                int rgb = image.getRGB(x, y);
                if ((rgb >>> 24) > 0 && (rgb & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everySolutionTreeTurnsIntoAnImageWithItsLabelsWhereTheMapSays() throws Exception {
        // The relative path resolves only when the working directory is the module folder.
        String grammar = new String(Files.readAllBytes(Paths.get("../examples/english.gr")), "UTF-8");
        LFGAnalysis analysis = new LFGParser(LfgGrammarParser.evaluateString(grammar))
                .analyse("the man sees the dog with the telescope".split(" "));
        for (int i = 0; i < analysis.getSolutionsCount(); i++) {
            for (boolean annotate : new boolean[] { true, false }) {
                SVGTree tree = analysis.getImage(i, annotate);
                BufferedImage image = BufferedImageTranscoder.loadImage(tree.getTree());
                for (MapEntry m : tree.getMaps()) {
                    // Each map rectangle must cover at least one drawn pixel of its label.
                    assertTrue(inked(image, m.rectangle));
                }
                // A 4 by 4 patch at the origin must hold no ink.
                assertTrue(!inked(image, new Rectangle(0, 0, 4, 4)));
                BufferedImage png = ImageIO.read(new ByteArrayInputStream(SVG2PNGHelper.convert(tree.getTree())));
                assertEquals(image.getWidth(), png.getWidth());
                assertEquals(image.getHeight(), png.getHeight());
            }
        }
        assertEquals(0, SVG2PNGHelper.convert("<not svg").length);
    }
}
