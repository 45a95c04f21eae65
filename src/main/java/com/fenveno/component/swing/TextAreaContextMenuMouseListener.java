/*
 * Shows a cut, copy, paste and delete pop-up menu for a text area when a mouse press or release is
 * the platform's pop-up trigger. The menu is built once, on first use. Before each showing it is
 * refreshed from the system clipboard and the area's current selection, which set the clipboard
 * label and enable only the actions that apply. Each menu action edits the text area directly and
 * moves text through SwingClipboardHelper.
 */
package com.fenveno.component.swing;

import com.fenveno.system.SwingClipboardHelper;
import com.fenveno.utils.StringHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class TextAreaContextMenuMouseListener implements MouseListener {

	final JTextArea		_parentTextArea;
	/**
	 * Created lazily on the first pop-up and reused afterwards.
	 */
	private PopupContextMenu	_contextMenu;

	private static final class PopupContextMenu extends JPopupMenu {

		private static final long		serialVersionUID	= 1L;

		private final JTextArea			_parentTextArea;
		private final JLabel			_clipboardLabel;

		private final JMenuItem			_cutMenuItem, _copyMenuItem, _pasteMenuItem, _deleteMenuItem, _cancelMenuItem;
		private final AtomicReference<String> _clipboardContent;

		public PopupContextMenu(JTextArea parent) {

			_clipboardLabel = new JLabel();

			_cutMenuItem = new JMenuItem("CUT");
			_copyMenuItem = new JMenuItem("COPY");
			_pasteMenuItem = new JMenuItem("PASTE");
			_deleteMenuItem = new JMenuItem("DELETE");
			_cancelMenuItem = new JMenuItem("Cancel");

			_clipboardContent = new AtomicReference<String>();

			_parentTextArea = parent;

			_clipboardLabel.setEnabled(false);
			_clipboardLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

			_cutMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Copies the selection to the clipboard first; replaceSelection with null then
					// removes it from the area.
					String copyText = _parentTextArea.getSelectedText();
					SwingClipboardHelper.setClipboardContent(copyText);
					_parentTextArea.replaceSelection(null);
				}
			});

			_copyMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					String copyText = _parentTextArea.getSelectedText();
					SwingClipboardHelper.setClipboardContent(copyText);
				}
			});

			_pasteMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					String content = SwingClipboardHelper.getClipboardContent();
					// Removes any selection first, so the pasted text takes its place at the
					// selection start.
					_parentTextArea.replaceSelection(null);
					int position = _parentTextArea.getSelectionStart();
					_parentTextArea.insert(content, position);
				}
			});

			_deleteMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					_parentTextArea.replaceSelection(null);
				}
			});

			_cancelMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					setVisible(false);
				}
			});

			add(_clipboardLabel);
			addSeparator();
			add(_cutMenuItem);
			add(_copyMenuItem);
			add(_pasteMenuItem);
			add(_deleteMenuItem);
			addSeparator();
			add(_cancelMenuItem);
		}

		public void updateContextMenu(String clipboardContent) {

			_clipboardContent.set(clipboardContent);

			String selectedText = _parentTextArea.getSelectedText();

			// A clipboard holding only whitespace counts as empty, shows "(EMPTY)" and disables
			// paste. Otherwise the label shows the text shortened by stripLongString with limit
			// 20.
			if (StringHelper.nonEmptyTrimmed(clipboardContent)) {
				_clipboardLabel.setText(StringHelper.stripLongString(clipboardContent, 20, true));
				_pasteMenuItem.setEnabled(true);
			}
			else {
				_clipboardLabel.setText("(EMPTY)");
				_pasteMenuItem.setEnabled(false);
			}

			// Cut, copy and delete are enabled only when the selection has non-whitespace text, so
			// a blank selection disables all three.
			if (StringHelper.nonEmptyTrimmed(selectedText)) {
				_cutMenuItem.setEnabled(true);
				_copyMenuItem.setEnabled(true);
				_deleteMenuItem.setEnabled(true);
			}
			else {
				_cutMenuItem.setEnabled(false);
				_copyMenuItem.setEnabled(false);
				_deleteMenuItem.setEnabled(false);
			}
		}
	}

	public TextAreaContextMenuMouseListener(JTextArea parent) {

		_parentTextArea = parent;
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// Both press and release are checked because platforms differ in which of them is the
		// pop-up trigger.
		if (e.isPopupTrigger())
			popupContexMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		if (e.isPopupTrigger())
			popupContexMenu(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private void popupContexMenu(MouseEvent e) {

		if (_contextMenu == null)
			_contextMenu = new PopupContextMenu(_parentTextArea);

		// The menu is refreshed with the current clipboard, then shown at the click point in the
		// text area's coordinates.
		_contextMenu.updateContextMenu(SwingClipboardHelper.getClipboardContent());
		_contextMenu.show(_parentTextArea, e.getX(), e.getY());
	}
}
