/*
 * Keeps a persisted list of recently opened file paths and builds menu entries for them. The
 * constructor loads the list saved under "recentfiles" from the application's local storage. It
 * skips paths that no longer name an existing regular file. For each remaining file it adds a menu
 * action, labelled with the file name, that runs the Task returned by the canOpen callback on the
 * application's task service. addRecentFile moves a path to the front and saves the whole list
 * back, but adds no menu item.
 */
package org.milebex.nlp.lfg.parser.gui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import org.jdesktop.application.Application;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.Task;

/**
 * A Helper Class handling the recent files menu
 *
 */
public class RecentFilesHelper {

    /**
     * Callback that turns a chosen file into a Task; the helper only executes it.
     */
    public interface canOpen {

        public Task open(File f);
    }
    private LocalStorage ls;
    private ArrayList<String> recentFiles = new ArrayList<String>();
    private canOpen canopen;
    private Application app;

    public RecentFilesHelper(JMenu m, Application a, canOpen o) {
        ls = a.getContext().getLocalStorage();
        canopen = o;
        app = a;

        try {
            ArrayList<String> rc = (ArrayList<String>) ls.load("recentfiles");

            if (rc == null) {
                return;
            }

            for (int i = 0; i < rc.size(); i++) {
                final File f = new File(rc.get(i));
                // Skipped files are also left out of recentFiles, so the next save drops them from
                // storage.
                if (!f.exists() || !f.isFile()) {
                    continue;
                }

                // The stored order, most recent first, is kept; removing before adding keeps each
                // path at most once.
                recentFiles.remove(f.getAbsolutePath());
                recentFiles.add(f.getAbsolutePath());

                m.add(new AbstractAction(f.getName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        app.getContext().getTaskService().
                                execute(canopen.open(f));
                    }
                });
            }
        } catch (IOException ex) {
            Logger.getLogger(RecentFilesHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void addRecentFile(File f) {
        recentFiles.remove(f.getAbsolutePath());
        recentFiles.add(0, f.getAbsolutePath());

        try {
            ls.save(recentFiles, "recentfiles");
        } catch (IOException ex) {
            Logger.getLogger(RecentFilesHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
