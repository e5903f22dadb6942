// Stand-in for FTB Quests' description editor: a toolbar over a multi-line text box.
package dev.ftb.mods.ftbquests.client.gui;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.gui.components.Whence;

public class MultilineTextEditorScreen extends BaseScreen {
	private final Panel toolbarPanel = new Panel(this);
	private final MultilineTextBox textBox = new MultilineTextBox(this);

	public MultilineTextEditorScreen(String text) {
		textBox.setText(text);
		add(toolbarPanel);
		add(textBox);
	}

	/**
	 * Only the toolbar is laid out here; FTB Quests also sizes the text box.
	 */
	@Override
	public void alignWidgets() { toolbarPanel.setPosAndSize(0, 0, width, 18); }

	private void insertAtEndOfLine(String text) {
		int end = textBox.getText().indexOf('\n', textBox.cursorPos());
		textBox.seekCursor(Whence.ABSOLUTE, end < 0 ? textBox.getText().length() : end);
		textBox.insertText(text);
	}
}
