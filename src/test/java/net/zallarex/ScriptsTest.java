/*
 * Checks how scripts load: .java sources in the data folder are compiled at start, SharkScript and
 * CommandExecutor classes get commands, Listener classes get events, and forbidden calls, compile
 * errors and runtime exceptions each stop only their own script. The sources carry no imports, so
 * they pass only if the loader supplies those types. shark is shared with AdminTest.
 */
package net.zallarex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ScriptsTest {

    /**
     * The body goes inside the class ahead of execute, so it may add fields and methods. The reply
     * is the name, a space and the comma-joined arguments: shark("Hi", "") answers "/hi a b" with
     * "Hi a,b" and a bare "/hi" with "Hi " and its trailing space, which the tests match.
     */
    static String shark(String name, String body) {
        return "public class " + name + " implements SharkScript {\n" + body
                + "\n    public void execute(CommandSender sender, String[] args) {"
                + " sender.sendMessage(\"" + name + " \" + String.join(\",\", args)); }\n}\n";
    }

    @Test
    void scriptsLoadAtStartAndRootScriptsMoveIntoScripts() throws Exception {
        // Second.java sits in the data folder's root and is expected to be moved into scripts/;
        // Third declares a package and still answers as /third.
        try (TestServer t = new TestServer().write("scripts/First.java", shark("First", ""))
                .write("Second.java", shark("Second", ""))
                .write("scripts/Third.java", "package my.tools;\n" + shark("Third", "")).start()) {
            assertTrue(t.output().contains("Loaded script §fFirst.java"));
            assertTrue(t.output().contains("Loaded script §fSecond.java"));
            assertTrue(Files.exists(t.data.resolve("scripts/Second.java")));
            assertTrue(t.run("/first x").contains("[Player] First x"));
            assertTrue(t.run("/third").contains("[Player] Third "));
        }
    }

    @Test
    void sharkScriptCommandNameAliasesPrefixPermissionAndEnable() throws Exception {
        String greet = shark("Greet", """
                    public void enable() { SwiftCode.getInstance().getLogger().info("Greet enabled"); }
                    public String getCommand() { return "greet"; }
                    public String[] getAliases() { return new String[] {"hey"}; }
                    public String getPermission() { return "greet.use"; }
                """);
        // Greet names its command, alias and permission and logs from enable; each name also works
        // behind the "swiftcode:" prefix. Plain's empty command name still gives /plain, and the
        // sender without permissions is refused greet.
        try (TestServer t = new TestServer().write("scripts/Greet.java", greet)
                .write("scripts/Plain.java", shark("Plain", "public String getCommand() { return \"\"; }")).start()) {
            assertTrue(t.output().contains("Greet enabled"));
            assertTrue(t.run("/greet a b").contains("[Player] Greet a,b"));
            assertTrue(t.run("/hey").contains("[Player] Greet "));
            assertTrue(t.run("/swiftcode:hey 1").contains("[Player] Greet 1"));
            assertTrue(t.run("/swiftcode:greet 2").contains("[Player] Greet 2"));
            assertTrue(t.run("/plain c").contains("[Player] Plain c"));
            String denied = t.denied("greet x");
            assertTrue(denied.contains("[Denied] §cYou do not have permission"));
            assertFalse(denied.contains("Greet x"));
        }
    }

    @Test
    void commandExecutorScriptGetsSenderLabelAndArgs() throws Exception {
        try (TestServer t = new TestServer().write("scripts/Echo.java", """
                public class Echo implements CommandExecutor {
                    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                        sender.sendMessage(command.getName() + " " + label + " " + Arrays.toString(args));
                        return true;
                    }
                }
                """).start()) {
            assertTrue(t.run("/echo 1 2").contains("[Player] echo echo [1, 2]"));
            // The label keeps the "swiftcode:" prefix as typed while the command's name stays
            // "echo", and no arguments give an empty array.
            assertTrue(t.run("/swiftcode:echo").contains("[Player] echo swiftcode:echo []"));
        }
    }

    @Test
    void listenerScriptReceivesFiredEvents() throws Exception {
        try (TestServer t = new TestServer().write("scripts/Watch.java", """
                public class Watch implements Listener {
                    @EventHandler
                    public void onClick(InventoryClickEvent e) { e.getWhoClicked().sendMessage("Watch saw " + e.getSlot()); }
                }
                """).start()) {
            // Clicking slot 15 of the manager fires the click event the script handles.
            assertTrue(t.run("/swiftcode gui", "click 15").contains("[Player] Watch saw 15"));
        }
    }

    @Test
    void forbiddenCallIsRejectedAndOthersLoad() throws Exception {
        // Evil calls System.exit from an instance initializer and is rejected before compiling, so
        // no class file appears; Mem splits Runtime.getRuntime() across lines and is still
        // rejected, while Good loads.
        try (TestServer t = new TestServer().write("scripts/Evil.java", shark("Evil", "{ System.exit(1); }"))
                .write("scripts/Mem.java", shark("Mem", "long free = Runtime\n        .getRuntime()\n        .freeMemory();"))
                .write("scripts/Good.java", shark("Good", "")).start()) {
            assertTrue(t.output().contains("Contains forbidden keyword [System.exit]"));
            assertTrue(t.output().contains("Script Evil.java rejected by Security Scanner."));
            assertTrue(t.output().contains("Script Mem.java rejected by Security Scanner."));
            assertFalse(Files.exists(t.data.resolve("compiled/Evil.class")));
            assertTrue(t.run("/evil").contains("Unknown command"));
            assertTrue(t.run("/good").contains("[Player] Good "));
        }
    }

    @Test
    void compileErrorIsLoggedAndOthersLoad() throws Exception {
        try (TestServer t = new TestServer().write("scripts/Broken.java", shark("Broken", "int x = \"no\";"))
                .write("scripts/Good.java", shark("Good", "")).start()) {
            assertTrue(t.output().contains("Compilation failed for Broken.java"));
            assertTrue(t.run("/good").contains("[Player] Good "));
        }
    }

    @Test
    void throwingScriptSendsErrorReportAndServerGoesOn() throws Exception {
        try (TestServer t = new TestServer().write("scripts/Boom.java", """
                public class Boom implements SharkScript {
                    public void execute(CommandSender sender, String[] args) {
                        throw new IllegalStateException("boom!");
                    }
                }
                """).start()) {
            // The 3 checked below counts Boom's source rows down to the throw statement; the
            // console command afterwards shows the server still answers.
            String out = t.run("/boom");
            assertTrue(out.contains("Dosya: §fBoom.java"));
            assertTrue(out.contains("Satır: §e3"));
            assertTrue(out.contains("Hata Türü: §cIllegalStateException"));
            assertTrue(out.contains("Detay: §7boom!"));
            assertTrue(t.run("swiftcode").contains("§7v1.1"));
        }
    }
}
