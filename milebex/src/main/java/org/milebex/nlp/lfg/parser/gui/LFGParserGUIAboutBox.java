/*
 * Builds a modal dialog whose labels take their text from the ResourceMap that LFGParserGUIApp
 * holds for this class, and lays them out with GroupLayout. The constructor creates every
 * component through initComponents, then makes the close button the default button. That button is
 * bound by name to the closeAboutBox action, which disposes the dialog.
 */
package org.milebex.nlp.lfg.parser.gui;

import java.awt.Font;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;

/**
 * The about box: the application's title, version, vendor and description.
 */
public class LFGParserGUIAboutBox extends JDialog
{

    /**
     * A field, unlike the labels, because the constructor needs it after initComponents to set the
     * default button.
     */
    private JButton closeButton;

    public LFGParserGUIAboutBox(java.awt.Frame parent)
    {
        super(parent);
        // Has to run before setDefaultButton, since closeButton stays null until initComponents
        // creates it.
        initComponents();
        // Pressing Enter anywhere in the dialog then presses the close button.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Found by its name "closeAboutBox" through the ActionMap in initComponents, so renaming the
     * method leaves the button without an action.
     */
    @Action
    public void closeAboutBox()
    {
        // Closes the dialog the same way the window's own close control does under
        // DISPOSE_ON_CLOSE.
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // Only closeButton outlives this method as a field; the labels stay reachable only through
        // the layout.
        closeButton = new JButton();
        JLabel appTitleLabel = new JLabel();
        JLabel versionLabel = new JLabel();
        JLabel appVersionLabel = new JLabel();
        JLabel vendorLabel = new JLabel();
        JLabel appVendorLabel = new JLabel();
        JLabel homepageLabel = new JLabel();
        JLabel appHomepageLabel = new JLabel();
        JLabel appDescLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The map is looked up for this class, so every key below is read from the resources of
        // LFGParserGUIAboutBox.
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getResourceMap(LFGParserGUIAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // While shown, the modal dialog blocks input to its parent frame.
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.milebex.nlp.lfg.parser.gui.LFGParserGUIApp.class).getContext().getActionMap(LFGParserGUIAboutBox.class, this);
        // The button takes its text and behaviour from the action, so no text is set on it here.
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // Bold and 4 points larger than the default font; OR-ing in Font.BOLD keeps any style the
        // font already has, such as italic.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("appTitleLabel.text")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        // Captions in the left column are bold, while their values beside them keep the plain
        // font.
        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N

        appVersionLabel.setText(resourceMap.getString("appVersionLabel.text")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | Font.BOLD));
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N

        appVendorLabel.setText(resourceMap.getString("appVendorLabel.text")); // NOI18N
        appVendorLabel.setName("appVendorLabel"); // NOI18N

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | Font.BOLD));
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N

        appHomepageLabel.setText(resourceMap.getString("appHomepageLabel.text")); // NOI18N
        appHomepageLabel.setName("appHomepageLabel"); // NOI18N

        appDescLabel.setText(resourceMap.getString("appDescLabel.text")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the three captions form one column with their values in a second column
        // beside it. The title, description and button span the width, with the description fixed
        // at 300 pixels and the button at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(vendorLabel)
                            .addComponent(homepageLabel))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(appVersionLabel)
                            .addComponent(appVendorLabel)
                            .addComponent(appHomepageLabel)))
                    .addComponent(appTitleLabel, Alignment.LEADING)
                    .addComponent(appDescLabel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                    .addComponent(closeButton))
                .addContainerGap())
        );
        // Vertically, the title and description come first, then one baseline-aligned row per
        // caption and value. The gap before the button prefers 19 pixels and may grow to
        // Short.MAX_VALUE, so it takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(appDescLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(appVersionLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(vendorLabel)
                    .addComponent(appVendorLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(homepageLabel)
                    .addComponent(appHomepageLabel))
                .addPreferredGap(ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size, which setResizable(false) then keeps.
        pack();
    }// </editor-fold>//GEN-END:initComponents
}
