/*
 * Saves a string as UTF-8 through a temporary file beside the target, so the target is replaced
 * only after all the text has been written. Chunks go to name.tmp with progress after each one.
 * Then any existing target becomes name.bak and the temporary file takes its place. Cancelling
 * deletes the temporary file and leaves the target as it was.
 */
package org.milebex.nlp.lfg.parser.gui.tasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

public class SaveTextFileTask extends Task<Void, Void> {

	private final File file;
	private final String text;

	public SaveTextFileTask(final Application application, final File file,
			final String text) {
		super(application);
		this.file = file;
		this.text = text;
	}

	public final File getFile() {
		return this.file;
	}

	public final String getText() {
		return this.text;
	}

	private void renameFile(final File fromFile, final File toFile)
			throws IOException {
		if (!fromFile.renameTo(toFile)) {
			throw new IOException(String.format("file rename failed: %s => %s",
					fromFile, toFile));
		}
	}

	@Override
	protected Void doInBackground() throws IOException {
		final String pathname = this.file.getAbsolutePath();
		final File tempFile = new File(pathname + ".tmp");
		tempFile.createNewFile();
		tempFile.deleteOnExit();
		final File backupFile = new File(pathname + ".bak");
		BufferedWriter writer = null;
		final int textLen = this.text.length();
		final int progresPercent = 100;
		final int minChunk = 1024;
		// The ceiling of a hundredth of the text, at least 1024: 250,000 characters give 2500 and
		// 50,000 give 1024. Empty text writes nothing and ends as an empty file.
		int chunk = Math.max(minChunk, 1 + (textLen - 1) / progresPercent);
		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tempFile), "UTF-8"));
			for (int i = 0; !this.isCancelled() && i < textLen; i += chunk) {
				final int limit = Math.min(chunk, textLen - i);
				writer.write(this.text, i, limit);
				this.setProgress(Math.min(i + chunk, textLen), 0, textLen);
			}
		} finally {
			// prevents resource leaks in case an exception gets thrown
			if (writer != null) {
				writer.close();
			}
		}
		if (this.isCancelled()) {
			tempFile.delete();
		} else {
			// The old backup is deleted first so the target can move onto a free name. If the
			// final rename fails, the previous content remains in name.bak.
			backupFile.delete();
			if (this.file.exists()) {
				this.renameFile(this.file, backupFile);
			}
			this.renameFile(tempFile, this.file);
		}
		return null;
	}

}
