package org.milebex.nlp.parser.lfg.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.milebex.nlp.parser.lfg.LFGParser;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;

public class LFGAnalysisTest {

    /**
     * Case and agreement constraints of every kind, a complement and an inside-out path.
     */
    private static final String CONSTRAINTS = "S -> NP {(\u2191 SUBJ) = \u2193; (\u2193 CASE) = nom;} VP {\u2191 = \u2193;};\n"
            + "VP -> V {\u2191 = \u2193;} NP? {(\u2191 OBJ) = \u2193; (\u2193 CASE) = acc;} S2? {(\u2191 COMP) = \u2193;};\n"
            + "S2 -> C {\u2191 = \u2193;} S {\u2191 = \u2193;};\n"
            + "NP -> N {\u2191 = \u2193;};\n"
            + "she N {(\u2191 PRED) = 'she'; (\u2191 CASE) == nom;};\n"
            + "her N {(\u2191 PRED) = 'her'; \u00ac((\u2191 CASE) == nom);};\n"
            + "it N {(\u2191 PRED) = 'it'; (\u2191 CASE) != gen;};\n"
            + "who N {(\u2191 PRED) = 'who'; (SUBJ \u2191);};\n"
            + "one N {(\u2191 PRED) = 'one'; \u00ac(\u2191 DEF);};\n"
            + "the N {(\u2191 PRED) = 'the'; (\u2191 DEF) = yes; (\u2191 DEF);};\n"
            + "sees see V {(\u2191 PRED) = 'see<SUBJ, OBJ>';};\n"
            + "sleeps sleep V {(\u2191 PRED) = 'sleep<SUBJ>';};\n"
            + "knows know V {(\u2191 PRED) = 'know<SUBJ, COMP>'; (\u2191 COMP* SUBJ CASE) == nom;};\n"
            + "doubts doubt V {(\u2191 PRED) = 'doubt<SUBJ, COMP>'; (\u2191 COMP* OBJ NUM) == pl;};\n"
            + "they N {(\u2191 PRED) = 'they'; (\u2191 NUM) = pl;};\n"
            + "that C {(\u2191 TYPE) = decl | (\u2191 TYPE) = int;};\n";

    private static String example() throws Exception {
        return new String(Files.readAllBytes(Paths.get("../examples/english.gr")), "UTF-8");
    }

    private static LFGAnalysis analyse(String grammar, String sentence) throws Exception {
        return new LFGParser(LfgGrammarParser.evaluateString(grammar)).analyse(sentence.split(" "));
    }

    /**
     * Whether the only solution of the sentence is correct.
     */
    private static boolean correct(String grammar, String sentence) throws Exception {
        LFGAnalysis analysis = analyse(grammar, sentence);
        assertEquals(1, analysis.getSolutionsCount());
        return analysis.getSolution(0).isCorrect();
    }

    @Test
    public void theExampleSentencesSolveToTheirSolutions() throws Exception {
        String grammar = example();
        assertTrue(correct(grammar, "the dog sees the cat"));
        assertTrue(correct(grammar, "the old dog sleeps"));
        LFGAnalysis ambiguous = analyse(grammar, "the man sees the dog with the telescope");
        assertEquals(2, ambiguous.getSolutionsCount());
        assertTrue(ambiguous.getSolution(0).isCorrect() && ambiguous.getSolution(1).isCorrect());
        // agreement: the defining equations clash
        LfgSolution inconsistent = analyse(grammar, "the dogs sleeps").getSolution(0);
        assertFalse(inconsistent.correct);
        assertFalse(inconsistent.isCorrect());
        // the object is missing: every equation holds, the f-structure is incomplete
        LfgSolution incomplete = analyse(grammar, "the dog sees").getSolution(0);
        assertTrue(incomplete.correct);
        assertFalse(incomplete.isCorrect());
        assertFalse(incomplete.getFss().get(incomplete.getRoot().getId()).isComplete());
    }

    @Test
    public void constrainingEquationsOnlyTestValues() throws Exception {
        assertTrue(correct(CONSTRAINTS, "she sees her"));
        assertFalse(correct(CONSTRAINTS, "her sees she"));
        assertTrue(correct(CONSTRAINTS, "it sees it"));
        // nothing defines CASE of a complement's object that is missing
        assertFalse(correct(CONSTRAINTS, "she knows that it sleeps it"));
    }

    @Test
    public void existentialAndInsideOutConstraints() throws Exception {
        assertTrue(correct(CONSTRAINTS, "who sees it"));
        assertFalse(correct(CONSTRAINTS, "it sees who"));
        assertTrue(correct(CONSTRAINTS, "one sleeps"));
        assertTrue(correct(CONSTRAINTS, "the sleeps"));
        assertFalse(correct(CONSTRAINTS + "a N {(\u2191 PRED) = 'a'; (\u2191 DEF);};", "a sleeps"));
    }

    @Test
    public void functionalUncertaintyAndDisjunction() throws Exception {
        assertTrue(correct(CONSTRAINTS, "she knows that it sleeps"));
        assertTrue(correct(CONSTRAINTS, "she doubts that it sees they"));
        assertFalse(correct(CONSTRAINTS, "she doubts that it sees her"));
        assertTrue(analyse(CONSTRAINTS, "she knows that it sleeps").getMathML(0).contains("decl"));
    }

    @Test
    public void alternativeFunctionsGiveOneSolutionEach() throws Exception {
        String grammar = "S -> NP {(\u2191 SUBJ) = \u2193;} VP {\u2191 = \u2193;};\n"
                + "VP -> V {\u2191 = \u2193;} NP {(\u2191 {OBJ|OBJ2}) = \u2193;};\n"
                + "NP -> N {\u2191 = \u2193;};\n"
                + "she N {(\u2191 PRED) = 'she';};\n"
                + "it N {(\u2191 PRED) = 'it';};\n"
                + "sees see V {(\u2191 PRED) = 'see<SUBJ, OBJ>';};\n";
        LFGAnalysis analysis = analyse(grammar, "she sees it");
        assertEquals(1, analysis.getTreeCount());
        assertEquals(2, analysis.getSolutionsCount());
        assertTrue(analysis.getSolution(0).isCorrect());
        // an OBJ2 that see does not govern is incoherent, and OBJ is missing
        assertFalse(analysis.getSolution(1).isCorrect());
    }

    @Test
    public void coherenceRejectsAnUngovernedFunction() throws Exception {
        LfgSolution solution = analyse(CONSTRAINTS, "she sleeps it").getSolution(0);
        assertTrue(solution.correct);
        assertFalse(solution.getFss().get(solution.getRoot().getId()).isCoherent());
    }

    @Test
    public void theOutputIsWellFormed() throws Exception {
        LFGAnalysis analysis = analyse(example(), "the old dog sleeps");
        String root = analysis.getMathML(0);
        for (String xml : new String[] { analysis.getXML(0), analysis.createXML(),
                root.substring(0, root.indexOf("</math>") + "</math>".length()) }) {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
        }
        assertTrue(analysis.getXML(0).contains("<node id=\"1\" name=\"S\">"));
        assertTrue(root.contains("<mi>sleep</mi>"));
        assertEquals(analysis.getMathMLs(0).size(), analysis.getMathMLss(0).split("<math ").length - 1);
    }
}
