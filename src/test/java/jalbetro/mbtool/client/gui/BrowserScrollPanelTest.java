/*
 * Drives a three-column panel of 20 entries, recording each activated index, through hit testing,
 * keyboard moves and scrolling.
 */
package jalbetro.mbtool.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BrowserScrollPanelTest {
	private final List<Integer> activated = new ArrayList<>();
	// 3 columns of 60x20 cells with 4-pixel gaps at (10, 20); 20 entries fill 7 rows, 164 pixels, so 64 scroll.
	private final BrowserScrollPanel panel = new BrowserScrollPanel(10, 20, 200, 100, 3, 20, 4, Component.m_237119_()) {
		@Override protected Component entryNarration(int index) { return Component.m_237119_(); }
		@Override protected void renderEntry(GuiGraphics graphics, int index, int x, int y, int w, int h, boolean hovered) {}
		@Override protected void activateEntry(int index) { activated.add(index); }
	};

	{
		panel.setItemCount(20);
	}

	@Test
	void hitTestingSkipsGapsScrollbarAndMissingEntries() {
		assertEquals(0, panel.hoveredIndex(10, 20));
		assertEquals(1, panel.hoveredIndex(74, 39));
		assertEquals(-1, panel.hoveredIndex(71, 25));
		assertEquals(-1, panel.hoveredIndex(15, 41));
		assertEquals(-1, panel.hoveredIndex(201, 25));
		panel.setScroll(24);
		// 24 pixels is one row plus its gap, so the top row now holds indexes 3 to 5.
		assertEquals(3, panel.hoveredIndex(10, 20));
		panel.setScroll(64);
		// y 105 is content y 149 in row 6, whose third cell would be index 20, past the last
		// entry.
		assertEquals(-1, panel.hoveredIndex(138, 105));
		panel.m_5716_(74, 105);
		assertEquals(List.of(19), activated);
	}

	@Test
	void keysMoveOnlyWhenFocusedStopAtTheEndsAndScrollTheSelectionIntoView() {
		assertFalse(panel.m_7933_(GLFW.GLFW_KEY_DOWN, 0, 0));
		panel.m_93692_(true);
		// Each row is the key, the index Enter then activates, and the scroll; a page is four
		// 24-pixel rows, and the scroll only moves to show the selection: row 5 ending at 140
		// gives 40.
		int[][] moves = {{GLFW.GLFW_KEY_RIGHT, 1, 0}, {GLFW.GLFW_KEY_UP, 0, 0}, {GLFW.GLFW_KEY_DOWN, 3, 0},
				{GLFW.GLFW_KEY_RIGHT, 4, 0}, {GLFW.GLFW_KEY_PAGE_DOWN, 16, 40}, {GLFW.GLFW_KEY_END, 19, 64},
				{GLFW.GLFW_KEY_RIGHT, 19, 64}, {GLFW.GLFW_KEY_PAGE_UP, 7, 48}, {GLFW.GLFW_KEY_HOME, 0, 0}};
		for (int[] move : moves) {
			panel.m_7933_(move[0], 0, 0);
			panel.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
			assertEquals(move[1], activated.get(activated.size() - 1));
			assertEquals(move[2], panel.getScroll());
		}
		assertFalse(panel.m_7933_(GLFW.GLFW_KEY_A, 0, 0));
	}

	@Test
	void scrollingByValueWheelAndScrollbarIsClampedToTheContent() {
		panel.setScroll(-5);
		assertEquals(0, panel.getScroll());
		panel.setScroll(1000);
		assertEquals(64, panel.getScroll());
		assertFalse(panel.m_6050_(5, 50, 1));
		// One wheel notch up moves back by a row and its gap, 64 to 40.
		panel.m_6050_(50, 50, 1);
		assertEquals(40, panel.getScroll());
		// The thumb is 60 high; a click on the bare track centres it on the cursor.
		panel.setScroll(0);
		// y 80 is 60 into the track; centring the 60-pixel thumb puts its top at 30 of the 40 it
		// can travel, and 30/40 of 64 is 48.
		panel.m_5716_(207, 80);
		assertEquals(48, panel.getScroll());
		panel.m_7979_(207, 300, 0, 0, 190);
		assertEquals(64, panel.getScroll());
		panel.m_7979_(207, -50, 0, 0, -350);
		assertEquals(0, panel.getScroll());
		panel.m_7691_(207, 0);
		// After the release, drags are no longer taken by the scrollbar.
		assertFalse(panel.m_7979_(207, 300, 0, 0, 300));
	}
}
