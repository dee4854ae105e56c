// Stand-in for the Bukkit server API, written from SwiftCode's calls.
// The stand-in server's one player, an operator; what reaches it is printed.
package org.bukkit.entity;

import java.io.PrintStream;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's Player is an interface; here it is a class that prints messages, sounds and inventory
 * changes to the given stream with a "[Player] " prefix, which the tests search for.
 */
public class Player implements CommandSender {
    private final PrintStream out;
    private final Inventory inventory = new Inventory(36, "Player");
    private InventoryView view;

    public Player(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String message) { out.println("[Player] " + message); }

    /**
     * Every permission is granted here, where Bukkit checks the player's actual permissions.
     */
    @Override
    public boolean hasPermission(String name) { return true; }

    public boolean performCommand(String commandLine) {
        return Bukkit.getServer().dispatchCommand(this, commandLine);
    }

    /**
     * A fresh empty Location on each call; no position is kept.
     */
    public Location getLocation() { return new Location(); }

    /**
     * Only the sound is printed; location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("[Player] sound " + sound);
    }

    public Inventory getInventory() { return inventory; }

    /**
     * Gives null when no menu is open, whereas Bukkit always returns a view, the player's own
     * crafting view when nothing else is open.
     */
    public InventoryView getOpenInventory() { return view; }

    public InventoryView openInventory(Inventory inventory) {
        view = new InventoryView(inventory, this.inventory);
        out.println("[Player] opened inventory " + view.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            // Items without meta print nothing after the material, so they carry no name or lore
            // bracket.
            String name = item.getItemMeta() == null ? "" : item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore();
            out.println("  slot " + slot + ": " + item.getType() + " " + name + (item.getEnchantments().isEmpty() ? "" : " (glint)"));
        }
        return view;
    }

    public void closeInventory() {
        view = null;
        out.println("[Player] closed inventory");
    }

    /**
     * Bukkit's spigot() sends components to the client; here only the legacy text and, if present,
     * the click event's value in angle brackets are printed.
     */
    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            String link = component.getClickEvent() == null ? "" : " <" + component.getClickEvent().getValue() + ">";
            out.println("[Player] " + component.toLegacyText() + link);
        }
    }
}
