/*
 * Lets the user pick a new width and height for a Universe, either from ten preset sizes or by
 * typing them, and on OK builds a new Universe of that size holding the old one's contents. show()
 * builds the widgets, seeds the preview control with the given universe and its current size, then
 * blocks inside LordenixDialog.show. While it waits, button presses, Enter in a text field and
 * focus loss all lead to helpers that change the preview's new size and then call updateStates.
 * The preview control's new size is the single record of the chosen size, and the otherSize flag
 * decides whether the preset buttons or the text fields show it. createDialogPanel must run before
 * anything touches the widgets, and disposeDialogPanel drops them once the dialog has closed.
 */
package lordenix.gui.app;

import lordenix.gui.LordenixDialog;
import lordenix.gui.LordenixTextField;
import lordenix.gui.UniversePreviewControl;
import lordenix.sim.Universe;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Implements FocusListener so that leaving a size field commits its value just as pressing Enter
 * does; action events come from the same listener registration through actionPerformed.
 */
public class UniverseSizeDialog extends LordenixDialog implements FocusListener {

	private JPanel dialogPanel;
	private UniversePreviewControl universePreviewControl;
	private JRadioButton sizeStandard1RadioButton;
	private JRadioButton sizeStandard2RadioButton;
	private JRadioButton sizeStandard3RadioButton;
	private JRadioButton sizeStandard4RadioButton;
	private JRadioButton sizeStandard5RadioButton;
	private JRadioButton sizeStandard6RadioButton;
	private JRadioButton sizeStandard7RadioButton;
	private JRadioButton sizeStandard8RadioButton;
	private JRadioButton sizeStandard9RadioButton;
	private JRadioButton sizeStandard10RadioButton;
	private JRadioButton sizeOtherRadioButton;
	private LordenixTextField sizeWidthTextField;
	private LordenixTextField sizeHeightTextField;
	/**
	 * True when the size is shown in the editable text fields rather than by a preset button;
	 * updateStates also forces it on whenever no preset matches the new size.
	 */
	private boolean otherSize = false;

	/**
	 * Constructs the dialog.
	 */

	public UniverseSizeDialog(Component owner) {

		super(owner, true);

	}

	/**
	 * Creates the dialog panel.
	 */

