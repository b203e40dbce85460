// Stand-in for the BungeeCord proxy, which no registry serves: it loads and enables the jars of a
// plugins folder with the API's own PluginManager, then answers one server-list ping.
package fr.dorvolix.bungee;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;
import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.PluginManager;

public class StandInProxy
{
    static final List<String> CONSOLE = new ArrayList<>();
    static final ProxyServer PROXY = mock(ProxyServer.class);

    // Arguments: the plugins folder, then servers as name=players
    public static void main(final String[] args)
    {
        final ServerPing ping = start(args);
        System.out.println("MOTD : " + ping.getDescriptionComponent().toPlainText());
        System.out.println("Players : " + ping.getPlayers().getOnline() + "/" + ping.getPlayers().getMax());
        System.out.println("Version : " + ping.getVersion().getName() + " (protocol " + ping.getVersion().getProtocol() + ")");
    }

    static ServerPing start(final String... args)
    {
        final File folder = new File(args[0]);
        final Map<String, ServerInfo> servers = new HashMap<>();
        int online = 0;
        for (int i = 1; i < args.length; i++)
        {
            final String[] server = args[i].split("=");
            final ServerInfo info = mock(ServerInfo.class);
            // getPlayers gives a list of null entries of the given size, where a real proxy lists
            // its connected players.
            when(info.getPlayers()).thenReturn(Collections.nCopies(Integer.parseInt(server[1]), (ProxiedPlayer) null));
            servers.put(server[0], info);
            online += info.getPlayers().size();
        }
        if (ProxyServer.getInstance() == null)
        {
            ProxyServer.setInstance(PROXY);
        }
        when(PROXY.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        final PluginManager manager = new PluginManager(PROXY);
        when(PROXY.getPluginManager()).thenReturn(manager);
        when(PROXY.getPluginsFolder()).thenReturn(folder);
        when(PROXY.getConsole()).thenReturn(mock(CommandSender.class, call ->
        {
            final String message = call.getArgument(0);
            System.out.println(message);
            CONSOLE.add(message);
            return null;
        }));
        when(PROXY.getServerInfo(anyString())).thenAnswer(call -> servers.get(call.<String>getArgument(0)));
        when(PROXY.getOnlineCount()).thenReturn(online);

        manager.detectPlugins(folder);
        manager.loadPlugins();
        manager.enablePlugins();
        // The ping holds fixed values and the event gets no connection and an empty callback, so
        // unlike the real proxy nothing is sent back to a client.
        final ServerPing ping = new ServerPing(new ServerPing.Protocol("BungeeCord 1.21", 767), new ServerPing.Players(500, online, null), new TextComponent("Another Bungee server"), null);
        manager.callEvent(new ProxyPingEvent(null, ping, (event, error) -> {}));
        return ping;
    }
}
