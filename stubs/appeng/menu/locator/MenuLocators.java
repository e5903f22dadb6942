// Stand-in for AE2's menu locators.
package appeng.menu.locator;

public final class MenuLocators {
	private MenuLocators() {}

	public static MenuLocator forInventorySlot(int inventorySlot) {
		return player -> player.m_150109_().m_8020_(inventorySlot);
	}
}