	private void createDialogPanel() {

		JPanel subPanel1;
		JPanel subPanel2;
		JPanel subPanel3;
		JLabel label1;

		// Dialog

		dialogPanel = new JPanel(new BorderLayout());

		// Universe preview

		subPanel1 = new JPanel(new BorderLayout());
		subPanel1.setBorder(BorderFactory.createTitledBorder("Preview"));
		dialogPanel.add(subPanel1, BorderLayout.CENTER);

		universePreviewControl = new UniversePreviewControl();
		subPanel1.add(universePreviewControl, BorderLayout.CENTER);

		// Universe size

		subPanel1 = new JPanel(new BorderLayout());
		subPanel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Width x Height"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		dialogPanel.add(subPanel1, BorderLayout.EAST);

		// Standards

		subPanel2 = new JPanel(new GridLayout(6, 2, 0, 0));
		// Six rows by two columns hold the ten presets plus "other", leaving one cell empty; since
		// the grid fills row by row, the square sizes land in the left column and the 4:3 sizes in
		// the right.
		subPanel1.add(subPanel2, BorderLayout.NORTH);

		// The buttons are not in a ButtonGroup, so updateStates alone keeps at most one of them
		// selected.
		sizeStandard1RadioButton = new JRadioButton();
		sizeStandard1RadioButton.addActionListener(this);
		// getLabel finds the size by comparing against this field, so the field must be assigned
		// before the label is built; this one reads "50 x 50".
		sizeStandard1RadioButton.setText(getLabel(sizeStandard1RadioButton));
		subPanel2.add(sizeStandard1RadioButton);

		sizeStandard2RadioButton = new JRadioButton();
		sizeStandard2RadioButton.addActionListener(this);
		sizeStandard2RadioButton.setText(getLabel(sizeStandard2RadioButton));
		subPanel2.add(sizeStandard2RadioButton);

		sizeStandard3RadioButton = new JRadioButton();
		sizeStandard3RadioButton.addActionListener(this);
		sizeStandard3RadioButton.setText(getLabel(sizeStandard3RadioButton));
		subPanel2.add(sizeStandard3RadioButton);

		sizeStandard4RadioButton = new JRadioButton();
		sizeStandard4RadioButton.addActionListener(this);
		sizeStandard4RadioButton.setText(getLabel(sizeStandard4RadioButton));
		subPanel2.add(sizeStandard4RadioButton);

		sizeStandard5RadioButton = new JRadioButton();
		sizeStandard5RadioButton.addActionListener(this);
		sizeStandard5RadioButton.setText(getLabel(sizeStandard5RadioButton));
		subPanel2.add(sizeStandard5RadioButton);

		sizeStandard6RadioButton = new JRadioButton();
		sizeStandard6RadioButton.addActionListener(this);
		sizeStandard6RadioButton.setText(getLabel(sizeStandard6RadioButton));
		subPanel2.add(sizeStandard6RadioButton);

		sizeStandard7RadioButton = new JRadioButton();
		sizeStandard7RadioButton.addActionListener(this);
		sizeStandard7RadioButton.setText(getLabel(sizeStandard7RadioButton));
		subPanel2.add(sizeStandard7RadioButton);

		sizeStandard8RadioButton = new JRadioButton();
		sizeStandard8RadioButton.addActionListener(this);
		sizeStandard8RadioButton.setText(getLabel(sizeStandard8RadioButton));
		subPanel2.add(sizeStandard8RadioButton);

		sizeStandard9RadioButton = new JRadioButton();
		sizeStandard9RadioButton.addActionListener(this);
		sizeStandard9RadioButton.setText(getLabel(sizeStandard9RadioButton));
		subPanel2.add(sizeStandard9RadioButton);

		sizeStandard10RadioButton = new JRadioButton();
		sizeStandard10RadioButton.addActionListener(this);
		sizeStandard10RadioButton.setText(getLabel(sizeStandard10RadioButton));
		subPanel2.add(sizeStandard10RadioButton);

		// Other

		sizeOtherRadioButton = new JRadioButton("other");
		sizeOtherRadioButton.addActionListener(this);
		subPanel2.add(sizeOtherRadioButton);

		// Width and height

		subPanel3 = new JPanel(new FlowLayout());
		subPanel1.add(subPanel3, BorderLayout.CENTER);

		// Both fields accept integers, and each commits through enterOtherNewSize on Enter and on
		// focus loss.
		sizeWidthTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER);
		sizeWidthTextField.addActionListener(this);
		sizeWidthTextField.addFocusListener(this);
		sizeWidthTextField.setColumns(5);
		// FlowLayout ignores the BorderLayout constraint strings, so the width field, the " x "
		// label and the height field appear in the order they are added.
		subPanel3.add(sizeWidthTextField, BorderLayout.WEST);

		label1 = new JLabel(" x ");
		label1.setHorizontalAlignment(SwingConstants.CENTER);
		label1.setVerticalAlignment(SwingConstants.CENTER);
		subPanel3.add(label1, BorderLayout.CENTER);

