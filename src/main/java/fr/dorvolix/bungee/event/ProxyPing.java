/*
 * Rewrites the proxy's reply to server-list pings using the "motd", "max_player" and "version"
 * config values.
 */
package fr.dorvolix.bungee.event;

import fr.dorvolix.bungee.Main;

import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ProxyPing implements Listener
{
    private final Main main;

    public ProxyPing(final Main main)
    {
        this.main = main;
    }

    @EventHandler
    public void onPing(final ProxyPingEvent e)
    {
        final net.md_5.bungee.api.ServerPing sp = e.getResponse();
        sp.setDescription(main.getConfiguration().getString("motd"));
        // Only the maximum comes from config; the online count is the whole proxy's, and the
        // original player sample is kept.
        sp.setPlayers(new net.md_5.bungee.api.ServerPing.Players(main.getConfiguration().getInt("max_player"), main.getProxy().getOnlineCount(), sp.getPlayers().getSample()));
        sp.setVersion(new net.md_5.bungee.api.ServerPing.Protocol(main.getConfiguration().getString("version"), sp.getVersion().getProtocol()));
    }
}
