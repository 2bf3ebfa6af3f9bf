/*
 * Feeds grammar text to LfgGrammarParser.evaluateString or evaluate and inspects the LFGrammar it
 * builds. The checks cover rules with their optional, star and plus symbols, lemmas with features
 * and f-descriptions, symbol sets, the non-GF set, and the class and printed form of each kind of
 * operator. The error tests check that syntax errors (ParseException) and lexical errors
 * (TokenMgrError) say where in the text they happened.
 */
package org.milebex.nlp.parser.lfg.grammarparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.milebex.nlp.parser.interfaces.ISymbol;
import org.milebex.nlp.parser.lfg.LFGLemma;
import org.milebex.nlp.parser.lfg.LFGRule;
import org.milebex.nlp.parser.lfg.LFGrammar;
import org.milebex.nlp.parser.lfg.fnotation.FNotation;

public class LfgGrammarParserTest {

    /**
     * One declaration of each kind: a comment, two annotated rules, a lemma with form, lemma,
     * category, features and f-description, a bare lemma, a symbol set, a value set marked with &
     * and the NONGF set.
     */
    private static final String GRAMMAR = "// every declaration\n"
            + "S -> NP {(\u2191 SUBJ) = \u2193;} VP {\u2191 = \u2193;};\n"
            + "NP -> Det? {\u2191 = \u2193;} AP* {\u2193 \u2208 (\u2191 ADJ);} N+;\n"
            + "sees see V [TENSE = pres, AGR = [NUM = sg]] {(\u2191 PRED) = 'see<SUBJ, OBJ>';};\n"
            + "dog N;\n"
            + "NOUN \u2261 {N | PN};\n"
            + "&NUM \u2261 {sg | pl};\n"
            + "NONGF \u2261 {ADJ | XADJ};\n";

    /**
     * Wraps entry as the f-description of a lemma with word form w and category P, so any operator
     * syntax can be parsed without a rule; each description in entry must end with a semicolon.
     */
    private static ArrayList<FNotation> fdescs(String entry) throws ParseException {
        LFGrammar grammar = LfgGrammarParser.evaluateString("w P {" + entry + "};");
        ArrayList<FNotation> list = grammar.getLemmas("P", "w").get(0).operators;
        // the first one is the lemma's own up = down
        return new ArrayList<FNotation>(list.subList(1, list.size()));
    }

    /**
     * Checks both the operator class the parser chose and its printed form, which shows how the
     * parts were grouped.
     */
    private static void assertParsesTo(String fdesc, String kind, String printed) throws ParseException {
        FNotation f = fdescs(fdesc + ";").get(0);
        assertEquals(kind, f.getClass().getSimpleName());
        assertEquals(printed, f.toString());
    }

    @Test
    public void everyDeclarationBuildsItsModel() throws Exception {
        LFGrammar grammar = LfgGrammarParser.evaluateString(GRAMMAR);
        LFGRule np = grammar.getRules("NP").get(0);
        assertEquals(ISymbol.OPTIONAL, np.getRightAt(0).getOperator());
        assertEquals(ISymbol.STAR, np.getRightAt(1).getOperator());
        assertEquals(ISymbol.PLUS, np.getRightAt(2).getOperator());
        // Printing puts each annotation on its own tab-indented line in braces and adds a space
        // after "(", so the output is not the input text.
        assertEquals("NP -> Det? {\n\t\u2191 = \u2193;\n} AP* {\n\t\u2193 \u2208 ( \u2191 ADJ);\n} N+", np.toString());
        LFGLemma sees = grammar.getLemmas("V", "sees").get(0);
        assertTrue(sees.toString().startsWith("LFGLemma{wf=sees, lemma=see, pos=V, features=Value.FS{id=-1, features="));
        // [TENSE = pres, AGR = [NUM = sg]] has two top-level attributes; the nested NUM is not
        // counted.
        assertEquals(2, sees.getFS().getAttributeNames().size());
        // Index 1 skips the lemma's own up = down; the semantic form keeps SUBJ and OBJ as
        // governed functions, with none after the angle brackets.
        assertEquals("( \u2191 PRED) = Value.Semantic{id=-1'see<[SUBJ, OBJ]>[]'}", sees.operators.get(1).toString());
        // "dog N;" gives no lemma, so the word form doubles as the lemma.
        assertTrue(grammar.toString().contains("LFGLemma{wf=dog, lemma=dog, pos=N"));
        assertTrue(grammar.toString().contains("\tNOUN \u2261 {N | PN};\n"));
        assertTrue(grammar.toString().contains("\t&NUM \u2261 {sg | pl};\n"));
        assertEquals(new TreeSet<String>(Arrays.asList("ADJ", "XADJ")), grammar.getNonGF());
        assertTrue(grammar.isNonTerminal("NP"));
        // Det has no rule of its own in GRAMMAR yet counts as terminal, while NP, which has one,
        // is non-terminal.
        assertTrue(grammar.isTerminal("Det"));
    }