		sizeHeightTextField = new LordenixTextField(LordenixTextField.TYPE_INTEGER);
		sizeHeightTextField.addActionListener(this);
		sizeHeightTextField.addFocusListener(this);
		sizeHeightTextField.setColumns(5);
		subPanel3.add(sizeHeightTextField, BorderLayout.EAST);

	}

	/**
	 * Destroys the dialog panel.
	 */

	private void disposeDialogPanel() {

		// Drops every widget reference after the dialog closes; the next call to show rebuilds
		// them all through createDialogPanel.
		universePreviewControl = null;
		sizeStandard1RadioButton = null;
		sizeStandard2RadioButton = null;
		sizeStandard3RadioButton = null;
		sizeStandard4RadioButton = null;
		sizeStandard5RadioButton = null;
		sizeStandard6RadioButton = null;
		sizeStandard7RadioButton = null;
		sizeStandard8RadioButton = null;
		sizeStandard9RadioButton = null;
		sizeStandard10RadioButton = null;
		sizeOtherRadioButton = null;
		sizeWidthTextField = null;
		sizeHeightTextField = null;
		dialogPanel = null;

	}

	/** 
	 * Creates and shows the dialog, then returns the result.
	 * This method does block the current thread.
	 */

	public Universe show(Universe universe) {

		Universe newUniverse = null;
		int choice;

		// Create dialog's panel

		createDialogPanel();

		// Dialog

		universePreviewControl.setUniverse(universe);
		// Starting from the current size means the matching preset is selected when the dialog
		// opens, or "other" with its fields filled in when none matches, as with 300 x 300.
		universePreviewControl.setNewSize(new Dimension(universe.getWidth(), universe.getHeight()));
		// The flag is reset here because it may still be set from an earlier showing of the
		// dialog.
		otherSize = false;
		updateStates();

		// Show dialog

		choice = super.show(dialogPanel, "Universe Size", "OK", "Cancel");
		// A new universe is built only when the choice is approved. For any other choice this
		// method returns null.
		if (choice == OPTION_APPROVE) {
			int newWidth, newHeight, newXShift, newYShift;
			// The new size and the shifts are read from the preview control, which holds whatever
			// the user chose while the dialog was open.
			newWidth = universePreviewControl.getNewSize().width;
			newHeight = universePreviewControl.getNewSize().height;
			newXShift = universePreviewControl.getXShift();
			newYShift = universePreviewControl.getYShift();
			newUniverse = new Universe(newWidth, newHeight);
			// The old contents are copied into the new universe at the offsets from the preview
			// control; copy is given the universe that show passed to the preview.
			newUniverse.copy(universePreviewControl.getUniverse(), newXShift, newYShift);
		}

		// Dispose dialog panel

		disposeDialogPanel();

		// Return result

		return newUniverse;

	}

	/**
	 * Updates UI states.
	 */

	private void updateStates() {

		// Rebuilds every control from the preview's new size and the otherSize flag, so callers
		// only need to change those two and then call this.
		Dimension newSize = universePreviewControl.getNewSize();
		// A preset is selected only when its size equals the new size and "other" mode is off, so
		// in "other" mode a typed 640 x 480 leaves the 640 x 480 button off.
		sizeStandard1RadioButton.setSelected(getSize(sizeStandard1RadioButton).equals(newSize) && (!otherSize));
		sizeStandard2RadioButton.setSelected(getSize(sizeStandard2RadioButton).equals(newSize) && (!otherSize));
		sizeStandard3RadioButton.setSelected(getSize(sizeStandard3RadioButton).equals(newSize) && (!otherSize));
		sizeStandard4RadioButton.setSelected(getSize(sizeStandard4RadioButton).equals(newSize) && (!otherSize));
		sizeStandard5RadioButton.setSelected(getSize(sizeStandard5RadioButton).equals(newSize) && (!otherSize));
		sizeStandard6RadioButton.setSelected(getSize(sizeStandard6RadioButton).equals(newSize) && (!otherSize));
		sizeStandard7RadioButton.setSelected(getSize(sizeStandard7RadioButton).equals(newSize) && (!otherSize));
		sizeStandard8RadioButton.setSelected(getSize(sizeStandard8RadioButton).equals(newSize) && (!otherSize));
		sizeStandard9RadioButton.setSelected(getSize(sizeStandard9RadioButton).equals(newSize) && (!otherSize));
		sizeStandard10RadioButton.setSelected(getSize(sizeStandard10RadioButton).equals(newSize) && (!otherSize));
		// When no preset ended up selected, whether because the size matches none or because
		// otherSize was already set, the dialog is in "other" mode.
		if ((!sizeStandard1RadioButton.isSelected()) && (!sizeStandard2RadioButton.isSelected()) && (!sizeStandard3RadioButton.isSelected()) &&
			 (!sizeStandard4RadioButton.isSelected()) && (!sizeStandard5RadioButton.isSelected()) && (!sizeStandard6RadioButton.isSelected()) &&
			 (!sizeStandard7RadioButton.isSelected()) && (!sizeStandard8RadioButton.isSelected()) && (!sizeStandard9RadioButton.isSelected()) &&
			 (!sizeStandard10RadioButton.isSelected())) {
			otherSize = true;
		}
		sizeOtherRadioButton.setSelected(otherSize);
		sizeWidthTextField.setEnabled(otherSize);
		sizeHeightTextField.setEnabled(otherSize);
		// In "other" mode the fields show the accepted size, which also replaces any rejected
		// input with the value kept; outside it they are cleared and disabled.
		if (otherSize) {
			sizeWidthTextField.setIntegerValue(newSize.width);
			sizeHeightTextField.setIntegerValue(newSize.height);
		} else {
			sizeWidthTextField.setText("");
			sizeHeightTextField.setText("");
		}

	}

	/**
	 * Selects standard new size.
	 */

	private void selectStandardNewSize(JRadioButton sizeRadioButton) {

		// Clearing the flag before updateStates lets the pressed preset be the one selected.
		universePreviewControl.setNewSize(getSize(sizeRadioButton));
		otherSize = false;
		updateStates();

	}

	/**
	 * Selects other new size.
	 */

	private void selectOtherNewSize() {

		// Only switching into "other" mode resets the new size to the universe's own size.
		// Pressing "other" while already in that mode leaves the entered size alone and only
		// selects the button again, which the press turned off.
		if (!otherSize) {
			otherSize = true;
			Universe universe = universePreviewControl.getUniverse();
			universePreviewControl.setNewSize(new Dimension(universe.getWidth(), universe.getHeight()));
			updateStates();
		}
		// Reselects the button in both branches, since clicking a selected JRadioButton that is
		// outside any ButtonGroup turns it off.
		sizeOtherRadioButton.setSelected(true);

	}

	/**
	 * Enters other new size.
	 */

	private void enterOtherNewSize() {

		int newWidth, newHeight;
		try {
			newWidth = sizeWidthTextField.getIntegerValue();
			// A width below Universe.MIN_SIZE, above Universe.MAX_SIZE or above 1024 is rejected
			// and the current width is kept; each axis is judged on its own, so typing 2000 x 300
			// over 400 x 400 gives 400 x 300.
			if (newWidth < Universe.MIN_SIZE || newWidth > Universe.MAX_SIZE || newWidth > 1024) newWidth = universePreviewControl.getNewSize().width;
		} catch (NumberFormatException e) {
			// Text that is not an integer also keeps the current width.
			newWidth = universePreviewControl.getNewSize().width;
		}
		try {
			newHeight = sizeHeightTextField.getIntegerValue();
			if (newHeight < Universe.MIN_SIZE || newHeight > Universe.MAX_SIZE || newHeight > 1024) newHeight = universePreviewControl.getNewSize().height;
		} catch (NumberFormatException e) {
			newHeight = universePreviewControl.getNewSize().height;
		}
		// otherSize stays set here, so a typed size that equals a preset still shows in the fields
		// rather than selecting that button.
		universePreviewControl.setNewSize(new Dimension(newWidth, newHeight));
		updateStates();

	}

	/**
	 * Returns label.
	 */

	private String getLabel(JRadioButton sizeRadioButton) {

		Dimension size = getSize(sizeRadioButton);
		// Builds the label as width, " x ", height, so 1024 by 768 reads "1024 x 768".
		return Integer.toString(size.width) + " x " + Integer.toString(size.height);

	}

	/**
	 * Returns size.
	 */

	private Dimension getSize(JRadioButton sizeRadioButton) {

		Dimension size = null;

		// Matches the button by identity against the ten preset fields; the "other" button and any
		// other argument get null.
		if (sizeRadioButton == sizeStandard1RadioButton) size = new Dimension(50, 50);
		else if (sizeRadioButton == sizeStandard2RadioButton) size = new Dimension(160, 120);
		else if (sizeRadioButton == sizeStandard3RadioButton) size = new Dimension(100, 100);
		else if (sizeRadioButton == sizeStandard4RadioButton) size = new Dimension(320, 240);
		else if (sizeRadioButton == sizeStandard5RadioButton) size = new Dimension(200, 200);
		else if (sizeRadioButton == sizeStandard6RadioButton) size = new Dimension(640, 480);
		else if (sizeRadioButton == sizeStandard7RadioButton) size = new Dimension(400, 400);
		else if (sizeRadioButton == sizeStandard8RadioButton) size = new Dimension(800, 600);
		else if (sizeRadioButton == sizeStandard9RadioButton) size = new Dimension(500, 500);
		else if (sizeRadioButton == sizeStandard10RadioButton) size = new Dimension(1024, 768);

		return size;

	}

	/**
	 * Invoked when an action occurs.
	 */

	public void actionPerformed(ActionEvent event) {

		// Sources not handled here are passed to LordenixDialog.
		Object source = event.getSource();

		// Standard new size

		if ((source == sizeStandard1RadioButton) ||
			 (source == sizeStandard2RadioButton) ||
			 (source == sizeStandard3RadioButton) ||
			 (source == sizeStandard4RadioButton) ||
			 (source == sizeStandard5RadioButton) ||
			 (source == sizeStandard6RadioButton) ||
			 (source == sizeStandard7RadioButton) ||
			 (source == sizeStandard8RadioButton) ||
			 (source == sizeStandard9RadioButton) ||
			 (source == sizeStandard10RadioButton)) selectStandardNewSize((JRadioButton) source);

		// Other new size

		else if (source == sizeOtherRadioButton) selectOtherNewSize();

		// Width or height

		else if ((source == sizeWidthTextField) || (source == sizeHeightTextField)) enterOtherNewSize();

		// Other action

		else super.actionPerformed(event);

	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 */

	public void focusGained(FocusEvent event) {

	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */

	public void focusLost(FocusEvent event) {

		Object source = event.getSource();

		// Leaving either field applies what was typed, so a size takes effect even when the user
		// never presses Enter.
		if ((source == sizeWidthTextField) || (source == sizeHeightTextField)) enterOtherNewSize();

	}

}
