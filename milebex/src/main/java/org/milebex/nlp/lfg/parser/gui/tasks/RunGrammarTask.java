package org.milebex.nlp.lfg.parser.gui.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.milebex.nlp.lfg.parser.gui.AnalysisWrapper;
import org.milebex.nlp.parser.lfg.LFGParser;
import org.milebex.nlp.parser.lfg.LFGrammar;
import org.milebex.nlp.parser.lfg.analysis.LFGAnalysis;
import org.milebex.nlp.parser.lfg.grammarparser.LfgGrammarParser;
import org.milebex.nlp.parser.lfg.grammarparser.ParseException;
import org.milebex.nlp.parser.lfg.grammarparser.TokenMgrError;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

/**
 * Parses the grammar, then analyses the text with it. The result wrapper carries either the
 * grammar or analysis error in ex or the analysis.
 */
public class RunGrammarTask extends Task<AnalysisWrapper, Void> {

	private String grammar, text;

	public RunGrammarTask(Application application, String grammar, String text) {
		super(application);
		this.grammar = grammar;
		this.text = text;

	}

	@Override
	protected AnalysisWrapper doInBackground() {

		LFGrammar lfg;
		// Grammar errors are returned inside the wrapper rather than thrown, with progress set to
		// complete.
		try {
			lfg = LfgGrammarParser.evaluateString(grammar);
		} catch (ParseException e1) {
			Logger.getLogger(RunGrammarTask.class.getName()).log(Level.SEVERE,
					null, e1);
			final AnalysisWrapper analysisWrapper = new AnalysisWrapper();
			analysisWrapper.ex = e1;
			setProgress(100, 0, 100);
			return analysisWrapper;
		} catch (TokenMgrError e1) {
			Logger.getLogger(RunGrammarTask.class.getName()).log(Level.SEVERE,
					null, e1);
			final AnalysisWrapper analysisWrapper = new AnalysisWrapper();
			analysisWrapper.ex = e1;
			setProgress(100, 0, 100);
			return analysisWrapper;
		} catch (RuntimeException e) {
			final AnalysisWrapper analysisWrapper = new AnalysisWrapper();
			Logger.getLogger(RunGrammarTask.class.getName()).log(Level.SEVERE,
					null, e);
			analysisWrapper.ex = e;
			setProgress(100, 0, 100);
			return analysisWrapper;
		}
		// Tokens are split on single spaces, so "a  b" yields "a", "" and "b".
		String[] textArray = text.trim().split(" ");
		AnalysisWrapper analysisW = new AnalysisWrapper();
		// Words that no lexicon entry has are reported instead of an analysis.
		for (String word : textArray) {
			if (!lfg.hasWord(word)) {
				analysisW.unknown.add(word);
			}
		}
		if (!analysisW.unknown.isEmpty()) {
			setProgress(100, 0, 100);
			return analysisW;
		}
		LFGParser lfgParser = new LFGParser(lfg);
		LFGAnalysis an = null;
		// An analysis failure is logged and handed on in the wrapper, beside a null analysis.
		try {
			an = lfgParser.analyse(textArray);
		} catch (Throwable t) {
			Logger.getLogger(RunGrammarTask.class.getName()).log(Level.SEVERE,
					null, t);
			analysisW.ex = t;
		}
		// Progress is completed only when the task was not cancelled.
		if (!isCancelled()) {
			final int progressPercent = 100;
			setProgress(100, 0, progressPercent);
		}
		analysisW.analysis = an;
		return analysisW;
	}

}
