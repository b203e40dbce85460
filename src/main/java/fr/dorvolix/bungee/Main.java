/*
 * Prepares the plugin when the proxy enables it. It first prints to the console whether the
 * remotely published version string matches the built-in one, then makes sure config.yml exists in
 * the data folder and loads it into the shared configuration. Finally it registers the two ping
 * listeners. Both listeners keep a reference to this plugin and read settings through
 * getConfiguration on each ping, so loading must come before registration.
 */
package fr.dorvolix.bungee;

import fr.dorvolix.bungee.event.ProxyPing;
import fr.dorvolix.bungee.event.ServerPing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {
    private Configuration configuration;
    private final String version = "1.0";

    @Override
    public void onEnable() {
        onCheck();
        // Copying the default must come before loading; otherwise a first start would try to load
        // a file that does not exist yet.
        saveDefaultConfig();

        try {
            configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both listeners handle the same ProxyPingEvent: one rewrites the ping reply, the other
        // only logs.
        getProxy().getPluginManager().registerListener(this, new ServerPing(this));
        getProxy().getPluginManager().registerListener(this, new ProxyPing(this));
    }

    @Override
    public void onDisable() {}

    /**
     * Creates the data folder if it is absent, then copies the bundled config.yml only when no
     * file exists there, so an edited config is kept.
     */
    private void saveDefaultConfig() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            try {
                try (InputStream in = getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Fetches the latest published version string and compares it with this one
    private void onCheck() {
        // Starting from an empty string means a failed or unreachable fetch leaves content empty.
        String content = "";
        try {
            URL url = new URL("https://updates.example/version/bungeecordmotd.html");
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            String str;
            // Lines are joined without separators, so a one-line body "1.0" gives exactly "1.0".
            while ((str = in.readLine()) != null)
                content += str;
            in.close();
        } catch (IOException ignored) {}
        // The comparison is an exact string match. Any difference, including an empty result,
        // takes the new-version branch, which prints the fetched text as the new version.
        if (content.equals(version)) {
            getProxy().getConsole().sendMessage("===============================");
            getProxy().getConsole().sendMessage("The version of the current plugin is the latest available");
            getProxy().getConsole().sendMessage("Version : " + version);
            getProxy().getConsole().sendMessage("Author : Plugin Author (https://author.example)");
            getProxy().getConsole().sendMessage("===============================");
        } else {
            getProxy().getConsole().sendMessage("===============================");
            getProxy().getConsole().sendMessage("New version available");
            getProxy().getConsole().sendMessage("Current version : " + version);
            getProxy().getConsole().sendMessage("New version : " + content);
            getProxy().getConsole().sendMessage("Author : Plugin Author (https://author.example)");
            getProxy().getConsole().sendMessage("===============================");
        }
    }

    /**
     * Returns the configuration loaded in onEnable; the listeners call this on every ping.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
}
