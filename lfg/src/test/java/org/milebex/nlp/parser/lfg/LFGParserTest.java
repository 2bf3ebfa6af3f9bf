/*
 * Runs the LFG parser on grammars given as text, either from the example grammar file or inline,
 * and checks the bracketed trees built from the parse. There is one tree per derivation and none
 * when the words are not covered, the ? * and + counts are kept, and left recursion ends.
 */
package org.milebex.nlp.parser.lfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;

public class LFGParserTest {

    /**
     * Resolved against the working directory, so the tests must run from a directory beside
     * examples.
     */
    static final String EXAMPLE = "../examples/english.gr";

    private static List<String> trees(String grammar, String sentence) throws Exception {
        LFGParser parser = new LFGParser(LfgGrammarParser.evaluateString(grammar));
        // Words are split on single spaces, and the same array goes to parse and to createTrees.
        String[] words = sentence.split(" ");
        return parser.createTrees(parser.parse(words), words);
    }

    @Test
    public void mainPrintsTheChartAndOneTreePerParse() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // main prints to System.out, so its output is caught in a buffer, and the stream is put
        // back in finally even when main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            LFGParser.main(new String[] { EXAMPLE, "the dog sleeps" });
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString("UTF-8");
        assertTrue(printed, printed.contains("Row 0:"));
        // Three words give rows 0 to 3.
        assertTrue(printed, printed.contains("Row 3:"));
        // The one tree is printed after the chart, as the last line.
        assertTrue(printed, printed.endsWith("[S [NP [Det the] [N dog]] [VP [V sleeps]]]" + System.lineSeparator()));
    }

    @Test
    public void anAmbiguousSentenceGivesATreeForEachParseAndAnUncoveredOneNone() throws Exception {
        String grammar = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(EXAMPLE)), "UTF-8");
        List<String> trees = trees(grammar, "the man sees the dog with the telescope");
        // The PP attaches either to the VP or to the object NP, which gives two trees.
        assertEquals(2, trees.size());
        assertTrue(trees.contains("[S [NP [Det the] [N man]] [VP [V sees] [NP [Det the] [N dog]] "
                + "[PP [P with] [NP [Det the] [N telescope]]]]]"));
        assertTrue(trees.contains("[S [NP [Det the] [N man]] [VP [V sees] [NP [Det the] [N dog] "
                + "[PP [P with] [NP [Det the] [N telescope]]]]]]"));
        // Words out of order and a sentence without its VP both give no parse.
        assertEquals(0, trees(grammar, "dog the sleeps").size());
        assertEquals(0, trees(grammar, "the dog").size());
    }

    @Test
    public void symbolOperatorsMatchTheirNumberOfTimes() throws Exception {
        // A? matches at most once, B* any number of times and C+ at least once; each word names
        // its own category.
        String grammar = "S -> A? B* C+; a A; b B; c C;";
        // Only C is needed.
        assertEquals(Arrays.asList("[S [C c]]"), trees(grammar, "c"));
        assertEquals(Arrays.asList("[S [A a] [B b] [B b] [C c] [C c]]"), trees(grammar, "a b b c c"));
        // A second a goes beyond A?.
        assertEquals(0, trees(grammar, "a a c").size());
        // C+ needs at least one c.
        assertEquals(0, trees(grammar, "a b").size());
    }

    @Test
    public void leftRecursiveRulesTerminate() throws Exception {
        // S -> S X has S as its own first symbol; the parse still ends, with one tree nested to
        // the left.
        assertEquals(Arrays.asList("[S [S [S [X x]] [X x]] [X x]]"), trees("S -> S X; S -> X; x X;", "x x x"));
    }
}
