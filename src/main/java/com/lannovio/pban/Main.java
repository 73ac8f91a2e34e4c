/*
 * Plugin entry point: on enable it stores itself in the static field, which JoinListener passes as
 * the owner of its scheduled tasks, then registers the five commands and the listener.
 */
package com.lannovio.pban;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin
{
  /**
   * This is null until onEnable runs, and getInstance returns whatever is held here.
   */
  public static Main plugin;

  public static Main getInstance()
  {
    return plugin;
  }
  public void onEnable() {
    plugin = this;
    BungeeCord.getInstance().getPluginManager().registerCommand(this, new PBanProxiedCommand());
    BungeeCord.getInstance().getPluginManager().registerCommand(this, new PUnbanProxiedCommand());
    BungeeCord.getInstance().getPluginManager().registerCommand(this, new PbanlistCommand());
    BungeeCord.getInstance().getPluginManager().registerCommand(this, new PBanCommand());
    BungeeCord.getInstance().getPluginManager().registerCommand(this, new PUnbanCommand());
    BungeeCord.getInstance().getPluginManager().registerListener(this, new JoinListener());
  }
}
