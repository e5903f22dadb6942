/*
 * Abstract grid widget that lays out itemCount cells in rows of columns and scrolls them
 * vertically by a pixel offset. Subclasses do the drawing, narration and activation of each cell.
 * setScroll clamps the offset to 0..maxScroll, and the thumb geometry, hover hit tests and entry
 * coordinates all read that one value. A keyboard index tracks the focused cell; clicks, keys and
 * narration all share it, and arrow keys scroll it into view. The static bevel helper is also used
 * by other themed widgets.
 */
package jalbetro.mbtool.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/** Themed, keyboard- and mouse-scrollable grid of tiles. */
public abstract class BrowserScrollPanel extends AbstractWidget {
	private static final int SCROLLBAR_WIDTH = 6;
	protected final int columns;
	protected final int cellWidth;
	protected final int cellHeight;
	protected final int gap;

	/**
	 * Changed only by setItemCount. It drives content height, key bounds and hit tests.
	 */
	private int itemCount;
	private double scroll;
	private boolean draggingScrollbar;
	private double grabOffset;
	/**
	 * -1 means no cell is focused. Otherwise it stays within 0..itemCount-1.
	 */
	private int keyboardIndex = -1;

	protected BrowserScrollPanel(int x, int y, int width, int height, int columns, int cellHeight, int gap,
			Component narration) {
		super(x, y, width, height, narration);
		this.columns = columns;
		this.cellHeight = cellHeight;
		this.gap = gap;
		// The scrollbar, a 4-pixel gutter and the gaps are taken off the width first. For example,
		// width 200, 3 columns and gap 4 give (200-6-4-8)/3 = 60. Integer division leaves any
		// remainder unused on the right.
		cellWidth = (width - SCROLLBAR_WIDTH - 4 - gap * (columns - 1)) / columns;
	}

	public void setItemCount(int count) {
		itemCount = count;
		// Clamps the focus into the new range, or sets it to -1 when the grid is empty. It then
		// goes back to the top, since the old offset may be past the new maxScroll.
		keyboardIndex = count == 0 ? -1 : Mth.m_14045_(keyboardIndex, 0, count - 1);
		setScroll(0);
	}

	public double getScroll() {
		return scroll;
	}

	public void setScroll(double value) {
		scroll = Mth.m_14008_(value, 0, maxScroll());
	}

	private int contentHeight() {
		// The row count is rounded up, and the last row has no trailing gap. For example, 7 items
		// in 3 columns with cellHeight 20 and gap 4 give 3*24-4 = 68. Zero items would give -4,
		// which the max turns into 0.
		return Math.max(0, ((itemCount + columns - 1) / columns) * (cellHeight + gap) - gap);
	}

	private int maxScroll() {
		return Math.max(0, contentHeight() - f_93619_);
	}

	private int thumbHeight() {
		// The thumb is sized in proportion to the visible share of the content, at least 12 and at
		// most f_93619_. For example, f_93619_ 100 over content 400 gives 25.
		return Math.min(f_93619_, Math.max(12, f_93619_ * f_93619_ / Math.max(f_93619_, contentHeight())));
	}

	private int thumbY() {
		// Maps scroll linearly onto the free track. The maxScroll check avoids dividing by zero
		// when nothing scrolls.
		return m_252907_() + (maxScroll() == 0 ? 0 : (int) (scroll / maxScroll() * (f_93619_ - thumbHeight())));
	}

