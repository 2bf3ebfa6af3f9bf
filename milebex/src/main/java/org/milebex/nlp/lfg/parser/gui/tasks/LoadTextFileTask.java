/*
 * Reads a whole file as UTF-8 text on a background task and returns it, or null once the task is
 * cancelled. Reading goes 32 characters at a time into a StringBuilder, and progress is posted
 * only each time the text passes another chunk.
 */
package org.milebex.nlp.lfg.parser.gui.tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

public class LoadTextFileTask extends Task<String, Void> {

	private final File file;

	public LoadTextFileTask(final Application application, final File file) {
		super(application);
		this.file = file;
	}

	public final File getFile() {
		return this.file;
	}

	@Override
	protected String doInBackground() throws IOException {
		final int fileLen = (int) this.file.length();
		int finish = -1;
		final int progressPercent = 100;
		final int minChunk = 1024;
		// A hundredth of the file length, at least 1024: 500,000 bytes give 5000, and 10,000 bytes
		// give 1024.
		int chunk = Math.max(minChunk, fileLen / progressPercent);
		int progress = chunk;
		char[] buffer = new char[32];
		final StringBuilder stringBuilder = new StringBuilder();
		try (final BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(this.file), "UTF-8"))) {
			// Cancellation is checked before each read, so no read follows it.
			for (int count; !this.isCancelled()
					&& ((count = reader.read(buffer)) != finish);) {
				stringBuilder.append(buffer, 0, count);
				if (stringBuilder.length() > progress) {
					progress += chunk;
					this.setProgress(stringBuilder.length(), 0, fileLen);
				}
			}
		}
		return this.isCancelled() ? null : stringBuilder.toString();
	}

}
