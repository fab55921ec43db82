/*
 * Previews a chart image for a given ChartModel and lets the user adjust its size, caption, legend
 * and step/value range before saving. show builds the widgets, binds the model to the
 * ChartImageControl and fills each widget from the control's current values. It then blocks in the
 * inherited show until the user answers. While the dialog is open, each widget pushes its edits
 * straight into the control: the combo box through actionPerformed, the checkbox through
 * stateChanged and the text fields through textEntered, which also writes the control's accepted
 * value back into the field. The widget fields are non-null only between createDialogPanel and
 * disposeDialogPanel.
 */
package lordenix.gui.app;

import lordenix.gui.LordenixDialog;
import lordenix.gui.LordenixTextField;
import lordenix.gui.IndividualGridLayout;
import lordenix.gui.chart.ChartImageControl;
import lordenix.gui.chart.ChartModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own listener for every widget, so each handler dispatches by comparing the
 * event source against the widget fields.
 */
public class ChartImagePreviewDialog extends LordenixDialog implements ChangeListener, LordenixTextField.Listener
{
  /**
   * Built anew by each show call and dropped afterwards, so one dialog instance can be shown more
   * than once.
   */
  private JPanel dialogPanel;

  private ChartImageControl chartImageControl;
  private JComboBox imageSizeComboBox;
  private LordenixTextField captionTextField;
  private JCheckBox includeLegendCheckBox;
  private LordenixTextField minStepTextField;
  private LordenixTextField maxStepTextField;
  private LordenixTextField minValueTextField;
  private LordenixTextField maxValueTextField;

  public ChartImagePreviewDialog(Component parent)
  {
    super(parent, true);
  }

