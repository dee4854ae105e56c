/*
 * Checks that enabling writes config.yml and the English messages file, logs its start and answers
 * the console, and that LangManager.get fills placeholders and names a missing key.
 */
package net.zallarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.zallarex.config.LangManager;

class StartTest {

    @Test
    void enableWritesConfigAndMessagesAndAnswersUsage() throws Exception {
        try (TestServer t = new TestServer().start()) {
            assertTrue(Files.isRegularFile(t.data.resolve("config.yml")));
            assertTrue(Files.isRegularFile(t.data.resolve("languages/messages_en.yml")));
            assertTrue(t.output().contains("SwiftCodeEngine Enabled!"));
            assertTrue(t.run("swiftcode").contains("[Console] §b§lSwiftCode §7v1.1"));
        }
    }

    @Test
    void messagesFillPlaceholdersAndNameMissingKeys() throws Exception {
        try (TestServer t = new TestServer().start()) {
            // The unpaired trailing "extra" is ignored rather than causing an error.
            assertEquals("§7Registered command §f/hi", LangManager.get("command-registered", "cmd", "hi", "extra"));
            assertEquals("MISSING_KEY: nope", LangManager.get("nope"));
        }
    }
}