    @Test
    public void fDescriptionsBuildTheirOperators() throws Exception {
        assertParsesTo("(\u2191 CASE) = nom", "DefiningOperator", "( \u2191 CASE) = nom");
        assertParsesTo("(\u2191 CASE) == nom", "EqOperator", "( \u2191 CASE) == nom");
        assertParsesTo("(\u2191 CASE) != nom", "NeOperator", "( \u2191 CASE) != nom");
        assertParsesTo("\u2193 \u2208 (\u2191 ADJ)", "MembershipOperator", "\u2193 \u2208 ( \u2191 ADJ)");
        assertParsesTo("(\u2191 DEF)", "ExistentialOperator", "( \u2191 DEF)");
        assertParsesTo("\u00ac(\u2191 DEF)", "ExistentialOperator", "\u00ac( \u2191 DEF)");
        assertParsesTo("\u00ac((\u2191 CASE) == acc)", "NotOperator", "\u00ac(( \u2191 CASE) == acc)");
        // With no parentheses, & binds tighter than |, so the A and B parts form one AndOperator
        // on the left of the OrOperator.
        assertParsesTo("(\u2191 A) = x & (\u2191 B) = y | (\u2191 C) = z", "OrOperator",
                "( \u2191 A) = x & ( \u2191 B) = y | ( \u2191 C) = z");
        assertParsesTo("(\u2191 A) = x & (\u2191 B) = y", "AndOperator", "( \u2191 A) = x & ( \u2191 B) = y");
        // A path may hold a braced set of attributes under * and a constraint after ":"; the
        // braces lose their inner spaces when printed.
        assertParsesTo("(\u2191 {SUBJ | OBJ}* NUM:((\u2191 CASE) == nom)) = {sg | pl}", "DefiningOperator",
                "( \u2191 {SUBJ|OBJ}* NUM:(( \u2191 CASE) == nom)) = {sg|pl}");
        // Functions after the angle brackets are kept apart from the governed ones; here OBJ is
        // the only one.
        assertParsesTo("(\u2190 PRED) = 'try<SUBJ, XCOMP> OBJ'", "DefiningOperator",
                "( \u2190 PRED) = Value.Semantic{id=-1'try<[SUBJ, XCOMP]>[OBJ]'}");
        // A path that starts with an attribute rather than an arrow prints inside reversed
        // brackets.
        assertParsesTo("(ADJ \u2193) = \u2192", "DefiningOperator", "]( ADJ \u2193)[ = \u2192");
        // A feature-structure value prints only its values, sg and 3, not the names NUM and PERS.
        assertParsesTo("(\u2191 AGR) = [NUM = sg, PERS = 3]", "DefiningOperator",
                "( \u2191 AGR) = Value.FS{id=-1, features=Value.Symbol{id=-1, atomic=[sg]}Value.Symbol{id=-1, atomic=[3]}}");
        // A "-" after an attribute name stays in its printed form.
        assertTrue(fdescs("(OBL- \u2191 CASE) = x;").get(0).toString().contains("OBL-"));
        // Two descriptions in one block give two operators, in order.
        assertEquals(2, fdescs("(\u2191 A) = x; (\u2191 B) = y;").size());
    }

    @Test
    public void aFileIsReadAsUtf8() throws Exception {
        // The file holds arrows and other non-ASCII symbols, so the two grammars print the same
        // only if evaluate decodes the file as UTF-8.
        File file = File.createTempFile("grammar", ".gr");
        file.deleteOnExit();
        Files.write(file.toPath(), GRAMMAR.getBytes("UTF-8"));
        assertEquals(LfgGrammarParser.evaluateString(GRAMMAR).toString(), LfgGrammarParser.evaluate(file.getPath()).toString());
    }

    @Test
    public void errorsNameTheirLineAndColumn() {
        try {
            // The empty right-hand side fails at the ";" on the second input line; counting
            // columns from 1, "NP -> ;" puts it at 7.
            LfgGrammarParser.evaluateString("S -> NP;\nNP -> ;");
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 2, column 7"));
        }
        try {
            // The lemma lacks its final ";", so the parser runs out of input and the message names
            // <EOF>.
            LfgGrammarParser.evaluateString("S -> NP;\ndog N {(\u2191 PRED) = 'dog';}");
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("<EOF>"));
        }
        try {
            // "§" matches no token, so the lexer fails first with TokenMgrError, not
            // ParseException; the two leading spaces put it at column 3.
            LfgGrammarParser.evaluateString("S -> NP;\n  \u00a7 x");
            fail();
        } catch (ParseException e) {
            fail(e.getMessage());
        } catch (TokenMgrError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 2, column 3"));
        }
    }
}
