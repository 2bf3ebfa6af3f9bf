/*
 * Runs the command-line entry point cLFGParser.main end to end and checks the files it writes or
 * the exception it ends with. Its arguments are the output folder, the grammar, the file-name
 * prefix and the sentence file. Each test works in a fresh TemporaryFolder, so one test's outputs
 * never reach another.
 */
package org.milebex.nlp.parser.lfg;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.milebex.nlp.parser.lfg.grammarparser.ParseException;

public class cLFGParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheOutputOfEverySolutionOfEverySentence() throws Exception {
        File out = folder.newFolder("out");
        File sentences = folder.newFile("sentences.txt");
        // Three sentence lines, the middle one empty. The checks below show that lines are
        // numbered from 0, that the empty line yields no analysis file, and that the last sentence
        // has exactly two solutions, 2.0 and 2.1.
        Files.write(sentences.toPath(), "the dog sleeps\n\nthe man sees the dog with the telescope\n".getBytes("UTF-8"));
        cLFGParser.main(new String[] { out.getPath(), LFGParserTest.EXAMPLE, "r.", sentences.getPath() });
        for (String name : new String[] { "r.analysis.0.0", "r.analysis.2.0", "r.analysis.2.1" }) {
            for (String suffix : new String[] { ".xml", ".svg", ".map" }) {
                // Parsing is the whole check on the .xml, .svg and .map files: a malformed file
                // throws and fails the test.
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out, name + suffix));
            }
            String page = new String(Files.readAllBytes(new File(out, name + ".root.html").toPath()), "UTF-8");
            assertTrue(page.contains("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">"));
            // The .all.html page of a solution must be bigger than its .root.html page.
            assertTrue(new File(out, name + ".all.html").length() > page.length());
        }
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out, "r.analysis.xml"));
        assertTrue(!new File(out, "r.analysis.1.0.xml").exists());
        assertTrue(!new File(out, "r.analysis.2.2.xml").exists());
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingGrammarEndsWithFileNotFound() throws Exception {
        File sentences = folder.newFile("s.txt");
        // The grammar file does not exist, so main must let FileNotFoundException out rather than
        // handle it; the empty sentence file is never reached.
        cLFGParser.main(new String[] { folder.getRoot().getPath(), "missing.gr", "r.", sentences.getPath() });
    }

    @Test(expected = ParseException.class)
    public void aGrammarWithAnErrorEndsWithParseException() throws Exception {
        File grammar = folder.newFile("bad.gr");
        // "S -> NP" lacks the closing semicolon a declaration needs, so the grammar parser's
        // ParseException must come out of main unchanged.
        Files.write(grammar.toPath(), "S -> NP".getBytes("UTF-8"));
        File sentences = folder.newFile("s.txt");
        cLFGParser.main(new String[] { folder.getRoot().getPath(), grammar.getPath(), "r.", sentences.getPath() });
    }
}
