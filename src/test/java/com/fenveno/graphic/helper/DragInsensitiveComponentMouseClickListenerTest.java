/*
 * Feeds synthetic press and click events straight into DragInsensitiveComponentMouseClickListener,
 * which wraps a MouseInputAdapter that records what reaches it. A press always passes through; a
 * click is forwarded only when it lands near the preceding press. The limit comes from the
 * configured drag threshold, so a move of exactly that many pixels already counts as a drag.
 */
package com.fenveno.graphic.helper;

import com.fenveno.feature.manager.FeatureManager;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class DragInsensitiveComponentMouseClickListenerTest {

	@BeforeClass
	public static void setUpClass() {
		FeatureManager.initialize("test.properties");
	}

	/**
	 * A left-button event with one click, not a popup trigger, at the given position in the panel.
	 */
	private static MouseEvent event(JPanel panel, int id, int x, int y) {
		return new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * Dragging the map must not also click on it: a click ending a drag of the threshold or more is
	 * dropped, a click where the button went down reaches the map.
	 */
	@Test
	public void testClickAfterDragIsDropped() {
		final List<String> received = new ArrayList<String>();
		JPanel panel = new JPanel();
		DragInsensitiveComponentMouseClickListener listener = new DragInsensitiveComponentMouseClickListener(new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				received.add("pressed");
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				received.add("clicked");
			}
		});
		// Read from the loaded configuration, so the test follows whatever threshold is set.
		int threshold = FeatureManager.DRAGANDDROP_THRESHOLD.getValue().intValue();

		listener.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, 10, 10));
		// Ten plus the threshold against a press at 10 is a move of exactly the threshold, which
		// must count as a drag.
		listener.mouseClicked(event(panel, MouseEvent.MOUSE_CLICKED, 10 + threshold, 10));
		// Only the press arrived; the click was dropped.
		Assert.assertEquals(1, received.size());

		// A new press starts a new gesture, so the earlier drag does not affect this click.
		listener.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, 10, 10));
		listener.mouseClicked(event(panel, MouseEvent.MOUSE_CLICKED, 10, 10));
		Assert.assertEquals(java.util.Arrays.asList("pressed", "pressed", "clicked"), received);
	}
}
