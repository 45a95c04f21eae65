/*
 * Shows Swing file choosers for saving, loading or picking a folder. With no frame the chooser
 * opens as a modal dialog; with a frame it is embedded as an overlay in the full-screen frame. A
 * check-box picker can also be built from a folder listing. showFileSelectionDialog configures one
 * JFileChooser per call, makes its component tree transparent, adds a Delete button beside the
 * button whose text starts with "Open", and focuses the chooser's text field when its hierarchy
 * changes. In overlay mode the chooser's own approve and cancel actions check the selection, add
 * the expected extension, confirm overwrites, and only then pass the absolute path on and remove
 * the overlay.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ExtensionFileFilter;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class SwingFileDialog {
  /**
   * These constants choose the chooser mode. Any other value makes showFileSelectionDialog throw
   * IllegalArgumentException.
   */
  public static final int DIALOG_SAVEFILE = 1;
  public static final int DIALOG_OPENFILE = 2;
  public static final int DIALOG_SELECTFOLDER = 3;
  /**
   * Maximum length passed to StringHelper.createShortFolderLabel for paths shown in confirmation
   * messages.
   */
  private static final int SAVEFILELABEL_LENGTHLIMIT = 50;

  private static void showFileSelectionDialog(final RunnableAfterInput runAfterInput, final SwingFullScreenFrame frame, String defaultFolderPath, final String fileExtension, final int dialogType) {
    File defaultFolder = null;

    if (defaultFolderPath != null) {
      defaultFolder = new File(defaultFolderPath);
    }

    // The locale and UIManager entries are global and are set before the chooser is constructed,
    // so this chooser and later ones pick them up. The earlier read-only value is copied onto this
    // chooser as a client property.
    JFileChooser.setDefaultLocale(Locale.US);
    UIManager.put("FileChooser.cancelButtonText", "Cancel");
    final Boolean currentReadOnlyFlag = (Boolean)UIManager.getBoolean("FileChooser.readOnly");
    UIManager.put("FileChooser.readOnly", Boolean.TRUE);

    final JFileChooser chooser;

    // A null or missing folder falls back to the chooser's default directory.
    if (defaultFolder != null && FileProcessor.exists(defaultFolder)) {
      chooser = new JFileChooser(defaultFolder);
    } else {
      chooser = new JFileChooser();
    }

    chooser.putClientProperty("FileChooser.readOnly", currentReadOnlyFlag);
    chooser.setOpaque(false);
    applyOpaqueToTreeUISkipScrollPane(chooser, false);
    // This must run before setApproveButtonText below. The button is found by text starting with
    // "Open", which it only has before it is renamed.
    addDeleteButton(chooser, frame);
    // This fires on every hierarchy change, including when the chooser is added to a dialog or
    // overlay, and focuses the first text field found.
    chooser.addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent he) {
        grabFocusForTextField(chooser.getComponents(), null);
      }
    });

    if (fileExtension != null) {
      chooser.setFileFilter(new ExtensionFileFilter("(*." + fileExtension + ")", fileExtension));
    }

    final String title;

    if (dialogType == DIALOG_SAVEFILE) {
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setApproveButtonText("Save");
      // VK_UNDEFINED leaves the approve button without a keyboard mnemonic.
      chooser.setApproveButtonMnemonic(KeyEvent.VK_UNDEFINED);
      chooser.setApproveButtonToolTipText("Save current game.");
      title = "Save";
    } else if (dialogType == DIALOG_OPENFILE) {
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setApproveButtonText("Load");
      chooser.setApproveButtonMnemonic(KeyEvent.VK_UNDEFINED);
      chooser.setApproveButtonToolTipText("Load game.");
      title = "Load";
    } else if (dialogType == DIALOG_SELECTFOLDER) {
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
      chooser.setApproveButtonText("Select");
      chooser.setApproveButtonMnemonic(KeyEvent.VK_UNDEFINED);
      chooser.setApproveButtonToolTipText("Select folder.");
      title = "Select folder";
    } else {
      throw new IllegalArgumentException("Unknown dialog type [" + dialogType + "]");
    }

    // In modal mode, only an approved selection reaches runAfterInput. That path adds no extension
    // and runs no overwrite or existence check.
    if (frame == null) {
      int dialogValue = chooser.showDialog(null, title);

      if (dialogValue == JFileChooser.APPROVE_OPTION) {
        File selectedFile = chooser.getSelectedFile();
        runAfterInput.runInput(selectedFile.getAbsolutePath());
      }
    } else {
      // No option buttons are passed, so the chooser's own approve and cancel buttons drive the
      // overlay through the listener below.
      final JPanel overlayPane = frame.showOverlayPane(chooser, title, null, false, false, null, null);

      chooser.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SwingEffectSoundClipFactory.playClick();

          if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
            File selectedFile = chooser.getSelectedFile();

            if (selectedFile == null) {
              return;
            }

            // For example, with extension "sav", a typed "game" becomes "<dir>/game.sav", while
            // "game.sav" is kept as it is. If the file exists, the callback runs and the overlay
            // closes only after "Yes"; otherwise the overlay stays open.
            if (dialogType == DIALOG_SAVEFILE) { //save
              String selectedFilePath = selectedFile.getAbsolutePath();

              if (fileExtension != null && !selectedFilePath.endsWith("." + fileExtension)) {
                selectedFilePath += "." + fileExtension;
                selectedFile = new File(selectedFilePath);
              }

              final String selectedFilePathFinal = selectedFile.getAbsolutePath();

              if (selectedFile.exists() == true) {
                SwingSelectionDialog.showYesNoDialog(frame, "Save", "<html><body>" + StringHelper.createShortFolderLabel(selectedFilePath, SAVEFILELABEL_LENGTHLIMIT) + "<br>" +
                                                     "already exists and will be overwritten.<br>" +
                                                     "Are you sure?</body></html>", false, false,
                    new RunnableAfterSelection() {
                  public void runSelection(String option) {
                    if ("Yes".equals(option)) {
                      runAfterInput.runInput(selectedFilePathFinal);
                      frame.removeOverlayPane(overlayPane);
                    }
                  }
                }
                                                    );
              } else {
                runAfterInput.runInput(selectedFilePathFinal);
                frame.removeOverlayPane(overlayPane);
              }
            } else if (dialogType == DIALOG_OPENFILE) { // load file
              // The extension is appended only when the typed path is not an existing file. An
              // existing file without the extension is therefore loaded as it is.
              if (!selectedFile.exists() || !selectedFile.isFile()) {
                String selectedFilePath = selectedFile.getAbsolutePath();

                if (fileExtension != null && !selectedFilePath.endsWith("." + fileExtension)) {
                  selectedFilePath += "." + fileExtension;
                  selectedFile = new File(selectedFilePath);
                }
              }

              if (!selectedFile.exists() || !selectedFile.isFile()) {
                SwingMessageDialog.showWarningMessage(frame, "<html><body>" + selectedFile.getAbsolutePath() + "<br> " +
                                                      "cannot be found. Please check if file exists.</body></html>");
                return;
              } else {
                runAfterInput.runInput(selectedFile.getAbsolutePath());
                frame.removeOverlayPane(overlayPane);
              }
            } else if (dialogType == DIALOG_SELECTFOLDER) { // select folder
              // A missing path or a plain file shows a warning and leaves the overlay open for
              // another choice.
              if (!selectedFile.exists() || !selectedFile.isDirectory()) {
                SwingMessageDialog.showWarningMessage(frame, "<html><body>" + selectedFile.getAbsolutePath() + "<br> " +
                                                      "cannot be found. Please check if directory exists.</body></html>");
                return;
              } else {
                runAfterInput.runInput(selectedFile.getAbsolutePath());
                frame.removeOverlayPane(overlayPane);
              }
            }
          } else if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
            frame.removeOverlayPane(overlayPane);
            return;
          }
        }
      });
    }
  }

  public static final void showSaveFileDialog(RunnableAfterInput runAfterInput, SwingFullScreenFrame frame, String defaultFolder, String fileExtension) {
    showFileSelectionDialog(runAfterInput, frame, defaultFolder, fileExtension, DIALOG_SAVEFILE);
  }

  public static final void showLoadFileDialog(RunnableAfterInput runAfterInput, SwingFullScreenFrame frame, String defaultFolder, String fileExtension) {
    showFileSelectionDialog(runAfterInput, frame, defaultFolder, fileExtension, DIALOG_OPENFILE);
  }

  /**
   * A non-null extension also sets a file filter here, even though only directories can be
   * selected.
   */
  public static final void showSelectFolderDialog(RunnableAfterInput runAfterInput, SwingFullScreenFrame frame, String defaultFolder, String fileExtension) {
    showFileSelectionDialog(runAfterInput, frame, defaultFolder, fileExtension, DIALOG_SELECTFOLDER);
  }

  /**
   * Lists files in folderPath with the extension, sorted by File order. Each item shows the file
   * name and carries its absolute path as its value. Each additional option uses the same string
   * for both item and value. The callback receives exactly one chosen value, or null when there is
   * nothing to offer.
   */
  public static final void showFileSelectionCheckBoxDialog(final RunnableAfterSelection runAfterSelection, SwingFullScreenFrame frame, String message, String folderPath, String fileExtension, String[] additionalOptions) {
    File[] files = FileProcessor.listFiles(folderPath, fileExtension);

    if (additionalOptions.length == 0 && (files == null || files.length == 0)) {
      // With no files and no additional options, an error is shown and the callback still runs
      // with null, so callers must handle null.
      SwingMessageDialog.showErrorMessage(null, "Folder [" + folderPath + "] is empty or does not exist.");
      runAfterSelection.runSelection(null);

      return;
    }

    // a missing folder still offers the additional options
    if (files == null) {
      files = new File[0];
    }

    Arrays.sort(files);

    String[] optionItems = new String[files.length];
    String[] optionValues = new String[files.length];

    for (int i = 0; i < files.length; i++) {
      optionItems[i] = files[i].getName();
      optionValues[i] = files[i].getAbsolutePath();
    }

    for (String additionalOption : additionalOptions) {
      optionItems = ArrayHelper.addFirstElement(optionItems, additionalOption);
      optionValues = ArrayHelper.addFirstElement(optionValues, additionalOption);
    }

    SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
      public void runUpdate(Object[] update) {
        // Any result other than a single value is ignored, and then runSelection is not called.
        if (update == null || update.length != 1) return;
        runAfterSelection.runSelection((String)update[0]);
      }
    }, frame, message, null, null, optionItems, null, null, optionValues, null, null, 1, true, false, false
    );
  }

  /**
   * Sets opacity on every JComponent in the tree, including scroll panes themselves, but does not
   * descend into scroll panes. Their contents keep their own background.
   */
  private static void applyOpaqueToTreeUISkipScrollPane(Container component, boolean opaque) {
    int componentsCount = component.getComponentCount();

    for (int i = 0; i < componentsCount; i++) {
      Component childComponent = component.getComponent(i);

      if (childComponent instanceof JComponent) {
        ((JComponent)childComponent).setOpaque(opaque);
      }

      // children of scroll panes are left unchanged
      if (childComponent instanceof Container && !(childComponent instanceof JScrollPane)) {
        applyOpaqueToTreeUISkipScrollPane((Container)childComponent, opaque);
      }
    }
  }

  /**
   * Searches depth-first through nested JPanels only. The first text field found at a level
   * optionally receives injectValue, then takes focus, and the search at that level ends.
   */
  private static void grabFocusForTextField(Component[] components, String injectValue) {
    for (Component component : components) {
      if (!(component instanceof JTextField)) {
        if (component instanceof JPanel) {
          JPanel panel = (JPanel)component;
          grabFocusForTextField(panel.getComponents(), injectValue);
        }

        continue;
      }

      JTextField textField = (JTextField)component;

      if (injectValue != null) {
        textField.setText(injectValue);
      }

      textField.grabFocus();

      return;
    }
  }

  /**
   * Adds a Delete button that deletes the selected existing file after a Yes/No confirmation. It
   * then clears the text field and rescans the directory so the list updates. A failed delete is
   * reported through frame.showError.
   */
  private static void addDeleteButton(final JFileChooser chooser, final SwingFullScreenFrame frame) {
    addDeleteButton(chooser.getComponents(), null,
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SwingEffectSoundClipFactory.playClick();

          final File selectedFile = chooser.getSelectedFile();

          if (selectedFile == null || !selectedFile.exists()) return;

          final String selectedFilePath = selectedFile.getAbsolutePath();

          SwingSelectionDialog.showYesNoDialog(frame, "Save", "<html><body>" + StringHelper.createShortFolderLabel(selectedFilePath, SAVEFILELABEL_LENGTHLIMIT) + "<br>" +
                                               "will be deleted.<br>" +
                                               "Are you sure?</body></html>", false, false,
              new RunnableAfterSelection() {
            public void runSelection(String option) {
              if ("Yes".equals(option)) {
                try {
                  FileProcessor.deleteFile(selectedFile);
                  grabFocusForTextField(chooser.getComponents(), "");
                  chooser.rescanCurrentDirectory();
                } catch (Exception exception) {
                  frame.showError("File could not be deleted. Error: " + exception.getMessage());
                }
              }
            }
          });
        }
      }
                     );
  }

  /**
   * Returns -1 once the button is inserted, and each caller stops on -1. Buttons at the top level
   * are never matched because parent is null there. The Delete button goes at index 1 of the
   * matched button's own panel.
   */
  private static int addDeleteButton(Component[] components, JPanel parent, ActionListener deleteActionListener) {
    for (Component component : components) {
      if (component instanceof JButton) {
        JButton button = (JButton)component;

        if (parent != null && button.getText() != null && button.getText().startsWith("Open")) {
          JButton deleteButton = new JButton("Delete");
          deleteButton.addActionListener(deleteActionListener);
          parent.add(deleteButton, 1);

          return -1;
        }
      } else if (component instanceof JPanel) {
        JPanel panel = (JPanel)component;

        if (addDeleteButton(panel.getComponents(), panel, deleteActionListener) == -1) return -1;
      }
    }

    return 0;
  }
}
