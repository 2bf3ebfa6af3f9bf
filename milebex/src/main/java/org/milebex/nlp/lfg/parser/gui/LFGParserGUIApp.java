package org.milebex.nlp.lfg.parser.gui;

import java.awt.Window;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.application.Application;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class LFGParserGUIApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {

        // The look and feel class name stored under "looknfeel" is applied before the main view is
        // built, so its components are created with it.
        LocalStorage ls = getContext().getLocalStorage();
        try {
            String lookandfeel = (String) ls.load("looknfeel");
            // Nothing stored means the default look and feel stays.
            if (lookandfeel != null) {
                try {
                    UIManager.setLookAndFeel(lookandfeel);
                } catch (ClassNotFoundException ex) {
                    // Failures to apply the stored look and feel are only logged; startup
                    // continues with the current one.
                    Logger.getLogger(LFGParserGUIApp.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(LFGParserGUIApp.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(LFGParserGUIApp.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(LFGParserGUIApp.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(LFGParserGUIView.class.getName()).log(Level.SEVERE, null, ex);
        }

        show(new LFGParserGUIView(this));
    }

    /**
     * No additional window configuration is done here.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of LFGParserGUIApp
     */
    public static LFGParserGUIApp getApplication() {
        return Application.getInstance(LFGParserGUIApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the single application instance and then calls startup.
        launch(LFGParserGUIApp.class, args);
    }
}
