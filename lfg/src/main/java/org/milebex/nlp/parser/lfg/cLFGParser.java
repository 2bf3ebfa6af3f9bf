/*
 * Command-line batch driver: loads a grammar and reads a UTF-8 sentences file. For each non-blank
 * line it parses the sentence, dumps the chart, builds an LFGAnalysis and writes every solution's
 * outputs into the output folder. Output names combine the given prefix, the zero-based line
 * number and the solution number. writeFile handles each file on its own, so a write failure is
 * logged and processing goes on.
 */
package org.milebex.nlp.parser.lfg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.milebex.nlp.parser.earley.EarleyChart;
import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;
import org.milebex.nlp.parser.lfg.grammarparser.ParseException;

/**
 * A console LFGParser.
 * 
 */
public class cLFGParser {

    /**
     * XHTML 1.1 plus MathML document header, declared UTF-8. Each .html output is this prefix,
     * then the MathML from the analysis, then htmlsuffix.
     */
    private static String htmlprefix = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1 plus MathML 2.0//EN\" \"http://www.w3.org/TR/MathML2/dtd/xhtml-math11-f.dtd\">\n"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:mathml=\"http://www.w3.org/1998/Math/MathML\">\n"
            + "<head>\n"
            + "<title>LFG Results</title>\n"
            + "<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">\n"
            + "</head>\n"
            + "<body>\n";
    private static String htmlsuffix = "</body>\n"
            + "</html>\n";

    private static void parse(String outputDir, String grammarFile, String prefix, String sentencesFile) throws FileNotFoundException, ParseException {
        // All lines are read before the grammar is loaded, so a missing sentences file fails
        // before any grammar parsing.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sentencesFile), StandardCharsets.UTF_8));
        List<String> sentences = reader.lines().collect(Collectors.toList());

        LFGrammar lfGrammar = LfgGrammarParser.evaluate(grammarFile);
        LFGParser parser = new LFGParser(lfGrammar);
        // i also counts blank lines, so numbering follows the file's lines, not the parsed
        // sentences.
        for (int i = 0; i < sentences.size(); i++) {
            String sentence = sentences.get(i).trim();
            if (!sentence.isEmpty()) {
                // Tokens come from splitting on single spaces, so two spaces in a row give an
                // empty token.
                String[] tokens = sentence.split(" ");
                EarleyChart<LFGRule, LFGLemma, LFGSymbol> sr = parser.parse(tokens);
                sr.dump();
                LFGAnalysis analysis = new LFGAnalysis(lfGrammar);
                analysis.create(tokens, sr);
                for (int j = 0; j < analysis.getSolutionsCount(); j++) {
                    System.out.println(analysis.getSolution(j).getId());
                    writeFile(outputDir, prefix + "analysis.xml", analysis.createXML());
                    writeFile(outputDir, prefix + "analysis." + i + "." + j + ".xml", analysis.getXML(j));
                    writeFile(outputDir, prefix + "analysis." + i + "." + j + ".svg", analysis.getImage(j).getTree());
                    writeFile(outputDir, prefix + "analysis." + i + "." + j + ".map", analysis.getImage(j).getMap());
                    writeFile(outputDir, prefix + "analysis." + i + "." + j + ".root.html", htmlprefix + analysis.getMathML(j) + htmlsuffix);
                    writeFile(outputDir, prefix + "analysis." + i + "." + j + ".all.html", htmlprefix + analysis.getMathMLss(j) + htmlsuffix);
                }
            }
        }
    }

    /**
     * Arguments: output folder, grammar file, file-name prefix, sentences file.
     */
    public static void main(String[] a) throws FileNotFoundException, ParseException {
        parse(a[0], a[1], a[2], a[3]);
    }

    /**
     * Writes content to filename inside outputDir; an IOException is logged at SEVERE and not rethrown,
     * so one failed file does not stop the remaining outputs.
     */
    private static void writeFile(String outputDir, String filename, String content) {
        File dir = new File(outputDir);
        FileWriter writer = null;
        try {
            // FileWriter with a Charset argument writes UTF-8 whatever the platform default is,
            // and it truncates an existing file.
            writer = new FileWriter(new File(dir, filename), StandardCharsets.UTF_8);
            writer.append(content);
            writer.close();
        } catch (IOException ex) {
            Logger.getLogger(cLFGParser.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(cLFGParser.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
