/*
 * Rejects script source that contains any entry of a fixed list of call and type names, using a
 * plain substring match after all whitespace is removed. ScriptManager calls scan before
 * compiling.
 */
package net.zallarex;

import java.util.Arrays;
import java.util.List;

public class SecurityScanner {

    private static final List<String> BLACKLIST = Arrays.asList(
            "System.exit",
            "Runtime.getRuntime",
            "ProcessBuilder",
            "Bukkit.shutdown",
            "Thread.stop",
            "java.io.File.delete",
            "Files.delete",
            "Files.deleteIfExists",
            "ServerSocket",
            "Bukkit.dispatchCommand"
    );

    public static void scan(String content, String fileName) throws SecurityException {
        // Whitespace is dropped first, so a call split over lines or spaces still matches.
        String compact = content.replaceAll("\\s+", "");
        // Entries are checked in list order, and the first match throws.
        for (String illegal : BLACKLIST) {
            if (compact.contains(illegal)) {
                throw new SecurityException(
                        "Security Violation in '" + fileName + "': Contains forbidden keyword [" + illegal + "]");
            }
        }
    }
}