	public int hoveredIndex(double mouseX, double mouseY) {
		// The scrollbar strip and its gutter never count as a cell.
		if (!m_5953_(mouseX, mouseY) || mouseX >= m_252754_() + f_93618_ - SCROLLBAR_WIDTH - 4) {
			return -1;
		}
		int localX = (int) (mouseX - m_252754_());
		int localY = (int) (mouseY - m_252907_() + scroll);
		int column = localX / (cellWidth + gap);
		int row = localY / (cellHeight + gap);
		// A point that falls in a gap between cells, or past the last column, hits nothing.
		if (column >= columns || localX % (cellWidth + gap) >= cellWidth
				|| localY % (cellHeight + gap) >= cellHeight) {
			return -1;
		}
		int index = row * columns + column;
		return index < itemCount ? index : -1;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_,
				GuiTheme.color(0xFF737373, 0xFF252525));
		// Whatever m_280588_ opens here is closed by m_280618_ in the finally block, even if a
		// subclass's renderEntry throws.
		graphics.m_280588_(m_252754_(), m_252907_(), m_252754_() + f_93618_ - SCROLLBAR_WIDTH - 3,
				m_252907_() + f_93619_);
		try {
			// Only rows that overlap the visible window are drawn. The +1 covers a row that is
			// partly cut off at the bottom.
			int firstRow = (int) scroll / (cellHeight + gap);
			int lastRow = Math.min((itemCount + columns - 1) / columns,
					(int) (scroll + f_93619_) / (cellHeight + gap) + 1);
			int hovered = hoveredIndex(mouseX, mouseY);
			for (int row = firstRow; row < lastRow; row++) {
				for (int col = 0; col < columns; col++) {
					int index = row * columns + col;
					if (index >= itemCount) {
						break;
					}
					renderEntry(graphics, index, m_252754_() + col * (cellWidth + gap),
							m_252907_() + row * (cellHeight + gap) - (int) scroll, cellWidth, cellHeight,
							hovered == index || (m_93696_() && keyboardIndex == index));
				}
			}
		} finally {
			graphics.m_280618_();
		}
		int barX = m_252754_() + f_93618_ - SCROLLBAR_WIDTH;
		graphics.m_280509_(barX, m_252907_(), barX + SCROLLBAR_WIDTH, m_252907_() + f_93619_,
				GuiTheme.color(0xFF373737, 0xFF1C1C1C));
		if (maxScroll() > 0) {
			int y = thumbY();
			// The thumb is drawn only when the content is taller than the panel.
			bevel(graphics, barX, y, SCROLLBAR_WIDTH, thumbHeight(), GuiTheme.color(0xFFC6C6C6, 0xFF606060), false);
		}
	}

	/**
	 * Fills the box, then draws a one-pixel light edge on the top and left and a dark edge on the
	 * right and bottom. selected swaps the two edges for a pressed look.
	 */
	public static void bevel(GuiGraphics graphics, int x, int y, int width, int height, int color, boolean selected) {
		graphics.m_280509_(x, y, x + width, y + height, color);
		int highlight = GuiTheme.color(0xFFFFFFFF, 0xFF808080);
		int shadow = GuiTheme.color(0xFF373737, 0xFF181818);
		int light = selected ? shadow : highlight;
		int dark = selected ? highlight : shadow;
		graphics.m_280509_(x, y, x + width - 1, y + 1, light);
		graphics.m_280509_(x, y, x + 1, y + height - 1, light);
		graphics.m_280509_(x + width - 1, y, x + width, y + height, dark);
		graphics.m_280509_(x, y + height - 1, x + width, y + height, dark);
	}

	@Override
	public void m_5716_(double mouseX, double mouseY) {
		if (mouseX >= m_252754_() + f_93618_ - SCROLLBAR_WIDTH) {
			if (maxScroll() > 0) {
				draggingScrollbar = true;
				// Grabbing the thumb keeps the point under the cursor fixed while dragging.
				// Clicking the track instead centres the thumb on the cursor.
				grabOffset = mouseY >= thumbY() && mouseY < thumbY() + thumbHeight()
						? mouseY - thumbY() : thumbHeight() / 2.0;
				dragScrollbar(mouseY);
			}
			return;
		}
		int index = hoveredIndex(mouseX, mouseY);
		if (index >= 0) {
			keyboardIndex = index;
			int x = entryX(index);
			int y = entryY(index);
			// A subclass can consume the click through clickEntry. Otherwise the cell is
			// activated.
			if (!clickEntry(index, x, y, cellWidth, cellHeight, mouseX, mouseY)) {
				activateEntry(index);
			}
		}
	}

	public int entryX(int index) {
		return m_252754_() + (index % columns) * (cellWidth + gap);
	}

	public int entryY(int index) {
		return m_252907_() + (index / columns) * (cellHeight + gap) - (int) scroll;
	}

	protected boolean clickEntry(int index, int x, int y, int width, int height, double mouseX, double mouseY) {
		return false;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	private void dragScrollbar(double mouseY) {
		// Turns the thumb's top position into an offset. For example, travel 75 and maxScroll 300
		// with the thumb top 30 pixels down give scroll 120.
		int travel = f_93619_ - thumbHeight();
		if (travel > 0) {
			setScroll((mouseY - m_252907_() - grabOffset) / travel * maxScroll());
		}
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (draggingScrollbar && button == 0) {
			dragScrollbar(mouseY);
			return true;
		}
		return false;
	}

	@Override
	public void m_7691_(double mouseX, double mouseY) {
		draggingScrollbar = false;
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (!m_5953_(mouseX, mouseY)) {
			return false;
		}
		// Each wheel step moves one row pitch, capped at 36 pixels.
		setScroll(scroll - delta * Math.min(36, cellHeight + gap));
		return true;
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		if (!m_93696_() || itemCount == 0) {
			return false;
		}
		// -1 is treated as 0, so the first key press starts from the first cell.
		int next = Math.max(0, keyboardIndex);
		switch (key) {
			case GLFW.GLFW_KEY_LEFT -> next--;
			case GLFW.GLFW_KEY_RIGHT -> next++;
			case GLFW.GLFW_KEY_UP -> next -= columns;
			case GLFW.GLFW_KEY_DOWN -> next += columns;
			case GLFW.GLFW_KEY_PAGE_UP -> next -= Math.max(1, f_93619_ / (cellHeight + gap)) * columns;
			case GLFW.GLFW_KEY_PAGE_DOWN -> next += Math.max(1, f_93619_ / (cellHeight + gap)) * columns;
			case GLFW.GLFW_KEY_HOME -> next = 0;
			case GLFW.GLFW_KEY_END -> next = itemCount - 1;
			case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_SPACE -> {
				activateEntry(next);
				return true;
			}
			default -> { return false; }
		}
		// Moves past either end land on the first or last cell.
		keyboardIndex = Mth.m_14045_(next, 0, itemCount - 1);
		// The offset changes only as far as needed to bring the focused row fully into view.
		int entryY = (keyboardIndex / columns) * (cellHeight + gap);
		if (entryY < scroll) {
			setScroll(entryY);
		} else if (entryY + cellHeight > scroll + f_93619_) {
			setScroll(entryY + cellHeight - f_93619_);
		}
		return true;
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
		// Falls back to the widget's own message while no cell is focused.
		output.m_169146_(NarratedElementType.TITLE, keyboardIndex >= 0 ? entryNarration(keyboardIndex) : m_6035_());
	}

	protected abstract Component entryNarration(int index);

	protected abstract void renderEntry(GuiGraphics graphics, int index, int x, int y, int width, int height,
			boolean hovered);

	protected abstract void activateEntry(int index);
}
