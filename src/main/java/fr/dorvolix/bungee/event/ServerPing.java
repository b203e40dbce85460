/*
 * On every ping the proxy receives, prints to the console the server named by
 * "default_server_name" and its player count, without changing the reply.
 */
package fr.dorvolix.bungee.event;

import fr.dorvolix.bungee.Main;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ServerPing implements Listener
{
    private final Main main;

    public ServerPing(final Main main)
    {
        this.main = main;
    }

    // Logs the player count of the default server on every ping
    @EventHandler
    public void onPing(final ProxyPingEvent e) {
        // The configured name is looked up among the proxy's registered servers, and the count
        // printed below is the size of that server's player collection.
        final ServerInfo si = main.getProxy().getServerInfo(main.getConfiguration().getString("default_server_name"));
        main.getProxy().getConsole().sendMessage("===================================");
        main.getProxy().getConsole().sendMessage("Serveur : " + main.getConfiguration().getString("default_server_name"));
        main.getProxy().getConsole().sendMessage("Online : " + si.getPlayers().size());
        main.getProxy().getConsole().sendMessage("===================================");
    }
}
