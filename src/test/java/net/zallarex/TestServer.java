package net.zallarex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

/**
 * SwiftCode on the stand-in server, loaded and enabled as the start does, in a temporary folder.
 */
class TestServer implements AutoCloseable {
    final Path root = Files.createTempDirectory("swiftcode");
    final Path data = root.resolve("plugins/SwiftCode");
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final StandInServer server = new StandInServer(root.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));

    TestServer() throws IOException {
    }

    /** Writes a file under the plug-in's data folder, such as "scripts/A.java". */
    TestServer write(String path, String text) throws IOException {
        Files.createDirectories(data.resolve(path).getParent());
        Files.writeString(data.resolve(path), text);
        return this;
    }

    /** Enables a bare plug-in under the given name, standing in for Vault or SwiftCodeAPI. */
    TestServer plugin(String name) {
        String yml = "name: " + name + "\nversion: '1'\nmain: none\n";
        server.enable(new JavaPlugin() {}, new PluginDescriptionFile(new ByteArrayInputStream(yml.getBytes())));
        return this;
    }

    TestServer start() throws Exception {
        server.load(getClass().getClassLoader());
        return this;
    }

    /** Runs start lines ("/cmd", "click N", console commands) and returns what they printed. */
    String run(String... lines) {
        int from = output().length();
        for (String line : lines) server.line(line);
        return output().substring(from);
    }

    /** Runs a command as a sender with no permissions; it prints "[Denied] message". */
    String denied(String command) {
        int from = output().length();
        server.dispatchCommand(new CommandSender() {
            public void sendMessage(String message) { server.getPlayer().sendMessage("[Denied] " + message); }
            public boolean hasPermission(String name) { return false; }
        }, command);
        return output().substring(from);
    }

    String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop();
    }
}