  private void createDialogPanel()
  {
    // The preview fills the center, while the east column stacks the Appearance panel above the
    // Range panel.
    dialogPanel = new JPanel(new BorderLayout(4, 0));

    // PREVIEW CONTROL
    JPanel panel = createTitledPanel("Preview");
    panel.setLayout(new BorderLayout());
    dialogPanel.add(panel, BorderLayout.CENTER);
    chartImageControl = new ChartImageControl();
    chartImageControl.setPreferredSize(new Dimension(250, 250));
    panel.add(chartImageControl, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new BorderLayout());
    dialogPanel.add(buttonPanel, BorderLayout.EAST);

    // APPEARANCE
    panel = createTitledPanel("Appearance");
    panel.setLayout(new IndividualGridLayout(3, 1, 0, 4));
    buttonPanel.add(panel, BorderLayout.NORTH);

    // SIZE
    JPanel subPanel = new JPanel(new IndividualGridLayout(2, 1, 0, 0));
    panel.add(subPanel);
    subPanel.add(new JLabel("Image Size:"));

    // Items are listed as compact, overview, detailed. The selected index is passed as the image
    // size, and getImageSize is used as an index, so the list positions must line up with the
    // constant values.
    imageSizeComboBox = new JComboBox(new String[] {
                                      getImageSizeString(ChartImageControl.IMAGE_SIZE_COMPACT),
                                      getImageSizeString(ChartImageControl.IMAGE_SIZE_OVERVIEW),
                                      getImageSizeString(ChartImageControl.IMAGE_SIZE_DETAILED)
                                     });
    imageSizeComboBox.addActionListener(this);
    subPanel.add(imageSizeComboBox);

    // CAPTION
    subPanel = new JPanel(new IndividualGridLayout(2, 1, 0, 0));
    panel.add(subPanel);
    subPanel.add(new JLabel("Caption:"));

    captionTextField = new LordenixTextField(LordenixTextField.TYPE_STRING, this);
    captionTextField.setColumns(15);
    subPanel.add(captionTextField);

    // LEGEND
    includeLegendCheckBox = new JCheckBox("Include Legend");
    // JCheckBox change events also fire on press and rollover, so setDrawLegend can receive the
    // same value several times.
    includeLegendCheckBox.addChangeListener(this);
    panel.add(includeLegendCheckBox);

    // RANGE
    panel = createTitledPanel("Range");
    panel.setLayout(new BorderLayout());
    buttonPanel.add(panel, BorderLayout.CENTER);

    // The range area has two rows, each a 2x2 grid with labels above their integer fields.
    JPanel subPanel2 = new JPanel(new IndividualGridLayout(2, 1, 0, 4));
    panel.add(subPanel2, BorderLayout.NORTH);
    subPanel = new JPanel(new IndividualGridLayout(2, 2, 8, 0));
    subPanel2.add(subPanel);
    subPanel.add(new JLabel("Min Step:"));
    subPanel.add(new JLabel("Max Step:"));
    minStepTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER, this);
    minStepTextField.setColumns(5);
    subPanel.add(minStepTextField);
    maxStepTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER, this);
    maxStepTextField.setColumns(5);
    subPanel.add(maxStepTextField);

    subPanel = new JPanel(new IndividualGridLayout(2, 2, 8, 0));
    subPanel2.add(subPanel);
    subPanel.add(new JLabel("Min Value:"));
    subPanel.add(new JLabel("Max Value:"));
    minValueTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER, this);
    minValueTextField.setColumns(5);
    subPanel.add(minValueTextField);
    maxValueTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER, this);
    maxValueTextField.setColumns(5);
    subPanel.add(maxValueTextField);
  }

  /**
   * Joins a display name with the pixel size from IMAGE_DIMENSIONS. For example, a compact entry
   * of 320x240 yields "Compact (320x240 Pixels)".
   */
  private String getImageSizeString(int imageSize)
  {
    String imageString = "";

    switch (imageSize)
    {
      case ChartImageControl.IMAGE_SIZE_COMPACT:
        imageString = "Compact";
        break;
      case ChartImageControl.IMAGE_SIZE_OVERVIEW:
        imageString = "Overview";
        break;
      case ChartImageControl.IMAGE_SIZE_DETAILED:
        imageString = "Detailed";
        break;
    }

    // A constant that matches no case leaves the name empty but is still used as an index here, so
    // the value must be a valid index into IMAGE_DIMENSIONS.
    Dimension dimension = ChartImageControl.IMAGE_DIMENSIONS[imageSize];

    return imageString + " (" + Integer.toString(dimension.width) + "x" + Integer.toString(dimension.height) + " Pixels)";
  }

  private JPanel createTitledPanel(String title)
  {
    JPanel titledPanel = new JPanel();
    // The titled border is on the outside, with 4/8/8/8 pixels of empty padding between it and the
    // content.
    Border compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                            BorderFactory.createEmptyBorder(4, 8, 8, 8));
    titledPanel.setBorder(compoundBorder);

    return titledPanel;
  }

  /**
   * Releases every widget so it can be collected. The handlers below dereference these fields, so
   * they must not run after this.
   */
  private void disposeDialogPanel()
  {
    chartImageControl = null;

    imageSizeComboBox = null;
    captionTextField = null;
    includeLegendCheckBox = null;
    minStepTextField = null;
    maxStepTextField = null;
    minValueTextField = null;
    maxValueTextField = null;

    dialogPanel = null;
  }

  /**
   * Returns the rendered chart image, or null if the dialog ends any other way than approval. The
   * fields are filled only after setChartModel, so they show the control's values for this model.
   */
  public RenderedImage show(ChartModel chartModel)
  {
    // The panel is rebuilt on every call, so no values carry over from a previous showing.
    createDialogPanel();

    // initialize preview control
    chartImageControl.setChartModel(chartModel);

    imageSizeComboBox.setSelectedIndex(chartImageControl.getImageSize());
    captionTextField.setText(chartImageControl.getCaption());
    includeLegendCheckBox.setSelected(chartImageControl.isDrawLegend());
    // Range values are narrowed to int for the integer fields. A non-integer bound such as 12.9
    // would appear as 12.
    minStepTextField.setIntegerValue(( int ) chartImageControl.getMinStep());
    maxStepTextField.setIntegerValue(( int ) chartImageControl.getMaxStep());
    minValueTextField.setIntegerValue(( int ) chartImageControl.getMinValue());
    maxValueTextField.setIntegerValue(( int ) chartImageControl.getMaxValue());

    // show modal dialog
    int result = show(dialogPanel, "Chart Preview", "Save", "Cancel");

    RenderedImage chartImage = null;

    // Only an approved result produces an image. Cancel and every other outcome return null.
    if (result == OPTION_APPROVE)
    {
      // The image is taken before disposeDialogPanel clears the control reference.
      chartImage = chartImageControl.getChartImage();
    }

    disposeDialogPanel();

    return chartImage;
  }

  /**
   * Only the size combo box is handled here. Every other action source goes to LordenixDialog.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    Object actionSource = actionEvent.getSource();

    if (actionSource == imageSizeComboBox)
    {
      // The selected index is passed directly as the image size constant.
      chartImageControl.setImageSize(imageSizeComboBox.getSelectedIndex());
    }
    else
    {
      super.actionPerformed(actionEvent);
    }
  }

  public void stateChanged(ChangeEvent changeEvent)
  {
    Object changeSource = changeEvent.getSource();

    // Only the legend checkbox registers this change listener, so any other source is ignored.
    if (changeSource == includeLegendCheckBox)
    {
      chartImageControl.setDrawLegend(includeLegendCheckBox.isSelected());
    }
  }

  // LordenixTextField.Listener
  public void textEntered(LordenixTextField.Event textEvent)
  {
    // The cast relies on this listener being registered only with the LordenixTextFields created in
    // createDialogPanel.
    LordenixTextField textField = ( LordenixTextField ) textEvent.getSource();

    // A NumberFormatException raised while applying an entry is swallowed. The control keeps its
    // previous value, and the write-back below restores that value in the field.
    try
    {
      if (textField == captionTextField)
      {
        chartImageControl.setCaption(textField.getText());
      }
      // A range value is applied only once its entry is finished. Otherwise the digits typed so
      // far (6 on the way to 60) would be taken in place of the previous value.
      else if (!textEvent.updateTextField())
      {}
      else if (textField == minStepTextField)
      {
        chartImageControl.setMinStep(minStepTextField.getIntegerValue());
      }
      else if (textField == maxStepTextField)
      {
        chartImageControl.setMaxStep(maxStepTextField.getIntegerValue());
      }
      else if (textField == minValueTextField)
      {
        chartImageControl.setMinValue(minValueTextField.getIntegerValue());
      }
      else if (textField == maxValueTextField)
      {
        chartImageControl.setMaxValue(maxValueTextField.getIntegerValue());
      }
    }
    catch (NumberFormatException nfe)
    {}

    // After a finished entry, the field is reset to what the control now holds. A value the
    // control adjusted or refused therefore shows as it actually stands, e.g. an unparsable entry
    // reverts to the previous number.
    if (textEvent.updateTextField())
    {
      // update requested by textfield
      if (textField == captionTextField)
      {
        captionTextField.setText(chartImageControl.getCaption());
      }
      else if (textField == minStepTextField)
      {
        minStepTextField.setIntegerValue(( int ) chartImageControl.getMinStep());
      }
      else if (textField == maxStepTextField)
      {
        maxStepTextField.setIntegerValue(( int ) chartImageControl.getMaxStep());
      }
      else if (textField == minValueTextField)
      {
        minValueTextField.setIntegerValue(( int ) chartImageControl.getMinValue());
      }
      else if (textField == maxValueTextField)
      {
        maxValueTextField.setIntegerValue(( int ) chartImageControl.getMaxValue());
      }
    }
  }
}
