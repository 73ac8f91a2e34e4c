/*
 * On each server switch, reads the banned-nick list from bans.yml in the plugin folder. If the
 * file is missing, it is first created with two placeholder entries. A player whose name contains
 * any stored nick is then disconnected one second later. The file is read again on every event, so
 * entries written by the ban and unban commands apply at the next switch without a reload.
 */
package com.lannovio.pban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class JoinListener
  implements Listener
{
  @EventHandler
  public void onJoin(ServerSwitchEvent e)
  {
    File dir = new File(BungeeCord.getInstance().getPluginsFolder() + "/pban/");
    if (!dir.exists())
      dir.mkdir();
    File f = new File(dir, "bans.yml");
    Configuration config = null;
    if (!f.exists()) {
      try
      {
        f.createNewFile();
        try
        {
          config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        // These seed entries have no dot, so they carry no moderator part; PbanlistCommand blanks
        // them out when showing the list.
        config.set("banned-nicks", Arrays.asList("PLEASEPUTANICKRIGHTHERE", "ANDRIGHTHEREBECAUSEWENEEDTO"));
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    try
    {
      config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
    } catch (IOException ex) {
      ex.printStackTrace();
      return;
    }

    ArrayList<String> banned = new ArrayList<>();
    banned.addAll(config.getStringList("banned-nicks"));
    final ProxiedPlayer p = e.getPlayer();
    // Entries are stored as "<nick>.<moderator>"
    for (String s : banned) {
      // Pattern.quote is needed because split takes a regex, where a bare dot matches every
      // character and would leave no parts; "griefer.admin" gives nick "griefer" and moderator
      // "admin".
      final String[] infos = s.split(Pattern.quote("."));
      // The match is case-insensitive and on substrings: a stored nick "grief" also catches a
      // player named "Griefer42".
      if (p.getName().toLowerCase().contains(infos[0].toLowerCase()))
        BungeeCord.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable()
        {
          public void run() {
            p.disconnect("§cVous êtes banni à vie§7: Banni (" + infos[1] + ")");
          }
        }
        , 1L, TimeUnit.SECONDS);
    }
  }
}
