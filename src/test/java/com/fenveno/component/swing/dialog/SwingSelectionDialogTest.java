/*
 * Drives SwingSelectionDialog on the real event thread. Each test opens a dialog asynchronously
 * and polls from the test thread for the showing JDialog. It then clicks a button by its text and
 * reads what the dialog's callback stored in an AtomicReference. A sentinel object separates a
 * callback that never ran from one that stored null. The tests are skipped without a display.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.engine.campaign.SwingCampaignEngineTest;
import com.fenveno.feature.manager.FeatureManager;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The dialogs opened without a frame, as the editor does for a new board name, answered by a click. */
public class SwingSelectionDialogTest {

	/**
	 * Sentinel stored before each dialog opens, so a Cancel that hands null to the callback can be
	 * told apart from a callback that never fired.
	 */
	private static final Object NOT_CALLED = new Object();

	@Before
	public void setUp() {
		// Assume skips these tests, rather than failing them, when there is no display.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
	}

	/** Opens the dialog as its caller does, clicks the button with this text once it shows, and returns what the callback got. */
	private static Object answer(final AtomicReference<Object> result, Runnable open, String button) throws Exception {
		// Resets the shared reference so a value left by an earlier dialog cannot pass as this
		// one's answer.
		result.set(NOT_CALLED);
		// invokeLater rather than invokeAndWait, so a dialog that blocks until answered cannot
		// block the test thread that has to find and click it.
		SwingUtilities.invokeLater(open);
		// Polls every 100 ms for about ten seconds; the first showing JDialog found is taken as
		// the one just opened.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (final Window window : Window.getWindows())
				if ((window instanceof JDialog) && window.isShowing()) {
					final AbstractButton found = (AbstractButton) SwingCampaignEngineTest.find((JDialog) window,
							component -> (component instanceof AbstractButton) && button.equals(((AbstractButton) component).getText()));
					// The click runs on the event thread. When no button has the text, the dialog
					// is disposed so it does not stay open, and the assertion below then fails.
					SwingUtilities.invokeAndWait(() -> {
						if (found != null)
							found.doClick();
						else
							window.dispose();
					});
					Assert.assertNotNull(button, found);
					// Waiting on an empty task lets the events queued by the click run before the
					// result is read.
					SwingUtilities.invokeAndWait(() -> {
						// the dialog's answer has been handed on
					});
					return result.get();
				}
		}
		throw new AssertionError("no dialog shown");
	}

	@Test
	public void testOkOnlyAndCancelAnswers() throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		// a list without cancel offers OK alone, which reports the ticked option
		Object update = answer(result, () -> SwingSelectionDialog.showCheckBoxSelectionDialog(update1 -> result.set(update1), null, null, null, null, new String[] { "A" }, null,
				null, new String[] { "a" }, new boolean[] { true }, null, 1, false, true, false), "OK");
		// The callback receives an array of the chosen option values, here the one ticked value
		// "a".
		Assert.assertArrayEquals(new Object[] { "a" }, (Object[]) update);
		// Cancel reports null, as with a frame
		Assert.assertNull(answer(result, () -> SwingSelectionDialog.showInputSelectionDialog(input -> result.set(input), null, null, null, null, "name", true, false), "Cancel"));
		Assert.assertNull(answer(result, () -> SwingSelectionDialog.showInputSelectionDialog(update1 -> result.set(update1), null, null, null, null, new String[] { "Name" }, null,
				new Object[] { "name" }, null, null, false, false), "Cancel"));
	}

	@Test
	public void testFileFieldKeptWhenNoOtherIsChosen() throws Exception {
		File file = File.createTempFile("area", ".png");
		try {
			// Non-empty content, so the bytes handed back can be compared one by one.
			Files.write(file.toPath(), new byte[] { 1, 2, 3 });
			final TransferableFile given = TransferableFile.createTransferableFile(file);
			final AtomicReference<Object> result = new AtomicReference<Object>();
			Object[] update = (Object[]) answer(result, () -> SwingSelectionDialog.showInputSelectionDialog(update1 -> result.set(update1), null, null, null, null,
					new String[] { "File" }, null, new Object[] { given }, null, null, false, false), "OK");
			// Pressing OK without choosing another file hands back the given file with its content
			// unchanged.
			Assert.assertArrayEquals(new byte[] { 1, 2, 3 }, ((TransferableFile) update[0]).getContent());
		} finally {
			file.delete();
		}
	}
}
