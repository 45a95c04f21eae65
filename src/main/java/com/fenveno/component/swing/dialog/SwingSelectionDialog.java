/*
 * Builds and shows the game's choice dialogs: single-text and multi-field input forms, check-box
 * and button option lists, yes/no, OK and multi-button prompts, plus difficulty and trigger
 * pickers that feed the check-box list. The list dialogs put an optional image and an optional
 * message above their content, and wrap the content in a 380-pixel scroll pane when it is taller.
 * Most methods either block in a JOptionPane when no frame is given and return null, or hand the
 * panel to the frame's overlay pane and return that pane. Results never come back as return
 * values; they reach the caller through the RunnableAfterInput, RunnableAfterUpdate or
 * RunnableAfterSelection callback, where null means cancelled. The nested input-field class turns
 * each value type of a form into a widget and reads it back when the form is confirmed.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.BlinkingIcon;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingIconObjectProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.math3.util.FastMath;

/** General factory for component generating dialogs */
public class SwingSelectionDialog {
	// fields
	private static final Logger logger = LoggerFactory.getLogger(SwingSelectionDialog.class.getSimpleName());
	/**
	 * Tallest list, in pixels, shown without scrolling; taller lists are wrapped in a scroll pane
	 * fixed to this height.
	 */
	private static final int MAXIMUM_LISTHEIGHT = 380;
	/**
	 * Floor for item preferred sizes; setupItemSize only raises dimensions below it, so a 150x20
	 * button becomes 200x30 while a 260x24 one becomes 260x30.
	 */
	private static final Dimension ITEM_MIMUNIMSIZE = new Dimension(200, 30);

	// inner class
	private static class SwingEditableInputField implements ActionListener {
		/**
		 * Widget chosen by the constructor from the value's runtime type; getValue tests its class
		 * to decide how to read it back, so the two must stay in step.
		 */
		private final JComponent _jComponent;
		/**
		 * Label text shown above non-boolean widgets; it carries the simple type name in
		 * parentheses when showFieldType is set, except for file fields.
		 */
		private final String _fieldDescription;
		/**
		 * Field name, also set as the file button's action command, which actionPerformed compares
		 * against before opening the file chooser.
		 */
		private final String _fieldItem;
		/**
		 * Starting path for file fields, null for every other kind.
		 */
		private final String _fieldPath;
		/**
		 * Original choice objects of a list field, kept so getValue can map the chosen text back
		 * to an object; non-null only for list fields, which is how getValue tells a list button
		 * from a file button.
		 */
		private final Object[] _fieldValueArray;
		/**
		 * Whether a list field accepts a typed value that is not among the choices.
		 */
		private final boolean _fieldEditable;
		/**
		 * Frame on which the follow-up file and selection dialogs are shown.
		 */
		private final SwingFullScreenFrame _frame;

		/**
		 * Shared by every instance: the first file dialog opened starts at that field's path, and
		 * any later one starts at the file last chosen in any field.
		 */
		private static String _lastFilePath = null;

		@Override
		public void actionPerformed(ActionEvent action) {
			// Only the file button registers this listener; the command check ensures just that
			// button opens the chooser.
			SwingEffectSoundClipFactory.playClick();
			if (action.getActionCommand().equals(_fieldItem)) {
				// Seeded only once, so a later field with a different path still opens at the last
				// chosen file rather than its own.
				if (_lastFilePath == null)
					_lastFilePath = _fieldPath;
				// The chooser reports through the callback; a null input leaves both the button
				// text and the remembered path unchanged.
				SwingFileDialog.showLoadFileDialog(new RunnableAfterInput() {
					@Override
					public void runInput(String input) {
						if (input != null) {
							_lastFilePath = input;
							((JButton) _jComponent).setText(input);
						}
					}
				}, _frame, _lastFilePath, null);
			}
		}

