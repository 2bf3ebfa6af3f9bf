/*
 * Checks the f-structure analysis end to end. Each test parses a grammar string, analyses a
 * sentence split on spaces, and inspects the solutions, their root f-structures, or their XML and
 * MathML output. The inline grammars cover defining, constraining, negated, existential,
 * inside-out and functional-uncertainty equations, disjunctions and alternative functions. The
 * example file covers agreement, completeness and ambiguity. Root structures are found through the
 * root node's id in getFss.
 */
package org.milebex.nlp.parser.lfg.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.milebex.nlp.parser.lfg.LFGLemma;
import org.milebex.nlp.parser.lfg.LFGParser;
import org.milebex.nlp.parser.lfg.LFGrammar;
import org.milebex.nlp.parser.lfg.designator.SymbolDesignator;
import org.milebex.nlp.parser.lfg.fdescription.operations.LFGSubstitute;
import org.milebex.nlp.parser.lfg.features.FeatureName;
import org.milebex.nlp.parser.lfg.features.Value;
import org.milebex.nlp.parser.lfg.features.ValueFactory;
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

    /**
     * The object may be either OBJ or OBJ2, so one tree gives two solutions; the tests append the
     * lemma for the object.
     */
    private static final String ALTERNATIVES = "S -> NP {(\u2191 SUBJ) = \u2193;} VP {\u2191 = \u2193;};\n"
            + "VP -> V {\u2191 = \u2193;} NP {(\u2191 {OBJ|OBJ2}) = \u2193;};\n"
            + "NP -> N {\u2191 = \u2193;};\n"
            + "she N {(\u2191 PRED) = 'she';};\n"
            + "sees see V {(\u2191 PRED) = 'see<SUBJ, OBJ>';};\n";

    /**
     * Read relative to the working directory.
     */
    private static String example() throws Exception {
        return new String(Files.readAllBytes(Paths.get("../examples/english.gr")), "UTF-8");
    }

    private static LFGAnalysis analyse(String grammar, String sentence) throws Exception {
        // Each call builds a new grammar and a new parser.
        return new LFGParser(LfgGrammarParser.evaluateString(grammar)).analyse(sentence.split(" "));
    }

    private static Value root(LfgSolution solution) {
        // getFss maps node ids to values, so the root node's id gives the root f-structure.
        return solution.getFss().get(solution.getRoot().getId());
    }

    /**
     * Whether the only solution of the sentence is correct.
     */
    private static boolean correct(String grammar, String sentence) throws Exception {
        LFGAnalysis analysis = analyse(grammar, sentence);
        // Fails the test unless there is exactly one solution, before its correctness is read.
        assertEquals(1, analysis.getSolutionsCount());
        return analysis.getSolution(0).isCorrect();
    }

    @Test
    public void theExampleSentencesSolveToTheirSolutions() throws Exception {
        String grammar = example();
        // A transitive sentence and one with an adjective each give one correct solution.
        assertTrue(correct(grammar, "the dog sees the cat"));
        assertTrue(correct(grammar, "the old dog sleeps"));
        // PP attachment gives two trees, and both solve.
        LFGAnalysis ambiguous = analyse(grammar, "the man sees the dog with the telescope");
        assertEquals(2, ambiguous.getSolutionsCount());
        assertTrue(ambiguous.getSolution(0).isCorrect() && ambiguous.getSolution(1).isCorrect());
        // agreement: the defining equations clash
        LfgSolution inconsistent = analyse(grammar, "the dogs sleeps").getSolution(0);
        // correct is false when an equation fails, and isCorrect is false as well.
        assertFalse(inconsistent.correct);
        assertFalse(inconsistent.isCorrect());
        // the object is missing: every equation holds, the f-structure is incomplete
        LfgSolution incomplete = analyse(grammar, "the dog sees").getSolution(0);
        // correct stays true when every equation holds, but isCorrect also fails an incomplete
        // structure.
        assertTrue(incomplete.correct);
        assertFalse(incomplete.isCorrect());
        assertFalse(incomplete.getFss().get(incomplete.getRoot().getId()).isComplete());
        // the clash under the subject's NUM follows the object's NUM, which holds a part of it
        assertFalse(root(analyse(grammar, "the dogs sees the cat").getSolution(0)).isConsistent());
    }

    @Test
    public void aWordThatOccursTwiceTakesEachOfItsLemmasInEachPlace() throws Exception {
        String grammar = "S -> N {(\u2191 SUBJ) = \u2193;} V {\u2191 = \u2193;} N {(\u2191 OBJ) = \u2193;};\n"
                + "fish N {(\u2191 PRED) = 'fish'; (\u2191 NUM) = sg;};\n"
                + "fish N {(\u2191 PRED) = 'fish'; (\u2191 NUM) = pl;};\n"
                + "see V {(\u2191 PRED) = 'see<SUBJ, OBJ>';};\n";
        // Each fish has two lemmas that differ only in NUM, so each place takes either one and
        // four solutions result.
        LFGAnalysis analysis = analyse(grammar, "fish see fish");
        // A sorted set makes the expected string independent of solution order.
        Set<String> numbers = new TreeSet<String>();
        for (int i = 0; i < analysis.getSolutionsCount(); i++) {
            Value root = root(analysis.getSolution(i));
            // The first value list is the subject's NUM and the second is the object's.
            numbers.add(root.getAttribute(new FeatureName("SUBJ")).getAttribute(new FeatureName("NUM")).atomicValues + " "
                    + root.getAttribute(new FeatureName("OBJ")).getAttribute(new FeatureName("NUM")).atomicValues);
        }
        assertEquals("[[pl] [pl], [pl] [sg], [sg] [pl], [sg] [sg]]", numbers.toString());
    }

    @Test
    public void constrainingEquationsOnlyTestValues() throws Exception {
        // she is a subject and so nominative, and her is an object and so accusative; her's
        // negated constraint holds because CASE is acc, not nom.
        assertTrue(correct(CONSTRAINTS, "she sees her"));
        // As subject, her gets nom, which its negation rejects, and as object, she gets acc
        // instead of the nom it requires.
        assertFalse(correct(CONSTRAINTS, "her sees she"));
        // CASE != gen holds for both nom and acc.
        assertTrue(correct(CONSTRAINTS, "it sees it"));
        // nothing defines CASE of a complement's object that is missing
        assertFalse(correct(CONSTRAINTS, "she knows that it sleeps it"));
    }

    @Test
    public void existentialAndInsideOutConstraints() throws Exception {
        // who's (SUBJ ↑) needs a structure that has who as its SUBJ, and the main clause is one.
        assertTrue(correct(CONSTRAINTS, "who sees it"));
        // As the object, who is no structure's SUBJ.
        assertFalse(correct(CONSTRAINTS, "it sees who"));
        // one's ¬(↑ DEF) holds because nothing gives it DEF.
        assertTrue(correct(CONSTRAINTS, "one sleeps"));
        // the defines DEF itself before its existential constraint asks for it.
        assertTrue(correct(CONSTRAINTS, "the sleeps"));
        // a asks for DEF, but nothing defines it.
        assertFalse(correct(CONSTRAINTS + "a N {(\u2191 PRED) = 'a'; (\u2191 DEF);};", "a sleeps"));
        // the clause that holds he as its complement's subject lies inside one walked before
        assertTrue(correct(CONSTRAINTS + "he N {(\u2191 PRED) = 'he'; (COMP SUBJ \u2191);};", "she knows that she knows that he sleeps"));
    }

    @Test
    public void insideOutEquationsAreCarriedOutOnce() throws Exception {
        // snores brings TENSE = pres from its feature list; he sets TENSE of the clause whose SUBJ
        // it is to past, which clashes, and him puts its CASE into that clause as a set member.
        String grammar = CONSTRAINTS + "snores snore V [TENSE = pres] {(\u2191 PRED) = 'snore<SUBJ>';};\n"
                + "he N {(\u2191 PRED) = 'he'; ((SUBJ \u2191) TENSE) = past;};\n"
                + "him N {(\u2191 PRED) = 'him'; (\u2191 CASE) \u2208 (SUBJ \u2191);};\n";
        // the clash stays reported as failed
        assertTrue(analyse(grammar, "he snores").getMathMLss(0).contains("background-color: red"));
        // the case goes into the clause once
        assertEquals(1, root(analyse(grammar, "him snores").getSolution(0)).getSetValues().size());
    }

    /**
     * The timeout fails the test if the analysis runs longer than 20 seconds.
     */
    @Test(timeout = 20000)
    public void functionalUncertaintyEndsAtAPlaceholder() throws Exception {
        // wants and tries equate COMP with XCOMP, which no word defines, and then constrain along
        // COMP* from their clause.
        String grammar = CONSTRAINTS + "wants want V {(\u2191 PRED) = 'want<SUBJ>'; (\u2191 COMP) = (\u2191 XCOMP); (\u2191 COMP* SUBJ CASE) == nom;};\n"
                + "tries try V {(\u2191 PRED) = 'try<SUBJ>'; (\u2191 COMP) = (\u2191 XCOMP); (\u2191 COMP* SUBJ NUM) = sg;};\n";
        // COMP* with no step reaches she's nominative CASE, so the constraint holds.
        assertTrue(analyse(grammar, "she wants").getSolution(0).correct);
        // one solution with COMP* as no step, one with it as the step into the placeholder
        assertEquals(2, analyse(grammar, "she tries").getSolutionsCount());
    }

    @Test
    public void functionalUncertaintyAndDisjunction() throws Exception {
        // The complement's subject it gets nom from the S rule, which COMP* SUBJ CASE finds one
        // COMP step down; correct also checks that the disjunction in that leaves one solution.
        assertTrue(correct(CONSTRAINTS, "she knows that it sleeps"));
        // they, the object of the complement, has NUM pl, as doubts requires.
        assertTrue(correct(CONSTRAINTS, "she doubts that it sees they"));
        // her has no NUM, so the constraining equation fails.
        assertFalse(correct(CONSTRAINTS, "she doubts that it sees her"));
        // Of the two TYPE values in that's disjunction, the drawn solution shows decl.
        assertTrue(analyse(CONSTRAINTS, "she knows that it sleeps").getMathML(0).contains("decl"));
    }

    @Test
    public void alternativeFunctionsGiveOneSolutionEach() throws Exception {
        // There is one tree, with the object as either OBJ or OBJ2.
        LFGAnalysis analysis = analyse(ALTERNATIVES + "it N {(\u2191 PRED) = 'it';};\n", "she sees it");
        assertEquals(1, analysis.getTreeCount());
        assertEquals(2, analysis.getSolutionsCount());
        // Solution 0 is the OBJ one, which see governs.
        assertTrue(analysis.getSolution(0).isCorrect());
        // an OBJ2 that see does not govern is incoherent, and OBJ is missing
        assertFalse(analysis.getSolution(1).isCorrect());
    }

    @Test
    public void aCyclicStructureIsCopiedAndDrawn() throws Exception {
        // each alternative copies the cycle from it through X and Y back to it
        LFGAnalysis analysis = analyse(ALTERNATIVES + "it N {(\u2191 PRED) = 'it'; (\u2191 X Y) = \u2191;};\n", "she sees it");
        // Both alternatives still solve with the cycle in place.
        assertEquals(2, analysis.getSolutionsCount());
        // the second visit of it is drawn as a reference
        assertTrue(analysis.getMathML(0).contains("<mi color=\"yellow\">...</mi>"));
    }

    @Test
    public void coherenceRejectsAnUngovernedFunction() throws Exception {
        // sleep governs only SUBJ, so the OBJ from it breaks coherence while every equation holds.
        LfgSolution solution = analyse(CONSTRAINTS, "she sleeps it").getSolution(0);
        assertTrue(solution.correct);
        assertFalse(solution.getFss().get(solution.getRoot().getId()).isCoherent());
        // Here the subject NP is also TOPIC, and the VP may take an object NP and an ADJ.
        String grammar = "S -> NP {(\u2191 SUBJ) = \u2193; (\u2191 TOPIC) = \u2193;} VP {\u2191 = \u2193;};\n"
                + "VP -> V {\u2191 = \u2193;} NP? {(\u2191 OBJ) = \u2193;} AP? {(\u2191 ADJ) = \u2193;};\n"
                + "NP -> N {\u2191 = \u2193;};\n"
                + "AP -> A {\u2191 = \u2193;};\n"
                + "she N {(\u2191 PRED) = 'she';};\n"
                + "it N {(\u2191 PRED) = 'it';};\n"
                + "well A {(\u2191 PRED) = 'well';};\n"
                + "sleeps sleep V {(\u2191 PRED) = 'sleep<SUBJ>';};\n";
        // TOPIC shares its value with the governed SUBJ, so she sleeps is coherent.
        assertTrue(root(analyse(grammar, "she sleeps").getSolution(0)).isCoherent());
        // TOPIC is the governed SUBJ, OBJ is governed by nothing
        assertFalse(root(analyse(grammar, "she sleeps it").getSolution(0)).isCoherent());
        // an ADJ governs nothing it does not share
        assertFalse(root(analyse(grammar, "she sleeps it well").getSolution(0)).isCoherent());
    }

    @Test
    public void theOutputIsWellFormed() throws Exception {
        LFGAnalysis analysis = analyse(example(), "the old dog sleeps");
        String root = analysis.getMathML(0);
        // A one-rule grammar and a lemma whose text holds & check that word text is escaped in the
        // XML.
        LFGrammar grammar = LfgGrammarParser.evaluateString("S -> N {\u2191 = \u2193;};");
        grammar.add(new LFGLemma("AT&T", "AT&T", "N"));
        String word = new LFGParser(grammar).analyse(new String[] { "AT&T" }).getXML(0);
        // The tree XML, the output of createXML, the one-word tree and the first math element of
        // the root's MathML must each parse as XML.
        for (String xml : new String[] { analysis.getXML(0), analysis.createXML(), word,
                root.substring(0, root.indexOf("</math>") + "</math>".length()) }) {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
        }
        // Tree nodes carry their ids and category names.
        assertTrue(analysis.getXML(0).contains("<node id=\"1\" name=\"S\">"));
        // The root's MathML shows sleep, taken from the PRED of sleeps.
        assertTrue(root.contains("<mi>sleep</mi>"));
        // getMathMLss holds one math element for each entry of getMathMLs, and splitting on <math
        // gives one piece more than there are elements.
        assertEquals(analysis.getMathMLs(0).size(), analysis.getMathMLss(0).split("<math ").length - 1);
    }

    @Test
    public void substitutionAndStarredLookupsReachDeepValues() throws Exception {
        // A solved sentence provides a solution to create values in and a root to hang them on.
        LfgSolution solution = analyse(example(), "the dog sleeps").getSolution(0);
        Value set = ValueFactory.newSet(solution), member = ValueFactory.newFeatureStructure(solution);
        Value placeholder = ValueFactory.newPlaceHolder(solution, "X"), value = ValueFactory.newFeatureStructure(solution);
        member.addAttribute("X", placeholder);
        // The placeholder sits inside a set member, below the root's ADJ.
        set.addSetValue(member);
        root(solution).addAttribute("ADJ", set);
        // Substitution must reach into set members to replace the placeholder.
        LFGSubstitute.substitute(solution, placeholder, value);
        // == checks identity, so the member must now hold the value object itself.
        assertTrue(member.getAttribute(new FeatureName("X")) == value);

        // COMP* finds the deepest COMP
        member.addAttribute("COMP", value);
        // This builds the chain member, value, placeholder, linked by two COMP steps.
        value.addAttribute("COMP", placeholder);
        SymbolDesignator comp = new SymbolDesignator("COMP");
        // star makes the designator repeat COMP.
        comp.star = true;
        // The lookup follows COMP all the way down to the placeholder at the end of the chain.
        assertTrue(member.getAttribute(comp) == placeholder);
    }
}
