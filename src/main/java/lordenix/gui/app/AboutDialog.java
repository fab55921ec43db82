/*
 * Shows a small modal dialog that names the program: the constructor builds the label and OK
 * button, then sizes and places the dialog, and actionPerformed hides it when OK fires.
 */
package lordenix.gui.app;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  Names the program in a small modal dialog, closed by its button.
 *
 */

public class AboutDialog extends JDialog implements ActionListener
{
  public AboutDialog(Frame owner)
  {
    // The true argument makes the dialog modal, so showing it blocks input to the owner until OK
    // hides it.
    super(owner, "About Lordenix", true);

    JLabel label = new JLabel("<html><font size=\"5\"><b>Lordenix</b></font><br>Cellular automaton simulator</html>", SwingConstants.CENTER);
    label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
    getContentPane().add(label, BorderLayout.CENTER);

    JButton okButton = new JButton("OK");
    okButton.addActionListener(this);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);

    setResizable(false);
    pack();
    setLocationRelativeTo(owner);
  }

  public void actionPerformed(ActionEvent event)
  {
    // Hiding does not dispose the dialog, so the same instance can be shown again.
    setVisible(false);
  }
}
