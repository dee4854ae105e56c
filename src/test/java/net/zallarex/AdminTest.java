/*
 * Exercises SwiftCode's admin side end to end: the /swiftcode command, reload, shutdown, the
 * manager and scripts menus, the Vault hook and the API status pane. Each test writes sources made
 * by ScriptsTest.shark into a TestServer, starts it, feeds command and "click N" lines through run
 * and checks what was printed meanwhile, where an opened menu lists each item as "slot N: MATERIAL
 * name [lore]". A click acts on whichever menu the previous line left open, so the order of run
 * calls matters.
 */
package net.zallarex;

import static net.zallarex.ScriptsTest.shark;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AdminTest {

    /** The slot of the menu item whose name ends in the given text, in what a menu opening printed. */
    static String slotOf(String out, String name) {
        // The pattern needs the slot number, a material, exactly one two-character colour code,
        // the name quoted literally by \Q...\E, then the " [" that opens the lore; for "  slot 12:
        // PAPER §aHi [§7Status..." and "Hi" it gives "12".
        Matcher m = Pattern.compile("slot (\\d+): \\w+ §.\\Q" + name + "\\E \\[").matcher(out);
        assertTrue(m.find(), name + " not in " + out);
        return m.group(1);
    }

    /**
     * A sender without permissions is refused and no reload starts; no argument prints the version
     * banner, and an unknown one prints the usage.
     */
    @Test
    void swiftcodeNeedsAdminAndGivesUsage() throws Exception {
        try (TestServer t = new TestServer().start()) {
            String denied = t.denied("swiftcode reload");
            assertTrue(denied.contains("[Denied] §cYou do not have permission"));
            assertFalse(denied.contains("Reloading"));
            assertTrue(t.run("/swiftcode").contains("[Player] §b§lSwiftCode §7v1.1"));
            assertTrue(t.run("/swiftcode what").contains("[Player] §7/swiftcode reload"));
        }
    }

    @Test
    void reloadCleansAndLoadsAddedEditedAndDeletedScripts() throws Exception {
        // Edit and Gone load at start; the steps below then change files under the running server,
        // so one reload must pick up an edit, a deletion, an addition and a new message.
        try (TestServer t = new TestServer().write("scripts/Edit.java", shark("Edit", ""))
                .write("scripts/Gone.java", shark("Gone", "")).start()) {
            // Only the reply literal changes, so "Edited " can only come from recompiled source.
            t.write("scripts/Edit.java", shark("Edit", "").replace("\"Edit \"", "\"Edited \""));
            Files.delete(t.data.resolve("scripts/Gone.java"));
            t.write("scripts/Added.java", shark("Added", ""));
            t.write("languages/messages_en.yml", "messages:\n  reload-success: 'done in %ms% ms'\n");
            String out = t.run("/swiftcode reload");
            assertTrue(out.contains("[Player] §eReloading SwiftCode..."));
            // 4 fits Edit and Gone each holding a plain and a "swiftcode:" key, as
            // SimpleCommandMap.register adds for a command without aliases; the \d+ below shows
            // %ms% was filled.
            assertTrue(out.contains("Deep Clean: Unregistered 4 command entries."));
            assertTrue(out.matches("(?s).*\\[Player] done in \\d+ ms.*"));
            assertTrue(t.run("/edit").contains("[Player] Edited "));
            assertTrue(t.run("/gone").contains("Unknown command"));
            assertTrue(t.run("/added").contains("[Player] Added "));
        }
    }

    /**
     * close comes before the asserts because the disable hook runs only at shutdown; run still
     * answers afterwards and shows the command gone.
     */
    @Test
    void shutdownDisablesScriptsAndUnregistersCommands() throws Exception {
        TestServer t = new TestServer().write("scripts/Bye.java",
                shark("Bye", "public void disable() { SwiftCode.getInstance().getLogger().info(\"Bye disabled\"); }")).start();
        t.close();
        assertTrue(t.output().contains("Bye disabled"));
        assertTrue(t.run("/bye").contains("Unknown command"));
    }

    @Test
    void guiOpensManagerForPlayerOnly() throws Exception {
        // One script makes the SCRIPTS lore read Active 1 and Total 1; slot 8 is the red pane
        // because no SwiftCodeAPI plugin is enabled, and the console gets the banner instead of a
        // menu.
        try (TestServer t = new TestServer().write("scripts/One.java", shark("One", "")).start()) {
            String out = t.run("/swiftcode gui");
            assertTrue(out.contains("[Player] opened inventory §8SwiftCode Manager"));
            assertTrue(out.contains("slot 11: WRITABLE_BOOK §e§lSCRIPTS [§7Manage loaded scripts., , §7Active: §f1, §7Total: §f1"));
            assertTrue(out.contains("slot 13: EMERALD_BLOCK §a§lRELOAD"));
            assertTrue(out.contains("slot 15: BARRIER §cClose Manager"));
            assertTrue(out.contains("slot 8: RED_STAINED_GLASS_PANE §c§l✖ API EKSİK"));
            String console = t.run("swiftcode gui");
            assertTrue(console.contains("[Console] §b§lSwiftCode §7v1.1"));
            assertFalse(console.contains("opened inventory"));
        }
    }

    @Test
    void managerClicksOpenReloadCloseAndLinkTheApi() throws Exception {
        // Slot 0 is empty, so its click is only cancelled; 22 returns from the scripts menu to the
        // manager before 8 is clicked, and 13 both closes and reloads.
        try (TestServer t = new TestServer().start()) {
            t.run("/swiftcode gui");
            String out = t.run("click 0");
            assertEquals("click cancelled: true", out.trim());
            assertTrue(t.run("click 11").contains("opened inventory §8SwiftCode Scripts"));
            t.run("click 22");
            out = t.run("click 8");
            assertTrue(out.contains("[Player] §c§l✖ SwiftCodeAPI eksik!"));
            assertTrue(out.contains("<https://downloads.example/SwiftCodeAPI>"));
            assertTrue(out.contains("sound ENTITY_VILLAGER_NO"));
            assertTrue(out.contains("click cancelled: true"));
            t.run("/swiftcode gui");
            out = t.run("click 13");
            assertTrue(out.contains("closed inventory"));
            assertTrue(out.contains("[Player] §eReloading SwiftCode..."));
            t.run("/swiftcode gui");
            assertTrue(t.run("click 15").contains("closed inventory"));
        }
    }

    @Test
    void scriptsMenuTogglesScriptsAndTheirCommands() throws Exception {
        // Hi is a SharkScript and Exec a CommandExecutor; toggled off, Exec keeps its command but
        // answers that it is disabled, while Hi's command is removed.
        try (TestServer t = new TestServer().write("scripts/Hi.java", shark("Hi", "")).write("scripts/Exec.java", """
                public class Exec implements CommandExecutor {
                    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                        sender.sendMessage("Exec ran");
                        return true;
                    }
                }
                """).start()) {
            t.run("/swiftcode gui");
            String out = t.run("click 11");
            // An enabled item is green and enchanted, printed as " (glint)"; the newline right
            // after the disabled item's lore rules that suffix out.
            assertTrue(out.contains(": PAPER §aHi [§7Status: §a§lENABLED, , §eClick to toggle!] (glint)"));
            out = t.run("click " + slotOf(out, "Exec"));
            assertTrue(out.contains(": PAPER §cExec [§7Status: §c§lDISABLED, , §eClick to toggle!]\n"));
            out = t.run("click " + slotOf(out, "Hi"));
            assertTrue(t.run("/exec").contains("[Player] §cThis script is currently disabled."));
            assertTrue(t.run("/hi").contains("Unknown command"));
            // Both slots come from the menu the previous click printed, so this holds only while
            // toggling keeps items in place.
            t.run("click " + slotOf(out, "Hi"), "click " + slotOf(out, "Exec"));
            assertTrue(t.run("/exec").contains("[Player] Exec ran"));
            assertTrue(t.run("/hi").contains("[Player] Hi "));
            assertTrue(t.run("click 22").contains("opened inventory §8SwiftCode Manager"));
        }
    }

    @Test
    void clicksInThePlayersOwnInventoryDoNothing() throws Exception {
        // Lookalikes of menu items sit in the player's own inventory; clicks 40 and 27, past the
        // menus' last items, are only cancelled, with no reload or toggle, as the still-working
        // /hi shows.
        try (TestServer t = new TestServer().write("scripts/Hi.java", shark("Hi", "")).start()) {
            ItemStack paper = new ItemStack(Material.PAPER);
            paper.getItemMeta().setDisplayName("§aHi");
            t.server.getPlayer().getInventory().setItem(0, paper);
            t.server.getPlayer().getInventory().setItem(13, new ItemStack(Material.EMERALD_BLOCK));
            t.run("/swiftcode gui");
            assertEquals("click cancelled: true", t.run("click 40").trim());
            t.run("click 11");
            assertEquals("click cancelled: true", t.run("click 27").trim());
            assertTrue(t.run("/hi").contains("[Player] Hi "));
        }
    }

    @Test
    void scriptWhoseEnableFailsStaysOffUntilEnabledAgain() throws Exception {
        // The static counter makes only the first enable call throw; the replace adds Listener so
        // the script also handles clicks.
        try (TestServer t = new TestServer().write("scripts/Flaky.java", shark("Flaky", """
                    static int tries;
                    public void enable() { if (tries++ == 0) throw new IllegalStateException("first try"); }
                    @EventHandler
                    public void onClick(InventoryClickEvent e) { e.getWhoClicked().sendMessage("Flaky saw"); }
                """).replace("SharkScript", "SharkScript, Listener")).start()) {
            assertTrue(t.output().contains("Error enabling script Flaky: first try"));
            // A failed enable registers neither command nor handler, so click 11 prints no "Flaky
            // saw"; toggling in the menu calls enable again, which now succeeds.
            assertTrue(t.run("/flaky").contains("Unknown command"));
            String out = t.run("/swiftcode gui", "click 11");
            assertFalse(out.contains("Flaky saw"));
            t.run("click " + slotOf(out, "Flaky"));
            assertTrue(t.run("click 5").contains("[Player] Flaky saw"));
            assertTrue(t.run("/flaky").contains("[Player] Flaky "));
        }
    }

    @Test
    void scriptsMenuListsEveryScriptAboveTheBackRow() throws Exception {
        TestServer t = new TestServer();
        for (int i = 1; i <= 19; i++) t.write("scripts/S" + i + ".java", shark("S" + i, ""));
        try (t) {
            t.start().run("/swiftcode gui");
            String out = t.run("click 11");
            // Limit -1 keeps a trailing empty piece, so pieces minus one counts the ": PAPER "
            // items; here Back sits at 31, while with fewer scripts slot 22 led back.
            assertEquals(19, out.split(": PAPER ", -1).length - 1);
            assertTrue(out.contains("slot 31: ARROW §cBack"));
        }
    }

    @Test
    void vaultEconomyIsHookedOnlyWhenRegistered() throws Exception {
        // Without a Vault plugin the hook is skipped and the static getEconomy stays null.
        try (TestServer t = new TestServer().start()) {
            assertTrue(t.output().contains("Vault not found or Economy not supported!"));
            assertNull(SwiftCode.getEconomy());
        }
        Economy economy = new Economy() {};
        // Vault is enabled and the Economy registered before start, since the hook runs at enable;
        // assertSame checks that the very same instance is handed out.
        try (TestServer t = new TestServer().plugin("Vault")) {
            t.server.getServicesManager().register(Economy.class, economy);
            t.start();
            assertTrue(t.output().contains("Vault Economy hooked!"));
            assertSame(economy, SwiftCode.getEconomy());
        }
    }

    @Test
    void apiStatusShowsConnectedWithSwiftCodeApi() throws Exception {
        // With a SwiftCodeAPI plugin enabled, slot 8 is the lime pane and its click plays the orb
        // sound instead of the red pane's reply.
        try (TestServer t = new TestServer().plugin("SwiftCodeAPI").start()) {
            assertTrue(t.output().contains("SwiftCodeAPI detected!"));
            assertTrue(t.run("/swiftcode gui").contains("slot 8: LIME_STAINED_GLASS_PANE §a§l✔ API BAĞLI"));
            String out = t.run("click 8");
            assertTrue(out.contains("sound ENTITY_EXPERIENCE_ORB_PICKUP"));
            assertFalse(out.contains("eksik"));
        }
    }
}
