// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Player whoClicked;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * Raw slots number the open inventory first, then the player's own inventory below it.
     */
    public InventoryClickEvent(InventoryView view, Player whoClicked, int rawSlot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
    public int getSlot() { return inTop() ? rawSlot : rawSlot - view.getTopInventory().getSize(); }
    public ItemStack getCurrentItem() { return (inTop() ? view.getTopInventory() : view.getBottomInventory()).getItem(getSlot()); }
    private boolean inTop() { return rawSlot < view.getTopInventory().getSize(); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
