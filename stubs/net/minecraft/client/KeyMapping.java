// Stand-in for Minecraft's key binding: held state and counted presses.
package net.minecraft.client;

public class KeyMapping {
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, int key, String category) {
	}

	public boolean m_90857_() { return down; }

	public boolean m_90859_() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	/** Host: the key goes down or up; going down counts one press, as the game counts it. */
	public void m_7249_(boolean value) {
		if (value && !down) clickCount++;
		down = value;
	}
}
