/*
 * Shows a read-only, scrollable HTML summary of a Simulation: its name as a heading, then its
 * author, then each description section. The constructor builds the editor pane once through
 * initUI. init can be called again at any time to replace the whole text.
 */
package lordenix.gui.app;

import lordenix.Description;
import lordenix.Section;
import lordenix.Simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 *  Displays information about a simulation.
 *
 */

public class InfoPanel extends JPanel
{
  /**
   * The content type is HTML, so the simulation's name, author, captions and section text are
   * interpreted as markup.
   */
  protected JEditorPane infoEditorPane;

  public InfoPanel()
  {
    initUI();
  }

  protected void initUI()
  {
    setLayout(new BorderLayout());

    infoEditorPane = new JEditorPane();
    infoEditorPane.setContentType("text/html");

    // disable drag and drop support
    infoEditorPane.setTransferHandler(null);
    // Ctrl+Shift+O opens a universe; the text pane would toggle its orientation with it
    infoEditorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "none");
    infoEditorPane.setEditable(false);
    infoEditorPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    JScrollPane embedScrollPane = new JScrollPane(infoEditorPane);
    embedScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Preferred size of 300x200 pixels. The vertical scroll bar appears only when the text is
    // longer.
    embedScrollPane.setPreferredSize(new Dimension(300, 200));

    this.add(embedScrollPane, BorderLayout.CENTER);
  }

  public void init(Simulation simulation)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<font face=\"sans-serif\" size=\"5\"><b>" + simulation.getName() + "</b></font>");

    sb.append("<font face=\"sans-serif\" size=\"3\">");

    if (simulation.getAuthor() != null)
    {
      sb.append("<br><br>" + simulation.getAuthor());
    }

    Description description = simulation.getDescription();

    if (description != null)
    {
      // Each section starts with a blank line and a bold caption, or with a single break when it
      // has no caption, followed by its text on the next line.
      for (int i = 0; i < description.getSectionCount(); i++)
      {
        Section section = description.getSectionAt(i);

        String caption = section.getCaption();

        if (caption != null)
        {
          sb.append("<br><br><b>" + caption + "</b>");
        }
        else
        {
          sb.append("<br>");
        }

        sb.append("<br>" + section.getText());
      }

      sb.append("</font>");
    }
    else
    {
      sb.append("<br><br><font face=\"sans-serif\" size=\"3\">No description available.</font>");
    }

    infoEditorPane.setText(sb.toString());
    // Moving the caret to 0 makes the scroll pane show the top of the new text.
    infoEditorPane.setCaretPosition(0);
  }
}
