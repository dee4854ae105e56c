/*
 * Builds two chest menus and handles clicks in both from one listener, which tells them apart only
 * by the colored view title. The main menu offers reload, the scripts view and close, plus a
 * slot-8 marker showing whether the SwiftCodeAPI plugin is enabled. The scripts view lists one
 * paper item per script; clicking one toggles that script by its color-stripped display name and
 * rebuilds the view. Each instance registers itself as a listener when constructed.
 */
package net.zallarex;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiManager implements Listener {

    private final SwiftCode plugin;
    /**
     * Titles are compared after color translation, so any other inventory whose rendered title
     * matches one of these is handled as this menu.
     */
    private final String GUI_TITLE = "§8SwiftCode Manager";
    private final String SCRIPTS_GUI_TITLE = "§8SwiftCode Scripts";
    private static final String GITHUB_URL = "https://downloads.example/SwiftCodeAPI";

    public GuiManager(SwiftCode plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void openGui(Player player) {
        // Three rows give 27 slots; the buttons sit at 11, 13 and 15 in the middle row.
        Inventory gui = createGui(GUI_TITLE, 3);

        // Background
        fill(gui, createItem(Material.BLACK_STAINED_GLASS_PANE, " "));

        // Buttons
        setSlot(gui, 13, createItem(Material.EMERALD_BLOCK, "&a&lRELOAD",
                "&7Click to reload all scripts", "&7and configuration."));

        // Both counts come from the script map when the menu opens and are not updated while it
        // stays open.
        setSlot(gui, 11, createItem(Material.WRITABLE_BOOK, "&e&lSCRIPTS",
                "&7Manage loaded scripts.", "",
                "&7Active: &f" + plugin.getScriptManager().getScripts().values().stream().filter(s -> s.enabled).count(),
                "&7Total: &f" + plugin.getScriptManager().getScripts().size(), "", "&eClick to view scripts!"));

        setSlot(gui, 15, createItem(Material.BARRIER, "&cClose Manager"));

        // 🛡️ API STATUS INDICATOR (Slot 8)
        ItemStack apiStatus;
        // The plugin state is checked again on click, so the marker may be out of date, but the
        // click action is not.
        boolean apiActive = Bukkit.getPluginManager().isPluginEnabled("SwiftCodeAPI");
        if (apiActive) {
            apiStatus = createItem(Material.LIME_STAINED_GLASS_PANE, "&a&l✔ API BAĞLI",
                    "&7Sürüm: &fv1.0",
                    "&7Durum: &aAktif",
                    "",
                    "&7Tüm özellikler kullanılabilir.",
                    "&aSistem tam güç çalışıyor.");
        } else {
            apiStatus = createItem(Material.RED_STAINED_GLASS_PANE, "&c&l✖ API EKSİK",
                    "&7Swift.* metodları çalışmaz.",
                    "&7Gelişmiş özellikler devre dışı.",
                    "",
                    "&eİndirmek için TIKLA!");
        }
        // Slot 8 is the right end of the top row and overwrites the background pane placed there.
        gui.setItem(8, apiStatus);

        player.openInventory(gui);
        if (apiActive) {
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.2f);
        }
    }

    public void openScriptsGui(Player player) {
        // Rows are ceil(scripts / 9) plus the back-button row, clamped to 3..6. For example, 19
        // scripts give 3 + 1 = 4 rows. Only (rows - 1) * 9 scripts fit, at most 45, and the rest
        // are not listed.
        int rows = (int) Math.ceil(plugin.getScriptManager().getScripts().size() / 9.0) + 1;
        if (rows < 3)
            rows = 3;
        if (rows > 6)
            rows = 6;

        Inventory gui = createGui(SCRIPTS_GUI_TITLE, rows);

        int slot = 0;
        for (ScriptManager.ScriptInfo script : plugin.getScriptManager().getScripts().values()) {
            // Example: with 6 rows the loop stops after 45 scripts, keeping slots 45 to 53 free.
            if (slot >= (rows * 9) - 9)
                break; // Leave last row for back button

            String color = script.enabled ? "&a" : "&c";
            ItemStack item = createItem(Material.PAPER, color + script.name,
                    "&7Status: " + (script.enabled ? "&a&lENABLED" : "&c&lDISABLED"), "",
                    "&eClick to toggle!");
            if (script.enabled) {
                // An enchantment with its tooltip hidden makes enabled scripts glow without
                // showing any enchantment text.
                item.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
                ItemMeta meta = item.getItemMeta();
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
            }

            // Items are placed in the map's iteration order, starting at slot 0.
            gui.setItem(slot++, item);
        }

        // rows * 9 - 5 is the middle of the last row, for example slot 31 when there are 4 rows.
        setSlot(gui, (rows * 9) - 5, createItem(Material.ARROW, "&cBack", "&7Return to Main Menu"));

        player.openInventory(gui);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        if (!title.equals(color(GUI_TITLE)) && !title.equals(color(SCRIPTS_GUI_TITLE)))
            return;

        // Cancelling before the other checks keeps every click in these menus from moving items,
        // including clicks on empty slots or in the player's inventory.
        e.setCancelled(true);

        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR)
            return;
        // Clicks in the player's own inventory below the menu do nothing.
        if (e.getRawSlot() >= e.getView().getTopInventory().getSize())
            return;

        Player p = (Player) e.getWhoClicked();
        // Because of the raw-slot check above, this index is a position in the menu itself.
        int slot = e.getSlot();

        if (title.equals(color(GUI_TITLE))) {
            // Main Menu Logic
            // Slot 8 - API Status
            if (slot == 8) {
                // Uses the plugin's current state, not the marker drawn when the menu opened.
                if (!Bukkit.getPluginManager().isPluginEnabled("SwiftCodeAPI")) {
                    p.closeInventory();
                    p.sendMessage("");
                    p.sendMessage(color("&c&l✖ SwiftCodeAPI eksik!"));
                    p.sendMessage(color("&7Swift.* metodları kullanılamaz."));
                    p.sendMessage("");

                    net.md_5.bungee.api.chat.TextComponent message = new net.md_5.bungee.api.chat.TextComponent(
                            net.md_5.bungee.api.ChatColor.GREEN + "» "
                                    + net.md_5.bungee.api.ChatColor.AQUA
                                    + net.md_5.bungee.api.ChatColor.UNDERLINE + "GitHub'dan İndir");
                    message.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(
                            net.md_5.bungee.api.chat.ClickEvent.Action.OPEN_URL,
                            GITHUB_URL));
                    message.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(
                            net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                            new net.md_5.bungee.api.chat.ComponentBuilder(
                                    net.md_5.bungee.api.ChatColor.GREEN + "SwiftCodeAPI'yi indirmek için tıkla!")
                                    .create()));

                    // Sent through spigot() because a plain string message cannot carry the click
                    // and hover events.
                    p.spigot().sendMessage(message);
                    p.sendMessage("");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                } else {
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
                }
                return;
            }

            if (slot == 13) {
                // Reload Action
                p.closeInventory();
                // The reload runs as if the player had typed the command, so it goes through that
                // command's normal handling.
                p.performCommand("swiftcode reload");
            } else if (slot == 11) {
                openScriptsGui(p);
            } else if (slot == 15) {
                p.closeInventory();
            }
        } else if (title.equals(color(SCRIPTS_GUI_TITLE))) {
            // Scripts Menu Logic
            ItemStack item = e.getCurrentItem();
            // The Back button is recognized by item type plus the word "Back" in its display name,
            // not by its slot.
            if (item.getType() == Material.ARROW && item.getItemMeta().getDisplayName().contains("Back")) {
                openGui(p);
                return;
            }

            if (item.getType() == Material.PAPER) {
                // Recovers the script name by stripping the color prefix added when the item was
                // built.
                String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
                plugin.getScriptManager().toggleScript(name);
                // The view is rebuilt so the item's color, status line and glow show the new
                // state.
                openScriptsGui(p); // Refresh
                p.sendMessage(color("&eToggled script: &f" + name));
            }
        }
    }

    // --- Styled Helper Methods ---

    private static String color(String str) {
        // Null becomes an empty string, so callers never pass null on to the color translation.
        if (str == null)
            return "";
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    private static Inventory createGui(String title, int rows) {
        // The inventory has no holder, so the title is its only identifying mark for onClick.
        return Bukkit.createInventory(null, rows * 9, color(title));
    }

    private static void setSlot(Inventory gui, int slot, ItemStack item) {
        if (gui != null)
            gui.setItem(slot, item);
    }

    private static void fill(Inventory gui, ItemStack item) {
        if (gui == null)
            return;
        for (int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, item);
        }
    }

    private static ItemStack createItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Items such as AIR have no meta and are returned without a name or lore.
        if (meta == null)
            return item;

        if (name != null)
            meta.setDisplayName(color(name));
        if (lore != null && lore.length > 0) {
            // Each lore line is colored separately, and an empty string gives a blank line in the
            // tooltip.
            meta.setLore(Arrays.stream(lore).map(GuiManager::color).collect(Collectors.toList()));
        }

        item.setItemMeta(meta);
        return item;
    }
}
