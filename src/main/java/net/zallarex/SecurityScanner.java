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
        for (String illegal : BLACKLIST) {
            if (content.contains(illegal)) {
                throw new SecurityException(
                        "Security Violation in '" + fileName + "': Contains forbidden keyword [" + illegal + "]");
            }
        }
    }
}