		/**
		 * Chooses the widget by value type in this order: Boolean becomes a check box,
		 * TransferableFile a file button, Object[] a selection button, anything else a formatted
		 * text field seeded with the value. A null value or an empty array throws
		 * IllegalArgumentException.
		 */
		public SwingEditableInputField(SwingFullScreenFrame frame, String fieldItem, Object fieldValue, boolean enabled, boolean editable, boolean showFieldType) {
			// Sentinel entry listed first in editable lists; picking it opens a free-text prompt
			// instead of selecting an item.
			final String ADD_NEW_VALUE = "<ADD NEW>";
			if (fieldValue == null)
				throw new IllegalArgumentException("Input field [" + fieldItem + "]: Cannot create input field on empty object");
			_fieldItem = fieldItem;
			_frame = frame;
			_fieldEditable = editable;
			if (fieldValue instanceof Boolean) {
				JCheckBox jCheckBox = new JCheckBox(fieldItem);
				jCheckBox.setSelected(((Boolean) fieldValue).booleanValue());
				jCheckBox.setEnabled(enabled);
				_fieldValueArray = null;
				_fieldPath = null;
				_jComponent = jCheckBox;
				// The check box shows fieldItem itself, so this description is only read through
				// getLabel.
				_fieldDescription = fieldItem + (showFieldType ? " (" + fieldValue.getClass().getSimpleName() + ")" : "");
			} else if (fieldValue instanceof TransferableFile) {
				String fileName = ((TransferableFile) fieldValue).getFileName();
				String filePath = ((TransferableFile) fieldValue).getFilePath();
				if (fileName == null)
					fileName = "Select File...";
				// The button shows the path when known, otherwise the file name, or "Select
				// File..." when the name is null; getValue later reads this text back as a file
				// path.
				JButton jButton = ComponentHelper.createUnsizedButton(filePath != null ? filePath : fileName);
				SwingGuiStyle.applyRectangleButtonShaper(jButton);
				jButton.setActionCommand(_fieldItem);
				jButton.addActionListener(this);
				jButton.setEnabled(enabled);
				_fieldValueArray = null;
				_fieldPath = filePath;
				_jComponent = jButton;
				_fieldDescription = fieldItem;
			} else if (fieldValue instanceof Object[]) {
				_fieldValueArray = (Object[]) fieldValue;
				if (_fieldValueArray.length == 0)
					throw new IllegalArgumentException("Input field [" + _fieldItem + "]: Cannot create combo box for field on empty array");
				// The type suffix comes from the first element only, so a mixed array is labelled
				// by that element's type.
				_fieldDescription = fieldItem + (showFieldType ? " (" + _fieldValueArray[0].getClass().getSimpleName() + ")" : "");
				String[] fieldValueArrayStrings = new String[_fieldValueArray.length];
				for (int i = 0; i < _fieldValueArray.length; i++)
					fieldValueArrayStrings[i] = _fieldValueArray[i].toString();
				// In editable lists the sentinel leads: choices {"A","B"} become {"<ADD
				// NEW>","A","B"}.
				if (editable)
					fieldValueArrayStrings = ArrayHelper.addFirstElement(fieldValueArrayStrings, ADD_NEW_VALUE);
				// The button starts on the first real choice, never on the sentinel.
				String selectedValue = _fieldValueArray[0].toString();

				JButton comboListButton = ComponentHelper.createUnsizedButton(selectedValue);
				SwingGuiStyle.applyRectangleButtonShaper(comboListButton);
				final String[] fieldValueArrayStringsFinal = fieldValueArrayStrings; 
				comboListButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						SwingEffectSoundClipFactory.playClick();						
						// Reuses the check-box dialog as a single-choice list (limit 1, cancel
						// allowed, selection forced) with the strings as both labels and values,
						// and option statuses derived from the button's current text.
						showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
							@Override
							public void runUpdate(Object[] update) {
								// Cancel yields null and is ignored, so the previous choice stays
								// on the button.
								if ((update == null) || (update.length != 1))
									return;
								String selectedItem = (String) update[0];
								if (ADD_NEW_VALUE.equals(selectedItem)) {
									// Typed text replaces the button label only when non-blank;
									// getValue then returns it as a String because it matches no
									// original choice.
									showInputSelectionDialog(new RunnableAfterInput() {
										@Override
										public void runInput(String input) {
											if (StringHelper.nonEmptyTrimmed(input))
												comboListButton.setText(input);
										}
									}, frame, "ADD NEW VALUE", _fieldDescription, null, "", true, false);
								} else
									comboListButton.setText(selectedItem);
							}
						}, frame, null, null, null, fieldValueArrayStringsFinal, null, null, fieldValueArrayStringsFinal,
								ArrayHelper.createOptionStatuses(fieldValueArrayStringsFinal, comboListButton.getText()), null, 1, true, true, false);
					}
				});
				_fieldPath = null;
				_jComponent = comboListButton;
			} else {
				JFormattedTextField jFormattedTextField = new JFormattedTextField(fieldValue);
				// On focus loss a parsable edit is committed and an invalid one reverts to the
				// last valid value.
				jFormattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
				jFormattedTextField.setEnabled(enabled);
				_fieldValueArray = null;
				_fieldPath = null;
				_jComponent = jFormattedTextField;
				_fieldDescription = fieldItem + (showFieldType ? " (" + fieldValue.getClass().getSimpleName() + ")" : "");
			}
		}

		/**
		 * Reads the widget back; the list test comes first because list and file fields are both
		 * buttons, and only a list field has a choice array.
		 */
		public Object getValue() {
			if ((_jComponent instanceof JButton) && (_fieldValueArray != null)) {
				// The label is matched against each choice's toString and the original object
				// returned; e.g. choices {1, 2} with label "2" return the Integer 2. Unmatched
				// text is returned as a String only for editable lists, otherwise null.
				String selectedItemText = ((JButton) _jComponent).getText();
				for (Object fieldValue : _fieldValueArray)
					if (selectedItemText.equals(fieldValue.toString()))
						return fieldValue;
				if (_fieldEditable)
					return selectedItemText;
				return null;
			} else if (_jComponent instanceof JCheckBox)
				return ((JCheckBox) _jComponent).isSelected();
			else if (_jComponent instanceof JFormattedTextField) {
				// On a parse failure a warning is logged and getValue returns the last committed
				// value, which may be the initial one.
				try {
					((JFormattedTextField) _jComponent).commitEdit();
				} catch (ParseException e) {
					logger.warn("Illegal value in field");
				}
				return ((JFormattedTextField) _jComponent).getValue();
			} else if (_jComponent instanceof JButton) {
				// File fields rebuild their value from the button text; an IOException yields an
				// empty TransferableFile instead of failing the form.
				File file = new File(((JButton) _jComponent).getText());	
				try {
					return TransferableFile.createTransferableFile(file);
				} catch (IOException e) {
					return new TransferableFile();
				}
			} else
				throw new IllegalStateException("Input field [" + _fieldItem + "]: Unknown type of input field declared");
		}

		public JComponent getJComponent() {
			return _jComponent;
		}

		public String getLabel() {
			return _fieldDescription;
		}
	}

	// private static methods

	private static void setupItemSize(JComponent component, Dimension minimumDimension) {
		// Starts from the component's minimum size and raises each dimension to at least
		// minimumDimension before setting it as preferred size; larger dimensions are kept.
		Dimension preferredSize = component.getMinimumSize();
		if (preferredSize.width < minimumDimension.width)
			preferredSize.width = minimumDimension.width;
		if (preferredSize.height < minimumDimension.height)
			preferredSize.height = minimumDimension.height;
		component.setPreferredSize(preferredSize);
	}

	// public methods
	public static JPanel showInputSelectionDialog(final RunnableAfterInput runAfterInput, final SwingFullScreenFrame frame, String title, String message, Icon messageImage,
			final String value, boolean enabled, boolean queued) {
		// Single-text prompt whose callback gets the committed text on OK and null on Cancel or a
		// parse failure. Without a frame the JOptionPane blocks, the callback runs before the
		// method returns, and null is returned; with a frame the overlay pane is returned and the
		// callback runs later.
		final JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.PAGE_AXIS));
		displayPanel.setOpaque(false);
		if (messageImage != null) {
			JPanel messageImagePanel = new JPanel();
			messageImagePanel.setOpaque(false);
			JLabel messageImageLabel = new JLabel(messageImage);
			messageImageLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
			messageImagePanel.add(messageImageLabel);
			displayPanel.add(messageImagePanel);
		}
		// A null, empty or whitespace-only message produces no message row.
		if (StringHelper.nonEmptyTrimmed(message)) {
			JPanel messagePanel = new JPanel();
			messagePanel.setOpaque(false);
			JLabel messageLabel = new JLabel(message);
			messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			messageLabel.setFont(SwingFontFactory.getDefaultTextFont(12, false, false, false));
			messagePanel.add(messageLabel);
			displayPanel.add(messagePanel);
		}
		final JFormattedTextField jFormattedTextField = new JFormattedTextField(value);
		jFormattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		jFormattedTextField.setEnabled(enabled);
		// Fixed at the 200x30 item floor so an empty initial value still gives a usable field.
		jFormattedTextField.setPreferredSize(ITEM_MIMUNIMSIZE);
		displayPanel.add(jFormattedTextField);
		RunnableAfterSelection runAfterSelection = new RunnableAfterSelection() {
			@Override
			public void runSelection(String option) {
				// Option strings must match the overlay's button labels exactly; any other option
				// leaves the callback uncalled.
				if ("OK".equals(option)) {
					try {
						jFormattedTextField.commitEdit();
						// The displayed text after committing is passed on, not the field's value
						// object.
						String newValue = jFormattedTextField.getText();
						runAfterInput.runInput(newValue);
					} catch (ParseException e) {
						logger.warn("Edited field cannot be parsed", e);
						runAfterInput.runInput(null);
					}
				} else if ("Cancel".equals(option))
					runAfterInput.runInput(null);
			}
		};
		JPanel overlayPane = null;
		if (frame == null) {
			JDialog dialog = new JDialog();
			dialog.setAlwaysOnTop(true);
			// Any outcome other than OK, including closing the window, is handled as Cancel.
			if (JOptionPane.showConfirmDialog(dialog, displayPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
				runAfterSelection.runSelection("OK");
			else
				runAfterSelection.runSelection("Cancel");
		} else
			overlayPane = frame.showOverlayPane(displayPanel, title, StringContainer.OK_CANCEL_OPTIONS, false, queued, runAfterSelection, null);
		return overlayPane;
	}

	// fieldItems - field item names
	// fieldValues - object for each field: array of objects represents selection lists, booleans are check boxes,
	// files are file selectors, other objects are input text fields
	// fieldEnabilities - if field is disabled, it cannot be edited
	public static JPanel showInputSelectionDialog(final RunnableAfterUpdate runAfterUpdate, final SwingFullScreenFrame frame, String title, String message, Icon messageImage,
			String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes, boolean queued) {
		// conditions
		if ((fieldDescriptions != null) && (fieldItems.length != fieldDescriptions.length))
			throw new IllegalArgumentException("The 'fieldItems' item's number [lenght=" + fieldItems.length + "] does not match 'fieldDescriptions' item's number ["
					+ fieldDescriptions.length + "]");
		// fieldItems and fieldValues are required and must match in length; descriptions,
		// enabilities and editabilities may be null but otherwise must match too. Any mismatch
		// throws IllegalArgumentException before a widget is built.
		if (fieldItems.length != fieldValues.length)
			throw new IllegalArgumentException("The 'fieldItems' item's number [lenght=" + fieldItems.length + "] does not match 'fieldValues' item's number [" + fieldValues.length
					+ "]");
		if ((fieldEnabilities != null) && (fieldItems.length != fieldEnabilities.length))
			throw new IllegalArgumentException("The 'fieldItems' item's number [lenght=" + fieldItems.length + "] does not match 'fieldEnabilities' item's number ["
					+ fieldEnabilities.length + "]");
		if ((fieldEditabilities != null) && (fieldItems.length != fieldEditabilities.length))
			throw new IllegalArgumentException("The 'fieldItems' item's number [lenght=" + fieldItems.length + "] does not match 'fieldEditabilities' item's number ["
					+ fieldEditabilities.length + "]");
		// Missing flags default to every field enabled and editable; e.g. three fields with null
		// flags get {true, true, true}.
		if (fieldEnabilities == null) {
			fieldEnabilities = new boolean[fieldItems.length];
			for (int i = 0; i < fieldEnabilities.length; i++)
				fieldEnabilities[i] = true;
		}
		if (fieldEditabilities == null) {
			fieldEditabilities = new boolean[fieldItems.length];
			for (int i = 0; i < fieldEditabilities.length; i++)
				fieldEditabilities[i] = true;
		}
		// list pane with labels and values
		JPanel listPane = new JPanel(new GridLayout(0, 1));
		listPane.setOpaque(false);
		// Kept in fieldItems order so the values handed to the callback line up index by index
		// with the caller's arrays.
		final SwingEditableInputField[] inputFields = new SwingEditableInputField[fieldItems.length];
		for (int i = 0; i < inputFields.length; i++) {
			// A null value or an empty choice array throws here and aborts the whole dialog.
			inputFields[i] = new SwingEditableInputField(frame, fieldItems[i], fieldValues[i], fieldEnabilities[i], fieldEditabilities[i], showFieldTypes);
			// Check boxes carry their own text, so only other fields get a separate label row; the
			// one-column grid therefore alternates label and widget except at check boxes.
			if (!(fieldValues[i] instanceof Boolean)) {
				JLabel label = new JLabel(inputFields[i].getLabel());
				label.setOpaque(false);
				listPane.add(label);
			}
			JComponent itemComponent = inputFields[i].getJComponent();
			setupItemSize(itemComponent, ITEM_MIMUNIMSIZE);
			itemComponent.setOpaque(false);
			// A null or empty description leaves the widget without a tooltip.
			if (fieldDescriptions != null)
				if ((fieldDescriptions[i] != null) && !fieldDescriptions[i].equals(""))
					itemComponent.setToolTipText(fieldDescriptions[i]);
			listPane.add(itemComponent);
		}
		// assemble main pane
		JPanel displayPanel = new JPanel();
		displayPanel.setOpaque(false);
		displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.PAGE_AXIS));
		if (messageImage != null) {
			JPanel messageImagePanel = new JPanel();
			messageImagePanel.setOpaque(false);
			JLabel messageImageLabel = new JLabel(messageImage);
			messageImageLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
			messageImagePanel.add(messageImageLabel);
			displayPanel.add(messageImagePanel);
		}
		if (StringHelper.nonEmptyTrimmed(message)) {
			JPanel messagePanel = new JPanel();
			messagePanel.setOpaque(false);
			JLabel messageLabel = new JLabel(message);
			messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			messageLabel.setFont(SwingFontFactory.getDefaultTextFont(12, false, false, false));
			messageLabel.setOpaque(false);
			messagePanel.add(messageLabel);
			displayPanel.add(messagePanel);
		}
		// Measured after all rows are added; e.g. a list preferring 520 pixels is shown in a
		// 380-pixel viewport with a permanent vertical bar, and the bar's width is added so no
		// horizontal scrolling is needed.
		if (listPane.getPreferredSize().height > MAXIMUM_LISTHEIGHT) {
			JScrollPane scrollPane = new JScrollPane(listPane);
			// Scroll step comes from a feature setting, read each time a dialog is built.
			scrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.setOpaque(false);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
			scrollPane.setPreferredSize(new Dimension(listPane.getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width, MAXIMUM_LISTHEIGHT));
			displayPanel.add(scrollPane);
		} else
			displayPanel.add(listPane);
		// open dialog
		JPanel overlayPane = null;
		RunnableAfterSelection runAfterSelection = new RunnableAfterSelection() {
			@Override
			public void runSelection(String option) {
				if ("OK".equals(option)) {
					// Values are read only on OK, through getValue, so list and file fields return
					// objects rebuilt from their current labels; Cancel passes null.
					Object[] fieldNewValues = new Object[fieldItems.length];
					for (int i = 0; i < inputFields.length; i++)
						fieldNewValues[i] = inputFields[i].getValue();
					runAfterUpdate.runUpdate(fieldNewValues);
				} else if ("Cancel".equals(option))
					runAfterUpdate.runUpdate(null);
			}
		};
		if (frame == null) {
			JDialog dialog = new JDialog();
			dialog.setAlwaysOnTop(true);
			// Any outcome other than OK, including closing the window, reports null.
			if (JOptionPane.showConfirmDialog(dialog, displayPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
				runAfterSelection.runSelection("OK");
			else
				runAfterSelection.runSelection("Cancel");
		} else
			overlayPane = frame.showOverlayPane(displayPanel, title, StringContainer.OK_CANCEL_OPTIONS, false, queued, runAfterSelection, null);
		return overlayPane;
	}

	// optionItems - names of all options displayed
	// optionIcons - icons identifying options
	// optionDescriptions - names of all option descriptions
	// optionValues - values returned for each option (used for identification)
	// optionStatuses - initial selection of options
	// optionEnabilities - if option is disabled, it cannot be selected
	public static JPanel showCheckBoxSelectionDialog(final RunnableAfterUpdate runAfterUpdate, final SwingFullScreenFrame frame, String title, String message,
			Icon messageImage, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, final String[] optionValues, boolean[] optionStatuses,
			boolean[] optionEnabilities, final int selectedOptionsLimit, boolean enableCancel, boolean forceSelection, boolean queued) {
		// disable menu icons if forced
		if (!FeatureManager.MENUICONS_ENABLED.getValue().booleanValue())
			optionIcons = null;
		// conditions
		if ((optionIcons != null) && (optionItems.length != optionIcons.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionIcons' item's number [" + optionIcons.length + "]");
		// Icons are discarded above when the menu-icon feature is off, before these checks, so the
		// icon length is checked only when icons are on. optionValues is required; every supplied
		// array must match optionItems in length.
		if ((optionDescriptions != null) && (optionItems.length != optionDescriptions.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionDescriptions' item's number ["
					+ optionDescriptions.length + "]");
		if (optionItems.length != optionValues.length)
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionValues' item's number [" + optionValues.length + "]");
		if ((optionEnabilities != null) && (optionItems.length != optionEnabilities.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionEnabilities' item's number ["
					+ optionEnabilities.length + "]");
		if ((optionStatuses != null) && (optionItems.length != optionStatuses.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionStatuses' item's number ["
					+ optionStatuses.length + "]");
		// defaults
		if (optionEnabilities == null) {
			// Missing enabilities default to all options selectable.
			optionEnabilities = new boolean[optionItems.length];
			for (int i = 0; i < optionEnabilities.length; i++)
				optionEnabilities[i] = true;
		}
		if (optionStatuses == null) {
			// Missing statuses default to nothing ticked.
			optionStatuses = new boolean[optionItems.length];
			for (int i = 0; i < optionStatuses.length; i++)
				optionStatuses[i] = false;
		}
		// default selection
		if (forceSelection) {
			// With forceSelection and nothing preselected, the first enabled option is ticked;
			// e.g. enabilities {false, true, true} tick index 1. A caller-supplied statuses array
			// is changed in place, and if every option is disabled nothing is ticked.
			int selectedOptionsCounter = 0;
			for (int i = 0; i < optionStatuses.length; i++)
				if (optionStatuses[i])
					selectedOptionsCounter++;
			if (selectedOptionsCounter == 0)
				for (int i = 0; i < optionStatuses.length; i++)
					if (optionEnabilities[i]) {
						optionStatuses[i] = true;
						break;
					}
		}
		// list pane with labels and values
		JPanel listPane = new JPanel(new GridLayout(0, 1));
		listPane.setOpaque(false);
		// option checkboxes
		final JCheckBox[] optionCheckBoxes = new JCheckBox[optionItems.length];
		for (int i = 0; i < optionCheckBoxes.length; i++) {
			// Trailing spaces and the right border pad the label away from the next column.
			optionCheckBoxes[i] = new JCheckBox(optionItems[i] + "  ");
			optionCheckBoxes[i].setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			if (optionDescriptions != null)
				if ((optionDescriptions[i] != null) && !optionDescriptions[i].equals(""))
					optionCheckBoxes[i].setToolTipText(optionDescriptions[i]);
			if (!optionEnabilities[i])
				optionCheckBoxes[i].setEnabled(false);
			optionCheckBoxes[i].setSelected(optionStatuses[i]);
			// This listener only plays the click; selection limits are enforced by the listeners
			// added further down.
			optionCheckBoxes[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
				}
			});
			optionCheckBoxes[i].setFocusable(false);
			JPanel itemPanel = new JPanel();
			itemPanel.setOpaque(false);
			// A given, loadable icon sits left of its check box and toggles it on click when the
			// option is enabled; a load failure is logged and the option is shown without an icon.
			if ((optionIcons != null) && (optionIcons[i] != null))
				try {
					final JCheckBox itemCheckBoxFinal = optionCheckBoxes[i];
					Icon icon = SwingIconObjectProcessor.loadIcon(optionIcons[i]);
					JLabel iconLabel = new JLabel(icon);
					// Copied into a final local so the click listener sees this option's enabled
					// state.
					final boolean optionEnabled = optionEnabilities[i];
					if (optionDescriptions != null)
						if ((optionDescriptions[i] != null) && !optionDescriptions[i].equals(""))
							iconLabel.setToolTipText(optionDescriptions[i]);
					iconLabel.setFocusable(false);
					iconLabel.setEnabled(optionEnabled);
					MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
					iconLabel.addMouseListener(mouseAdapter);
					iconLabel.addMouseMotionListener(mouseAdapter);
					iconLabel.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent event) {
							if (optionEnabled) {
								SwingEffectSoundClipFactory.playClick();
								itemCheckBoxFinal.setSelected(!itemCheckBoxFinal.isSelected());
							}
						}
					});
					itemPanel.add(iconLabel);
				} catch (CannotLoadImageException e) {
					logger.warn("Could not load icon", e);
				}
			itemPanel.add(optionCheckBoxes[i]);
			listPane.add(itemPanel);
		}
		// set minimum size of entries
		Dimension minimumSize = new Dimension(ITEM_MIMUNIMSIZE.width, ITEM_MIMUNIMSIZE.height);
		// Widest and tallest check-box minimum across all options, never below 200x30; e.g.
		// minimums 180x22 and 240x24 give 240x30, applied to every box so the column is uniform.
		for (int i = 0; i < optionCheckBoxes.length; i++) {
			Dimension itemSize = optionCheckBoxes[i].getMinimumSize();
			minimumSize = new Dimension(FastMath.max(itemSize.width, minimumSize.width), FastMath.max(itemSize.height, minimumSize.height));
		}
		for (int i = 0; i < optionCheckBoxes.length; i++)
			setupItemSize(optionCheckBoxes[i], minimumSize);
		// single selection through button group, otherwise limit number of selected checkboxes
		if (selectedOptionsLimit <= 1) {
			ButtonGroup optionButtonGroup = new ButtonGroup();
			for (int i = 0; i < optionCheckBoxes.length; i++)
				optionButtonGroup.add(optionCheckBoxes[i]);
		} else if (selectedOptionsLimit < optionCheckBoxes.length) {
			// Each box gets a listener that recounts the ticked boxes after every click on it.
			for (int i = 0; i < optionCheckBoxes.length; i++) {
				final JCheckBox optionCheckBoxFinal = optionCheckBoxes[i];
				optionCheckBoxes[i].addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// E.g. limit 2 with two boxes ticked: ticking a third makes the count
						// reach 3, so the clicked box is unticked and a warning shown. The reset
						// is deferred with invokeLater so it runs after the current click has been
						// processed.
						int count = 0;
						for (int i = 0; i < optionCheckBoxes.length; i++) {
							if (optionCheckBoxes[i].isSelected())
								count++;
							if (count > selectedOptionsLimit) {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										optionCheckBoxFinal.setSelected(false);
										SwingMessageDialog.showWarningMessage(frame, "Only " + selectedOptionsLimit + " options can be selected simultaneously.");
									}
								});
								break;
							}
						}
					}
				});
			}
		}
		// assemble main pane
		JPanel displayPanel = new JPanel();
		displayPanel.setOpaque(false);
		displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.PAGE_AXIS));
		if (messageImage != null) {
			JPanel messageImagePanel = new JPanel();
			messageImagePanel.setOpaque(false);
			JLabel messageImageLabel = new JLabel(messageImage);
			messageImageLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
			messageImagePanel.add(messageImageLabel);
			displayPanel.add(messageImagePanel);
		}
		if (StringHelper.nonEmptyTrimmed(message)) {
			JPanel messagePanel = new JPanel();
			messagePanel.setOpaque(false);
			JLabel messageLabel = new JLabel(message);
			messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			messageLabel.setFont(SwingFontFactory.getDefaultTextFont(12, false, false, false));
			messagePanel.add(messageLabel);
			displayPanel.add(messagePanel);
		}
		if (listPane.getPreferredSize().height > MAXIMUM_LISTHEIGHT) {
			JScrollPane scrollPane = new JScrollPane(listPane);
			scrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
			scrollPane.setPreferredSize(new Dimension(listPane.getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width, MAXIMUM_LISTHEIGHT));
			displayPanel.add(scrollPane);
		} else
			displayPanel.add(listPane);
		// open dialog
		JPanel overlayPane = null;
		if (frame == null) {
			JDialog dialog = new JDialog();
			dialog.setAlwaysOnTop(true);
			// The blocking path titles the dialog "Options" whatever title is given; without
			// cancel only an OK button shows, and closing the window still reports null.
			if (JOptionPane.showConfirmDialog(dialog, displayPanel, "Options", enableCancel ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				// Values of the ticked boxes, read only when OK is chosen.
				String[] selectedOptions = constructUpdateObject(optionValues, optionCheckBoxes);
				runAfterUpdate.runUpdate(selectedOptions);
			} else
				runAfterUpdate.runUpdate(null);
		} else
			overlayPane = frame.showOverlayPane(displayPanel, title, enableCancel ? StringContainer.OK_CANCEL_OPTIONS : StringContainer.OK_OPTIONS, false, queued,
					new RunnableAfterSelection() {
						@Override
						public void runSelection(String option) {
							// In the overlay path only OK or Cancel reach the callback; any other
							// option is ignored.
							if ("OK".equals(option)) {
								String[] selectedOptions = constructUpdateObject(optionValues, optionCheckBoxes);
								runAfterUpdate.runUpdate(selectedOptions);
							} else if ("Cancel".equals(option))
								runAfterUpdate.runUpdate(null);
						}
					}, null);
		return overlayPane;
	}

	/**
	 * Collects optionValues[i] for every ticked box i in option order; e.g. values {"a","b","c"}
	 * with the second and third ticked give {"b","c"}. No ticks give an empty array, never null.
	 */
	private static String[] constructUpdateObject(String[] optionValues, JCheckBox[] optionCheckBoxes) {
		List<Object> selectedOptionsList = new ArrayList<Object>();
		for (int i = 0; i < optionCheckBoxes.length; i++)
			if (optionCheckBoxes[i].isSelected())
				selectedOptionsList.add(optionValues[i]);
		return selectedOptionsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
	}

	/**
	 * Each option is a button: clicking one closes the overlay and reports a one-element array
	 * holding that option's value, while the overlay's own Cancel button reports null. This dialog
	 * has no blocking path and calls frame directly, so frame must be non-null.
	 */
	public static JPanel showButtonSelectionDialog(final RunnableAfterUpdate runAfterUpdate, final SwingFullScreenFrame frame, String title, String message, Icon messageImage,
			String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, final String[] optionValues, boolean[] optionEnabilities, boolean queued) {
		// disable menu icons if forced
		if (!FeatureManager.MENUICONS_ENABLED.getValue().booleanValue())
			optionIcons = null;

		// Same length rules as the check-box dialog, with icons again dropped when the menu-icon
		// feature is off.
		if ((optionIcons != null) && (optionItems.length != optionIcons.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionIcons' item's number [" + optionIcons.length + "]");
		if ((optionDescriptions != null) && (optionItems.length != optionDescriptions.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionDescriptions' item's number ["
					+ optionDescriptions.length + "]");
		if (optionItems.length != optionValues.length)
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionValues' item's number [" + optionValues.length + "]");
		if ((optionEnabilities != null) && (optionItems.length != optionEnabilities.length))
			throw new IllegalArgumentException("The 'optionItems' item's number [lenght=" + optionItems.length + "] does not match 'optionEnabilities' item's number ["
					+ optionEnabilities.length + "]");
		// Missing enabilities default to every option clickable.
		if (optionEnabilities == null) {
			optionEnabilities = new boolean[optionItems.length];
			for (int i = 0; i < optionEnabilities.length; i++)
				optionEnabilities[i] = true;
		}

		// list pane with labels and values
		JPanel listPane = new JPanel(new GridLayout(0, 1));
		listPane.setOpaque(false);
		// option buttons
		final JButton[] optionButtons = new JButton[optionItems.length];
		for (int i = 0; i < optionButtons.length; i++) {
			optionButtons[i] = ComponentHelper.createUnsizedButton(optionItems[i]);
			SwingGuiStyle.applyRectangleButtonShaper(optionButtons[i]);
			if ((optionIcons != null) && (optionIcons[i] != null))
				try {
					optionButtons[i].setIcon(SwingIconObjectProcessor.loadIcon(optionIcons[i]));
				} catch (CannotLoadImageException e) {
					logger.warn("Could not load icon", e);
				}
			// Icon and text start at the leading edge, so labels line up down the column.
			optionButtons[i].setHorizontalAlignment(SwingConstants.LEADING);
			if (optionDescriptions != null)
				if ((optionDescriptions[i] != null) && !optionDescriptions[i].equals(""))
					optionButtons[i].setToolTipText(optionDescriptions[i]);
			if (!optionEnabilities[i])
				optionButtons[i].setEnabled(false);
			// Each button gets at least the 200x30 item floor.
			setupItemSize(optionButtons[i], ITEM_MIMUNIMSIZE);
			listPane.add(optionButtons[i]);
		}
		// assemble main pane
		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.PAGE_AXIS));
		displayPanel.setOpaque(false);
		if (messageImage != null) {
			JPanel messageImagePanel = new JPanel();
			messageImagePanel.setOpaque(false);
			JLabel messageImageLabel = new JLabel(messageImage);
			messageImageLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
			messageImagePanel.add(messageImageLabel);
			displayPanel.add(messageImagePanel);
		}
		if (StringHelper.nonEmptyTrimmed(message)) {
			JPanel messagePanel = new JPanel();
			messagePanel.setOpaque(false);
			JLabel messageLabel = new JLabel(message);
			messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			messageLabel.setFont(SwingFontFactory.getDefaultTextFont(12, false, false, false));
			messagePanel.add(messageLabel);
			displayPanel.add(messagePanel);
		}
		if (listPane.getPreferredSize().height > MAXIMUM_LISTHEIGHT) {
			JScrollPane scrollPane = new JScrollPane(listPane);
			scrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
			scrollPane.setPreferredSize(new Dimension(listPane.getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width, MAXIMUM_LISTHEIGHT));
			displayPanel.add(scrollPane);
		} else
			displayPanel.add(listPane);
		// open dialog
		JPanel overlayPane = frame.showOverlayPane(displayPanel, title, StringContainer.CANCEL_OPTIONS, false, queued, new RunnableAfterSelection() {
			@Override
			public void runSelection(String option) {
				// Only Cancel reaches this callback; option picks are handled by the button
				// listeners below.
				if ("Cancel".equals(option))
					runAfterUpdate.runUpdate(null);
			}
		}, null);
		// Listeners are attached only after the overlay exists, because each one must remove that
		// same pane before calling back.
		for (int i = 0; i < optionButtons.length; i++) {
			final String optionValue = optionValues[i];
			optionButtons[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					SwingEffectSoundClipFactory.playClick();
					// The pane is removed before runUpdate runs, so the callback finds the dialog
					// already closed.
					frame.removeOverlayPane(overlayPane);
					String[] selectedOptions = new String[] { optionValue };
					runAfterUpdate.runUpdate(selectedOptions);
				}
			});
		}
		return overlayPane;
	}

	/**
	 * Yes/no prompt: warning selects the warning icon, otherwise the question icon, which is
	 * wrapped in a BlinkingIcon tied to the label when the blinking feature is on. Without a frame
	 * it blocks, passes "Yes" or "No" to the callback (closing counts as "No") and returns null;
	 * with a frame the overlay shows the yes/no option set and forwards the chosen option
	 * unchanged.
	 */
	public final static JPanel showYesNoDialog(SwingFullScreenFrame frame, String title, String message, boolean warning, boolean queued, RunnableAfterSelection runAfterSelection) {
		JPanel overlayPane = null;
		JLabel label = new JLabel(message, SwingConstants.LEADING);
		Icon icon;
		if (warning)
			icon = UIManager.getIcon("OptionPane.warningIcon");
		else
			icon = UIManager.getIcon("OptionPane.questionIcon");
		Icon messageImage;
		if (FeatureManager.BLINKINGICON_ENABLED.getValue().booleanValue())
			messageImage = new BlinkingIcon(icon, 0.08f, label);
		else
			messageImage = icon;
		label.setIcon(messageImage);
		// The message sound plays before either kind of dialog appears.
		SwingEffectSoundClipFactory.playMessage();
		if (frame == null) {
			JDialog dialog = new JDialog();
			dialog.setAlwaysOnTop(true);

			if (JOptionPane.showConfirmDialog(dialog, label, title, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) {
				runAfterSelection.runSelection("Yes");
				return null;
			} else {
				runAfterSelection.runSelection("No");
				return null;
			}
		} else {
			overlayPane = frame.showOverlayPane(label, title, StringContainer.YES_NO_OPTIONS, false, queued, runAfterSelection, null);
			return overlayPane;
		}

	}

	/**
	 * Message with a single OK: run is invoked once the dialog ends, whatever option or close
	 * action ended it. The blocking path returns null, the overlay path the pane.
	 */
	public final static JPanel showOKDialog(final Runnable run, SwingFullScreenFrame frame, String title, String message, boolean queued) {
		JPanel overlayPane = null;
		JLabel messageLabel = new JLabel(message);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		messageLabel.setFont(SwingFontFactory.getDefaultTextFont(12, false, false, false));
		SwingEffectSoundClipFactory.playMessage();
		if (frame == null) {
			JDialog dialog = new JDialog();
			dialog.setAlwaysOnTop(true);
			JOptionPane.showConfirmDialog(dialog, messageLabel, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
			run.run();
			return null;
		} else
			overlayPane = frame.showOverlayPane(messageLabel, title, StringContainer.OK_OPTIONS, false, queued, new RunnableAfterSelection() {
				@Override
				public void runSelection(String option) {
					run.run();
				}
			}, null);
		return overlayPane;
	}

	/**
	 * Shows the message with the question icon and the caller's own option labels, forwarding the
	 * chosen label to runAfterSelection. There is no blocking path, so frame must be non-null; the
	 * sound plays after the overlay is shown.
	 */
	public final static JPanel showMultiButtonsDialog(RunnableAfterSelection runAfterSelection, SwingFullScreenFrame frame, String title, String message, String[] options, boolean queued) {
		JLabel label = new JLabel(message, SwingConstants.LEADING);
		Icon icon = UIManager.getIcon("OptionPane.questionIcon");
		Icon messageImage;
		if (FeatureManager.BLINKINGICON_ENABLED.getValue().booleanValue())
			messageImage = new BlinkingIcon(icon, 0.08f, label);
		else
			messageImage = icon;
		label.setIcon(messageImage);
		final JPanel overlayPanel = frame.showOverlayPane(label, title, options, false, queued, runAfterSelection, null);
		SwingEffectSoundClipFactory.playMessage();
		return overlayPanel;
	}

	/**
	 * Difficulty picker built on the check-box dialog with a limit of 1, so only one level can be
	 * ticked; the callback receives the chosen value string, such as "200", or null on cancel.
	 */
	public final static JPanel showCampaignDifficultySelectionDialog(RunnableAfterUpdate runAfterUpdate, SwingFullScreenFrame frame, long currentDifficulty, boolean impossibleDifficultyEnabled) {
		// names of difficulties
		String[] difficultyItems = { "Novice (Easy)", "Experienced (Normal)", "Master (Hard)", "Death Seeker (Impossible)" };
		// icons for difficulties
		IconObject[] difficultyIcons = new IconObject[] { new IconObject("novice.png", IconObject.FACTORY_MENUICONFACTORY), new IconObject("experienced.png", IconObject.FACTORY_MENUICONFACTORY),
				new IconObject("master.png", IconObject.FACTORY_MENUICONFACTORY), new IconObject("deathseeker.png", IconObject.FACTORY_MENUICONFACTORY) };
		// difficulties descriptions
		String[] difficultyDescriptions = {
				"<html><body><b>Difficulty: <u>NOVICE</u> (Easy)</b><br><br>Player will receive discounts when recruting units and can recruit<br>any number of units.<br>Permanent wounds are very rare.<br><br><b>AI players will employ only basic tactics and skills.</b><br><br><i>This level is recommended for casual players.</i><br></body></html>",
				"<html><body><b>Difficulty: <u>EXPERIENCED</u> (Normal)</b><br><br>Player will enjoy game without any advantages or handicaps.<br><br><b>This is default difficulty level suggested for all players.</b><br><br><i>This level is adequate for the experienced players</i><br></body></html>",
				"<html><body><b>Difficulty: <u>MASTER</u> (Hard)</b><br><br>AI player will have better units, thus player cannot rely on individual<br>advantage anymore. Teamwork and sound strategy are essential.<br><br><b>Your units will receive more experience and you will be able to</b><br><b>develop them further during campaign.</b><br><br><i>This level is not fair and only hardcore gamers should attempt it!</i><br><i>(this is default for Russian players as you guys are gluttons for punishment!)</i></body></html>",
				"<html><body><b>Difficulty: <u>DEATH SEEKER</u> (Impossible)</b><br><br>AI player will have unfair advantages and use all tricks and tactics.<br>Player's units will receive permanent wounds decreasing their abilities.<br><br><i>Death Seeker difficulty can be selected only upon start of new campaign.</i><br><i>Once lowered during campaign, Death Seeker difficulty will not be available.</i><br><br><b>SAVING GAME DURING BATTLES IS DISABLED</b><br><br><i>Playing game on this difficulty might result in frustration!</i><br></body></html>" };
		// values of difficulties selection
		String[] difficultyValues = { "-100", "0", "100", "200" };
		// selection given current difficulty
		boolean[] difficultySelection = new boolean[difficultyValues.length];
		// Preselects the entry whose numeric value equals currentDifficulty; e.g. 100 ticks the
		// third entry. An unlisted value such as 50 ticks nothing, and since selection is not
		// forced the dialog opens with no choice. The fourth entry is enabled only when
		// impossibleDifficultyEnabled is true.
		for (int i = 0; i < difficultyValues.length; i++)
			if (currentDifficulty == Long.parseLong(difficultyValues[i]))
				difficultySelection[i] = true;
			else
				difficultySelection[i] = false;
		// show selection of difficulty
		return showCheckBoxSelectionDialog(runAfterUpdate, frame, "Difficulty", "Select difficulty level:", null, difficultyItems, difficultyIcons, difficultyDescriptions,
				difficultyValues, difficultySelection, new boolean[] { true, true, true, impossibleDifficultyEnabled }, 1, true, false, false);
	}

	/**
	 * Trigger picker: every trigger must have a non-null parent level shared by all, otherwise
	 * IllegalArgumentException. Each kept trigger becomes a check-box option labelled with its
	 * text, valued by its type and described by its description, and the list allows a single
	 * choice.
	 */
	public static JPanel showTriggersSelectionDialog(RunnableAfterUpdate runAfterUpdate, SwingFullScreenFrame frame, TriggerObject[] selectTriggers, String message, Icon messageImage,
			CampaignTransferableData campaignData, boolean enableCancel, boolean forceSelection, boolean queued) {
		// list of selection items to be filled
		final List<String> selectionOptionItemsList = new ArrayList<String>();
		final List<String> selectionOptionValuesList = new ArrayList<String>();
		final List<String> selectionOptionDescriptionsList = new ArrayList<String>();
		final List<Boolean> selectionOptionEnabilitiesList = new ArrayList<Boolean>();
		// The first trigger's level becomes the reference every later trigger must match.
		String parentLevelName = null;
		// fill all selection list elements
		for (TriggerObject triggerObject : selectTriggers) {
			// selection triggers must all belong to the same level
			if (triggerObject.getParentLevelName() == null)
				throw new IllegalArgumentException("Selection triggers must be from the same level [" + parentLevelName + "]");
			if (parentLevelName == null)
				parentLevelName = triggerObject.getParentLevelName();
			else if (!parentLevelName.equals(triggerObject.getParentLevelName()))
				throw new IllegalArgumentException("Selection triggers must be from the same level [" + parentLevelName + "]");
			boolean hideWhenDisabled = triggerObject.isHiddenWhenDisabled();
			// Without campaign data every trigger is offered enabled.
			boolean canExecute = true;
			if (campaignData != null) {
				// count of executions of the trigger
				if (canExecute && (triggerObject.getExecutionsLimit() > 0)) {
					// A trigger with a positive limit is disabled once its recorded executions
					// reach it, and is then hidden; e.g. limit 1 with one recorded run removes it
					// from the list. A limit of 0 or less means no limit.
					int executionsCount = campaignData.getExecutionsCountTrigger(triggerObject.getParentLevelName(), triggerObject.getType());
					canExecute = (executionsCount < triggerObject.getExecutionsLimit());
					if (!canExecute)
						hideWhenDisabled = true;
				}
				// trigger condition
				if (canExecute && triggerObject.hasCondition())
					try {
						// Evaluated only while the trigger is still executable; a script error is
						// shown on the frame and drops the trigger entirely, even one that would
						// otherwise appear disabled.
						canExecute = campaignData.evaluateCondition(triggerObject.getCondition(), null);
					} catch (CannotProcessScriptException exception) {
						canExecute = false;
						frame.showError(exception);
						continue;
					}
			}
			// A disabled trigger stays in the list, unselectable, unless it is hidden when
			// disabled.
			if (canExecute || !hideWhenDisabled) {
				// add to the list of selection options
				selectionOptionEnabilitiesList.add(canExecute);
				selectionOptionItemsList.add(triggerObject.getText());
				selectionOptionValuesList.add(triggerObject.getType());
				String description = triggerObject.getDescription();
				// Descriptions become italic HTML tooltips with tabs removed and each "=BR="
				// turned into a line break; blank ones add null so no tooltip is set.
				if (StringHelper.nonEmptyTrimmed(description))
					selectionOptionDescriptionsList.add("<html><body><i>" + description.replaceAll("\t", "").replaceAll("=BR=", "<br>") + "</i></body></html>");
				else
					selectionOptionDescriptionsList.add(null);
			}
		}
		// fill arrays for options
		final String[] selectionOptionItems = selectionOptionItemsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		// The four lists grow together, so index i refers to the same trigger in every array.
		final String[] selectionOptionValues = selectionOptionValuesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		// If no trigger survives the filtering, the dialog opens with an empty list.
		final String[] selectionOptionDescriptions = selectionOptionDescriptionsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		// options enabilities
		boolean[] selectionOptionEnabilities = ArrayHelper.toBooleanArray(selectionOptionEnabilitiesList);
		// show selection dialog
		return showCheckBoxSelectionDialog(runAfterUpdate, frame, null, message, messageImage, selectionOptionItems, null, selectionOptionDescriptions, selectionOptionValues, null,
				selectionOptionEnabilities, 1, enableCancel, forceSelection, queued);
	}
}
