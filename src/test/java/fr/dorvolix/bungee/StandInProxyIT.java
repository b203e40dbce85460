/*
 * Runs the packaged plugin jar in StandInProxy with a fresh temporary plugins folder per test and
 * checks the ping and console lines it produces. Any https request is answered from a file that
 * start writes with the version meant to look newest; start also passes servers lobby with 2
 * players and pvp with 3, so 5 are online.
 */
package fr.dorvolix.bungee;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import net.md_5.bungee.api.ServerPing;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Starts the built jar in the stand-in proxy; the update URL is answered from a file of this test
class StandInProxyIT
{
    static Path latest;

    @TempDir
    Path plugins;

    @BeforeAll
    static void answerUpdateUrl()
    {
        // A factory can be set only once per JVM, hence once for the class; returning null for
        // other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler()
        {
            @Override
            protected URLConnection openConnection(final URL url) throws IOException
            {
                // Reads latest at connection time, so each test's start decides the answer.
                return latest.toUri().toURL().openConnection();
            }
        } : null);
    }

    ServerPing start(final String version) throws IOException
    {
        latest = Files.write(plugins.resolve("latest"), version.getBytes());
        // Needs the packaged jar in target, so this runs after the build has made it.
        Files.copy(Paths.get("target/bungeecordmotd-1.0.jar"), plugins.resolve("bungeecordmotd.jar"));
        // CONSOLE is static and would otherwise keep the previous test's lines.
        StandInProxy.CONSOLE.clear();
        return StandInProxy.start(plugins.toString(), "lobby=2", "pvp=3");
    }

    @Test
    void firstStartSavesDefaultConfigAndAnswersPingFromIt() throws IOException
    {
        final ServerPing ping = start("1.0");
        assertTrue(Files.exists(plugins.resolve("BungeeCordMOTD/config.yml")));
        assertEquals("A BungeeCord proxy", ping.getDescriptionComponent().toPlainText());
        assertEquals("100 5 BungeeCord 1.21 767", ping.getPlayers().getMax() + " " + ping.getPlayers().getOnline() + " " + ping.getVersion().getName() + " " + ping.getVersion().getProtocol());
        assertTrue(StandInProxy.CONSOLE.containsAll(asList("The version of the current plugin is the latest available", "Serveur : lobby", "Online : 2")));
    }

    @Test
    void existingConfigIsKeptAndNewerVersionAnnounced() throws IOException
    {
        final Path config = Files.createDirectories(plugins.resolve("BungeeCordMOTD")).resolve("config.yml");
        Files.write(config, "motd: Hello\nmax_player: 20\nversion: Mine\ndefault_server_name: pvp\n".getBytes());
        final ServerPing ping = start("1.1");
        assertEquals("Hello", ping.getDescriptionComponent().toPlainText());
        assertEquals("20 Mine", ping.getPlayers().getMax() + " " + ping.getVersion().getName());
        assertTrue(StandInProxy.CONSOLE.containsAll(asList("New version available", "New version : 1.1", "Serveur : pvp", "Online : 3")));
    }
}
