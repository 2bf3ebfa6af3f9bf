/*
 * Stand-in for the font chooser library that the program was written against; no package
 * registry serves it. Written from the program's calls alone: a modal dialog that lists the
 * installed font families, the styles and some sizes, with a preview of the choice.
 */
package say.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class JFontChooser extends JPanel {

    public static final int OK_OPTION = 0;
    /**
     * This stub defines only OK_OPTION and CANCEL_OPTION, so showDialog returns one of these two;
     * the library also defines ERROR_OPTION.
     */
    public static final int CANCEL_OPTION = 1;

    private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
    private static final Integer[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36, 48, 72 };

    private final JList<String> familyList = new JList<String>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JList<String> styleList = new JList<String>(STYLES);
    private final JList<Integer> sizeList = new JList<Integer>(SIZES);
    private final JLabel preview = new JLabel("AaBbYyZz \u2191 \u2193 \u2208 \u00ac \u2261", JLabel.CENTER);
    private int option = CANCEL_OPTION;

    public JFontChooser() {
        super(new BorderLayout(5, 5));
        familyList.setName("familyList");
        styleList.setName("styleList");
        sizeList.setName("sizeList");
        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
        for (JList<?> list : new JList<?>[] { familyList, styleList, sizeList }) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(e -> preview.setFont(getSelectedFont()));
            lists.add(new JScrollPane(list));
        }
        add(lists, BorderLayout.CENTER);
        add(preview, BorderLayout.SOUTH);
        setSelectedFont(getFont());
    }

    public void setSelectedFont(Font font) {
        familyList.setSelectedValue(font.getFamily(), true);
        styleList.setSelectedIndex(font.getStyle());
        sizeList.setSelectedValue(font.getSize(), true);
        if (sizeList.isSelectionEmpty()) {
            sizeList.setSelectedValue(12, true);
        }
    }

    public Font getSelectedFont() {
        String family = familyList.getSelectedValue();
        Integer size = sizeList.getSelectedValue();
        return new Font(family == null ? Font.DIALOG : family, Math.max(0, styleList.getSelectedIndex()),
                size == null ? 12 : size);
    }

    /**
     * Shows the chooser in a modal dialog; OK_OPTION when the user confirms.
     */
    public int showDialog(Component parent) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (parent instanceof Window) {
            owner = (Window) parent;
        }
        final JDialog dialog = new JDialog(owner, "Select Font", JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setName("fontChooserDialog");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        option = CANCEL_OPTION;
        ok.addActionListener(e -> {
            option = OK_OPTION;
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(500, 350);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return option;
    }
}
