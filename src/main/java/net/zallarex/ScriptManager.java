/*
 * Compiles Java source files from the plugin's scripts folder at runtime, loads each resulting
 * class through its own class loader, instantiates it, and wires it into the server as an event
 * listener, command executor or SharkScript. loadScripts drives the flow: it tears down any
 * previous session, then runs compileAndLoad on each .java file, which reads, scans, prefixes
 * imports, compiles into the compiled folder and loads the class, and processClass stores the
 * instance and enables it. The scripts map and the tracked lists of command labels, listeners and
 * loaders are shared state: enableScript and disableScript update them per script, and unloadAll
 * clears them all. Removing commands relies on reflection references that the constructor caches
 * once.
 */
package net.zallarex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import net.zallarex.api.SharkScript;
import net.zallarex.config.LangManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class ScriptManager {

    private final SwiftCode plugin;
    private final File scriptsDir;
    private final File compiledDir;
    /**
     * Keyed by the script file name without ".java". Entries are added only in processClass and
     * cleared only in unloadAll.
     */
    private final Map<String, ScriptInfo> scripts = new HashMap<>();

    // Deep Cleaning Tracker
    private final List<String> loadedCommands = new ArrayList<>();
    /**
     * Holds listeners that enableScript registered. disableScript and a failed enable remove their
     * entries, so unloadAll only unregisters listeners that are still live.
     */
    private final List<Listener> loadedListeners = new ArrayList<>();
    /**
     * A loader is added only after processClass returns normally. A loader whose class could not
     * be found or processed is closed in compileAndLoad and never reaches this list.
     */
    private final List<ScriptClassLoader> activeLoaders = new ArrayList<>();

    // Cached reflection references
    private SimpleCommandMap cachedCommandMap;
    /**
     * Stays null if the reflection in initReflectionCache fails. Every command-removal path checks
     * this field and cachedCommandMap before touching the map.
     */
    private Field knownCommandsField;

    /**
     * Per-script record. enabled starts false and is set true only by enableScript, after all of
     * that script's registrations succeed.
     */
    public static class ScriptInfo {
        public final String name;
        public final Object instance;
        public final ScriptClassLoader loader;
        /**
         * Not final, because enableScript, disableScript and unloadAll flip it in place on the
         * shared instance.
         */
        public boolean enabled;

        public ScriptInfo(String name, Object instance, ScriptClassLoader loader) {
            this.name = name;
            this.instance = instance;
            this.loader = loader;
            this.enabled = false;
        }
    }

    /**
     * Reads classes from the compiled directory. Its parent is the plugin's class loader, so
     * scripts resolve plugin and server types through the parent. The closed flag lets
     * closeAllLoaders skip loaders that were already closed.
     */
    private static class ScriptClassLoader extends URLClassLoader {
        private final String scriptName;
        /**
         * Marked volatile so that a close on one thread is visible to isClosed called from
         * another.
         */
        private volatile boolean closed = false;

        public ScriptClassLoader(URL[] urls, ClassLoader parent, String scriptName) {
            super(urls, parent);
            this.scriptName = scriptName;
        }

        @Override
        public void close() throws IOException {
            this.closed = true;
            super.close();
        }

        public boolean isClosed() {
            return closed;
        }

        public String getScriptName() {
            return scriptName;
        }
    }

    /**
     * Creates the working folders before anything else. loadScripts returns early if scriptsDir is
     * missing, and the compiler writes into compiledDir.
     */
    public ScriptManager(SwiftCode plugin) {
        this.plugin = plugin;
        this.scriptsDir = new File(plugin.getDataFolder(), "scripts");
        this.compiledDir = new File(plugin.getDataFolder(), "compiled");

        if (!scriptsDir.exists())
            scriptsDir.mkdirs();
        if (!compiledDir.exists())
            compiledDir.mkdirs();

        // Move scripts from root to scripts folder
        File rootFolder = plugin.getDataFolder();
        // A .java file placed directly in the data folder is moved into scripts/, because
        // loadScripts only lists scriptsDir.
        if (rootFolder.exists()) {
            File[] rootFiles = rootFolder.listFiles((d, n) -> n.endsWith(".java"));
            if (rootFiles != null) {
                for (File f : rootFiles) {
                    f.renameTo(new File(scriptsDir, f.getName()));
                    plugin.getLogger().info("Migrated " + f.getName() + " to /scripts/ folder.");
                }
            }
        }

        // Ensure configs, variables, and lang folders exist
        new File(plugin.getDataFolder(), "configs").mkdirs();
        new File(plugin.getDataFolder(), "variables").mkdirs();
        new File(plugin.getDataFolder(), "lang").mkdirs();

        // Cache reflection references once
        initReflectionCache();
    }

    /**
     * Cache CommandMap and knownCommands reflection references at startup
     * so we don't re-reflect on every reload.
     */
    private void initReflectionCache() {
        // Reads the server implementation's private commandMap field and SimpleCommandMap's
        // knownCommands field. If either lookup throws, the failure is logged and the field not
        // yet set stays null. Partial success is possible, for example a map found but no
        // knownCommands field.
        try {
            Field f = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            f.setAccessible(true);
            cachedCommandMap = (SimpleCommandMap) f.get(Bukkit.getServer());
            knownCommandsField = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);
        } catch (Exception e) {
            plugin.getLogger().warning("Could not cache CommandMap reflection: " + e.getMessage());
            plugin.getLogger().warning("Command unregistration during reload will be unavailable.");
        }
    }

    // =========================================================
    // DEEP CLEANING PROTOCOL
    // =========================================================

    /**
     * Unregister all commands dynamically added to the server's CommandMap.
     * Uses cached reflection references, with no re-reflection on each call.
     */
    @SuppressWarnings("unchecked")
    private void unregisterCommands() {
        // Both references must be present. If only the map was cached, there is still no way to
        // reach knownCommands, so cleanup is skipped.
        if (cachedCommandMap == null || knownCommandsField == null) {
            plugin.getLogger().warning("CommandMap not cached \u2014 skipping command cleanup.");
            return;
        }

        try {
            // This is the live map from label to command. Removing a key here stops the server
            // from resolving that label at all.
            Map<String, Command> knownCommands = (Map<String, Command>) knownCommandsField.get(cachedCommandMap);
            int count = 0;

            // Each tracked label is removed in two forms. For example, "heal" removes both "heal"
            // and "swiftcode:heal", so count can grow by up to 2 per label.
            for (String cmdLabel : loadedCommands) {
                // Unregister both the plain label and the "swiftcode:" prefixed version
                Command cmd = knownCommands.get(cmdLabel);
                if (cmd != null) {
                    // unregister clears the command's own registration against the map, and the
                    // remove that follows drops the label lookup. Both steps are done so neither
                    // side keeps a reference.
                    cmd.unregister(cachedCommandMap);
                    knownCommands.remove(cmdLabel);
                    count++;
                }
                String prefixed = "swiftcode:" + cmdLabel;
                Command prefixedCmd = knownCommands.get(prefixed);
                if (prefixedCmd != null) {
                    prefixedCmd.unregister(cachedCommandMap);
                    knownCommands.remove(prefixed);
                    count++;
                }
            }
            if (count > 0) {
                plugin.getLogger().info("Deep Clean: Unregistered " + count + " command entries.");
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Error during command unregistration: " + e.getMessage());
            e.printStackTrace();
        }
        // Runs outside the try, so the tracked labels are forgotten even when reflection access
        // failed partway through.
        loadedCommands.clear();
    }

    /**
     * Safely unregister all event listeners registered by dynamically loaded
     * scripts.
     */
    private void unregisterListeners() {
        int count = 0;
        // count always ends equal to the list size. It exists only to skip the log line when
        // nothing was tracked.
        for (Listener listener : loadedListeners) {
            HandlerList.unregisterAll(listener);
            count++;
        }
        if (count > 0) {
            plugin.getLogger().info("Deep Clean: Unregistered " + count + " event listeners.");
        }
        loadedListeners.clear();
    }

    /**
     * Close all active ClassLoaders to release JAR/class file handles.
     */
    private void closeAllLoaders() {
        int count = 0;
        // An IOException from one loader is logged and the loop continues, so the other loaders
        // still close. Loaders already closed are skipped and not counted.
        for (ScriptClassLoader loader : activeLoaders) {
            try {
                if (!loader.isClosed()) {
                    loader.close();
                    count++;
                }
            } catch (IOException e) {
                plugin.getLogger().warning("Error closing loader for " + loader.getScriptName() + ": " + e.getMessage());
            }
        }
        if (count > 0) {
            plugin.getLogger().info("Deep Clean: Closed " + count + " classloaders.");
        }
        activeLoaders.clear();
    }

    /**
     * Cancel all pending BukkitTasks scheduled under this plugin, including
     * those from dynamically loaded scripts.
     */
    private void cancelScriptTasks() {
        // Cancels every task owned by this plugin, not only script tasks, because scripts schedule
        // under the same plugin instance.
        Bukkit.getScheduler().cancelTasks(plugin);
        plugin.getLogger().info("Deep Clean: Cancelled all pending script tasks.");
    }

    /**
     * Full teardown: disable all scripts, clean listeners/commands/loaders,
     * delete compiled classes, and request a GC.
     */
    public void unloadAll() {
        // With no scripts loaded, none of the phases run, including the compiled-directory
        // cleanup. loadScripts covers that case by calling cleanCompiledDir itself.
        if (scripts.isEmpty())
            return;

        plugin.getLogger().info("\u2550\u2550\u2550 Deep Cleaning Protocol \u2550\u2550\u2550");
        // The elapsed time covers the disable loop and every phase below. Listeners, commands and
        // tasks are removed before the loaders close, so nothing registered on the server still
        // points into a closed loader.
        long start = System.currentTimeMillis();

        // Disable all scripts
        for (ScriptInfo info : scripts.values()) {
            // Only enabled SharkScript instances get disable(). An exception from one script is
            // caught so the others still disable, and enabled is reset either way.
            if (info.enabled) {
                try {
                    if (info.instance instanceof SharkScript) {
                        ((SharkScript) info.instance).disable();
                    }
                } catch (Exception e) {
                    plugin.getLogger()
                            .warning("Error disabling script " + info.name + ": " + e.getMessage());
                }
                info.enabled = false;
            }
        }

        // Phase 1: Unregister listeners
        unregisterListeners();

        // Phase 2: Unregister commands from CommandMap
        unregisterCommands();

        // Phase 3: Cancel all scheduler tasks
        cancelScriptTasks();

        // Phase 4: Close classloaders (release file handles)
        closeAllLoaders();

        // Phase 5: Clear script map
        scripts.clear();

        // Phase 6: Clean compiled dir
        cleanCompiledDir();

        // Phase 7: Trigger GC
        System.gc();

        long elapsed = System.currentTimeMillis() - start;
        plugin.getLogger().info("Deep Clean complete in " + elapsed + "ms. Memory freed.");
    }

    /**
     * Deletes .class files directly inside compiledDir. The boolean result of each delete is not
     * checked.
     */
    private void cleanCompiledDir() {
        if (compiledDir.exists()) {
            File[] files = compiledDir.listFiles((d, n) -> n.endsWith(".class"));
            if (files != null) {
                for (File f : files)
                    f.delete();
            }
        }
    }

    /**
     * Serves both the first load and a reload. Every call rebuilds all scripts from source.
     */
    public void loadScripts() {
        // Deep Clean previous session only if scripts were loaded
        if (!scripts.isEmpty()) {
            unloadAll();
        } else {
            // Still clean compiled dir on first load to avoid stale classes
            cleanCompiledDir();
        }

        if (!scriptsDir.exists() || !scriptsDir.isDirectory()) {
            return;
        }

        // Each file is compiled and loaded independently. A failure is logged with its stack trace
        // and the loop moves on to the next file.
        File[] files = scriptsDir.listFiles((d, n) -> n.endsWith(".java"));
        if (files == null || files.length == 0) {
            plugin.getLogger().info("No scripts found in " + scriptsDir.getAbsolutePath());
            return;
        }

        for (File file : files) {
            try {
                compileAndLoad(file);
            } catch (Exception e) {
                plugin.getLogger().severe("Failed to load script " + file.getName() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }

        // The count is scripts.size(), so it includes only files whose class was instantiated and
        // stored.
        plugin.getLogger().info("Loaded " + scripts.size() + " scripts.");
    }

    /**
     * Compiles one source file and loads it. Early exits (no compiler, scanner rejection, compile
     * failure) return normally, while exceptions from loading or instantiating propagate to
     * loadScripts.
     */
    private void compileAndLoad(File file) throws Exception {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // getSystemJavaCompiler returns null on a runtime without the compiler tools. Each file
        // then logs this and is skipped without an exception.
        if (compiler == null) {
            plugin.getLogger().severe("Java Compiler not found! JDK is required.");
            return;
        }

        // The null diagnostic listener means compiler errors are printed to System.err instead of
        // the plugin logger.
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8);

        List<String> optionList = new ArrayList<>();
        StringBuilder classpath = new StringBuilder();

        // Add SwiftCode classes
        try {
            // The code-source location comes back URL-encoded, for example a space as %20, so it
            // is decoded before javac sees it as a file path.
            String codeSource = plugin.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
            codeSource = URLDecoder.decode(codeSource, StandardCharsets.UTF_8.name());
            classpath.append(codeSource);
        } catch (Exception e) {
            plugin.getLogger().warning("Could not add SwiftCode jar to classpath: " + e.getMessage());
        }

        // Add Server classes
        try {
            // Points the compiler at the jar providing the Bukkit API. If its code source cannot
            // be read, for example it is null and the chain throws, the JVM's own class path is
            // used instead.
            String bukkitPath = Bukkit.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            bukkitPath = URLDecoder.decode(bukkitPath, StandardCharsets.UTF_8.name());
            // A separator is added only after an existing entry, so the path never starts with an
            // empty element.
            if (classpath.length() > 0)
                classpath.append(File.pathSeparator);
            classpath.append(bukkitPath);
        } catch (Exception e) {
            String scriptCp = System.getProperty("java.class.path");
            if (scriptCp != null && !scriptCp.isEmpty()) {
                if (classpath.length() > 0)
                    classpath.append(File.pathSeparator);
                classpath.append(scriptCp);
            }
        }

        // Add other plugin jars
        File pluginsDir = plugin.getDataFolder().getParentFile();
        // Every .jar in the parent of the data folder (the plugins folder) goes on the compile
        // class path. This is what makes the Vault imports below resolvable when that plugin is
        // installed.
        if (pluginsDir != null && pluginsDir.exists()) {
            File[] jars = pluginsDir.listFiles((d, n) -> n.endsWith(".jar"));
            if (jars != null) {
                for (File jar : jars) {
                    if (classpath.length() > 0)
                        classpath.append(File.pathSeparator);
                    classpath.append(jar.getAbsolutePath());
                }
            }
        }

        optionList.addAll(Arrays.asList("-classpath", classpath.toString()));
        optionList.add("-proc:none"); // Disable annotation processing

        // With -d, classes land in compiledDir, under package subdirectories when the script
        // declares a package.
        optionList.addAll(Arrays.asList("-d", compiledDir.getAbsolutePath()));

        // Auto-Import Injection
        // Read content and prepend imports (simple string manipulation)
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

        // Security Scan
        try {
            // Scans the raw file before imports are injected. A rejection closes the file manager
            // and returns without throwing, so loadScripts logs no stack trace and the script is
            // simply not stored.
            SecurityScanner.scan(content, file.getName());
        } catch (SecurityException e) {
            plugin.getLogger().severe("\u00a7c\ud83d\udee1\ufe0f " + e.getMessage());
            plugin.getLogger().severe("Script " + file.getName() + " rejected by Security Scanner.");
            fileManager.close();
            return; // Abort compilation
        }

        StringBuilder injectedSource = new StringBuilder();

        // Wildcard imports only conflict when a script uses a simple name found in two of these
        // packages. A single-type import in the script then takes precedence. An on-demand import
        // of a package the compiler cannot find is a compile error, so these packages must be on
        // the class path built above.
        String[] standardImports = {
                "import java.io.*;", "import java.nio.*;", "import java.nio.file.*;", "import java.util.*;",
                "import java.util.stream.*;", "import java.util.function.*;", "import java.util.regex.*;",
                "import java.text.*;", "import java.math.*;", "import java.time.*;", "import java.time.format.*;",
                "import java.util.concurrent.*;", "import java.util.logging.*;", "import java.net.*;",

                "import org.bukkit.*;", "import org.bukkit.advancement.*;", "import org.bukkit.attribute.*;",
                "import org.bukkit.block.*;", "import org.bukkit.block.banner.*;", "import org.bukkit.block.data.*;",
                "import org.bukkit.boss.*;", "import org.bukkit.command.*;", "import org.bukkit.configuration.*;",
                "import org.bukkit.configuration.file.*;", "import org.bukkit.configuration.serialization.*;",
                "import org.bukkit.conversations.*;", "import org.bukkit.enchantments.*;", "import org.bukkit.entity.*;",
                "import org.bukkit.entity.memory.*;", "import org.bukkit.entity.minecart.*;", "import org.bukkit.event.*;",
                "import org.bukkit.generator.*;", "import org.bukkit.help.*;", "import org.bukkit.inventory.*;",
                "import org.bukkit.inventory.meta.*;", "import org.bukkit.loot.*;", "import org.bukkit.map.*;",
                "import org.bukkit.material.*;", "import org.bukkit.metadata.*;", "import org.bukkit.permissions.*;",
                "import org.bukkit.persistence.*;", "import org.bukkit.plugin.*;", "import org.bukkit.plugin.java.*;",
                "import org.bukkit.plugin.messaging.*;", "import org.bukkit.potion.*;", "import org.bukkit.projectiles.*;",
                "import org.bukkit.scheduler.*;", "import org.bukkit.scoreboard.*;", "import org.bukkit.util.*;",
                "import org.bukkit.util.io.*;", "import org.bukkit.util.noise.*;", "import org.bukkit.util.permissions.*;",

                "import org.bukkit.event.block.*;", "import org.bukkit.event.enchantment.*;",
                "import org.bukkit.event.entity.*;",
                "import org.bukkit.event.hanging.*;", "import org.bukkit.event.inventory.*;",
                "import org.bukkit.event.player.*;",
                "import org.bukkit.event.raid.*;", "import org.bukkit.event.server.*;", "import org.bukkit.event.vehicle.*;",
                "import org.bukkit.event.weather.*;", "import org.bukkit.event.world.*;",

                "import net.milkbowl.vault.chat.*;", "import net.milkbowl.vault.economy.*;",
                "import net.milkbowl.vault.permission.*;",

                "import net.zallarex.SwiftCode;",
                "import net.zallarex.api.*;",
                "import net.zallarex.api.SharkScript;",
                "import net.zallarex.config.*;",
                "import net.zallarex.config.ConfigManager;",
                "import net.zallarex.config.LangManager;"
        };

        String[] swiftCodeApiImports = {};
        // Adds these imports only while a plugin named SwiftCodeAPI is present, since importing
        // its packages without it on the class path would stop compilation.
        if (plugin.getServer().getPluginManager().getPlugin("SwiftCodeAPI") != null) {
            swiftCodeApiImports = new String[] {
                    "import net.swiftcodeapi.*;",
                    "import net.swiftcodeapi.Swift;"
            };
        }

        // Imports share the script's first line, so error line numbers match the file.
        Matcher pkg = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)\\s*;").matcher(content);
        // The multiline regex finds a package line at the start of any line. For example, "package
        // net.demo.tools;" gives pkgPrefix "net.demo.tools.", which is later prefixed to the file
        // name to form the binary class name.
        String pkgPrefix = pkg.find() ? pkg.group(1) + "." : "";
        if (!pkgPrefix.isEmpty()) {
            // The semicolon that ends the package line, not one in a header comment
            int pkgEnd = pkg.end() - 1;
            // Keeps everything up to and including that semicolon, header comments included. Then
            // the imports follow with no newline. For example, "package a.b;\nclass X{}" becomes
            // "package a.b;import java.io.*;...\nclass X{}".
            String pkgDecl = content.substring(0, pkgEnd + 1);
            injectedSource.append(pkgDecl);

            for (String imp : standardImports)
                injectedSource.append(imp);
            for (String imp : swiftCodeApiImports)
                injectedSource.append(imp);

            injectedSource.append(content.substring(pkgEnd + 1));
        } else {
            // With no package line, the imports go in front of the file's first line.
            for (String imp : standardImports)
                injectedSource.append(imp);
            for (String imp : swiftCodeApiImports)
                injectedSource.append(imp);
            injectedSource.append(content);
        }

        // Compiles from memory instead of the file on disk. The file name in the URI is what the
        // compiler checks a public top-level class name against.
        JavaFileObject javaFileObject = new SimpleJavaFileObject(
                URI.create("string:///" + file.getName()),
                JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                // Returns the injected source, not the file on disk, so the compiler sees the
                // added imports.
                return injectedSource.toString();
            }
        };

        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, null, optionList, null,
                Collections.singletonList(javaFileObject));

        // call() returns true only when compilation produced no errors. The file manager is closed
        // on both outcomes before the result is examined.
        boolean success = task.call();
        fileManager.close();

        if (success) {
            // For example, Greeter.java with package net.demo gives "net.demo.Greeter", the name
            // the loader must find in compiledDir.
            String className = pkgPrefix + file.getName().replace(".java", "");
            // Each script gets a fresh loader over the same compiledDir, so a reload sees newly
            // compiled bytes instead of classes cached by an older loader.
            ScriptClassLoader loader = new ScriptClassLoader(
                    new URL[] { compiledDir.toURI().toURL() },
                    plugin.getClass().getClassLoader(),
                    className);

            Class<?> loadedClass = null;
            try {
                // URLClassLoader asks the parent first, so a class of the same name already
                // visible to the plugin's loader would be returned from there.
                loadedClass = loader.loadClass(className);
            } catch (ClassNotFoundException e) {
                // Ignore
            }

            if (loadedClass != null) {
                try {
                    // If construction or enabling throws, the loader is closed here and the
                    // exception goes up to loadScripts. activeLoaders.add below is then skipped.
                    processClass(loadedClass, file.getName(), loader);
                } catch (Exception e) {
                    loader.close(); // Not tracked yet, so close it here
                    throw e;
                }
                activeLoaders.add(loader);
            } else {
                plugin.getLogger().warning("Class loaded but not found: " + className);
                try {
                    loader.close();
                } catch (Exception ignored) {
                }
            }
        } else {
            plugin.getLogger().severe("Compilation failed for " + file.getName());
        }
    }

    private void processClass(Class<?> clazz, String fileName, ScriptClassLoader loader) throws Exception {
        // Requires a no-argument constructor. Without one, getDeclaredConstructor throws and the
        // script is reported as failed to load.
        Object instance = clazz.getDeclaredConstructor().newInstance();
        String scriptName = fileName.replace(".java", "");

        ScriptInfo info = new ScriptInfo(scriptName, instance, loader);
        // A second script with the same file name replaces the earlier entry.
        scripts.put(scriptName, info);

        // Auto-enable
        enableScript(scriptName);
        plugin.getLogger().info(LangManager.get("script-loaded", "script", fileName));
    }

    /**
     * Registers a stored script with the server according to the interfaces its instance
     * implements. Unknown or already-enabled names are ignored.
     */
    public void enableScript(String name) {
        ScriptInfo info = scripts.get(name);
        if (info == null || info.enabled)
            return;
        // Snapshot used for rollback. For example, with 3 labels tracked, a SharkScript that adds
        // its command and 2 aliases reaches 6. If enable() then throws, the loop below removes and
        // unregisters the last three, back to 3.
        int trackedCommands = loadedCommands.size();

        try {
            if (info.instance instanceof Listener) {
                Listener listener = (Listener) info.instance;
                Bukkit.getPluginManager().registerEvents(listener, plugin);
                loadedListeners.add(listener); // Track listener
            }

            // The fallback label is the lowercased simple class name. For example, class
            // HealCommand gives "healcommand".
            String scriptName = info.instance.getClass().getSimpleName().toLowerCase();

            // CommandExecutor is checked first. A class implementing both interfaces takes this
            // branch, and its SharkScript enable() is not called.
            if (info.instance instanceof CommandExecutor) {
                plugin.getCommandManager().registerCommand(scriptName, (CommandExecutor) info.instance);
                loadedCommands.add(scriptName); // Track command
            } else if (info.instance instanceof SharkScript) {
                SharkScript shark = (SharkScript) info.instance;
                String cmd = shark.getCommand();
                // A null or empty command name falls back to the class-based label.
                if (cmd == null || cmd.isEmpty())
                    cmd = scriptName;
                String cmdLower = cmd.toLowerCase();
                plugin.getCommandManager().registerSharkScript(shark, scriptName);
                loadedCommands.add(cmdLower);
                // Track aliases too
                String[] aliases = shark.getAliases();
                if (aliases != null) {
                    for (String alias : aliases) {
                        loadedCommands.add(alias.toLowerCase());
                    }
                }
                // enable() runs after every registration, so an exception here rolls back all the
                // command labels and listeners this call added.
                shark.enable();
            }

            // Reached only when nothing above threw. On failure, the script stays disabled.
            info.enabled = true;

        } catch (Exception e) {
            plugin.getLogger().severe("Error enabling script " + name + ": " + e.getMessage());
            // The script stays disabled, so undo what it registered before the failure.
            if (loadedListeners.remove(info.instance))
                HandlerList.unregisterAll((Listener) info.instance);
            // Removes from the end back to the snapshot size, undoing only labels this call added.
            while (loadedCommands.size() > trackedCommands)
                unregisterSingleCommand(loadedCommands.remove(loadedCommands.size() - 1));
        }
    }

    /**
     * Reverses enableScript for one script. Only SharkScript instances have their command labels
     * removed here; other command labels stay tracked until unloadAll.
     */
    public void disableScript(String name) {
        ScriptInfo info = scripts.get(name);
        if (info == null || !info.enabled)
            return;

        try {
            if (info.instance instanceof Listener) {
                HandlerList.unregisterAll((Listener) info.instance);
                loadedListeners.remove(info.instance); // Untrack listener
            }

            if (info.instance instanceof SharkScript) {
                SharkScript shark = (SharkScript) info.instance;
                // disable() runs before the labels are removed. If it throws, the catch below
                // skips the rest, so the commands stay registered and enabled stays true.
                shark.disable();
                String cmd = shark.getCommand();
                if (cmd == null || cmd.isEmpty())
                    cmd = info.instance.getClass().getSimpleName().toLowerCase();
                String cmdLower = cmd.toLowerCase();
                // Surgically unregister this single command
                unregisterSingleCommand(cmdLower);
                // List.remove(Object) drops only the first matching entry.
                loadedCommands.remove(cmdLower);
                // Also unregister aliases
                String[] aliases = shark.getAliases();
                if (aliases != null) {
                    for (String alias : aliases) {
                        unregisterSingleCommand(alias.toLowerCase());
                        loadedCommands.remove(alias.toLowerCase());
                    }
                }
            }

            info.enabled = false;

        } catch (Exception e) {
            plugin.getLogger().severe("Error disabling script " + name + ": " + e.getMessage());
        }
    }

    /**
     * Surgically unregister a single command from the CommandMap by name.
     * Used when disabling a specific script, not the whole lifecycle.
     */
    @SuppressWarnings("unchecked")
    private void unregisterSingleCommand(String cmdName) {
        // Unlike unregisterCommands, this returns silently when the cache is missing.
        if (cachedCommandMap == null || knownCommandsField == null)
            return;
        try {
            Map<String, Command> knownCommands = (Map<String, Command>) knownCommandsField.get(cachedCommandMap);
            Command cmd = knownCommands.get(cmdName);
            if (cmd != null) {
                cmd.unregister(cachedCommandMap);
                knownCommands.remove(cmdName);
            }
            String prefixed = "swiftcode:" + cmdName;
            Command prefixedCmd = knownCommands.get(prefixed);
            if (prefixedCmd != null) {
                prefixedCmd.unregister(cachedCommandMap);
                knownCommands.remove(prefixed);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Error unregistering command " + cmdName + ": " + e.getMessage());
        }
    }

    /**
     * Routes to disableScript or enableScript based on the current flag. An unknown name does
     * nothing.
     */
    public void toggleScript(String name) {
        ScriptInfo info = scripts.get(name);
        if (info == null)
            return;

        if (info.enabled) {
            disableScript(name);
        } else {
            enableScript(name);
        }
    }

    public boolean isScriptEnabled(String name) {
        ScriptInfo info = scripts.get(name);
        return info != null && info.enabled;
    }

    /**
     * A read-only view backed by the live map. Later loads and reloads show through it, and the
     * ScriptInfo values it holds remain mutable.
     */
    public Map<String, ScriptInfo> getScripts() {
        return Collections.unmodifiableMap(scripts);
    }
}
