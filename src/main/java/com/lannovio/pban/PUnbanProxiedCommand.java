/*
 * Removes ban entries from bans.yml and tells online players with pban.use about the unban.
 * args[0] is the nick to match and args[1] the moderator, as sent by PUnbanCommand. Matching
 * entries are first gathered, then removed from a copy, so the list being looped over is not
 * changed during the loop.
 */
package com.lannovio.pban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class PUnbanProxiedCommand extends Command
{
  public PUnbanProxiedCommand()
  {
    super("punbanproxied", "pban.proxied");
  }

  public void execute(CommandSender sender, String[] args)
  {
    File dir = new File(BungeeCord.getInstance().getPluginsFolder() + "/pban/");
    if (!dir.exists())
      dir.mkdir();
    File f = new File(dir, "bans.yml");
    Configuration config = null;
    if (!f.exists())
      try {
        f.createNewFile();
        try {
          config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
        } catch (IOException e) {
          e.printStackTrace();
        }
        config.set("banned-nicks", Arrays.asList("PLEASEPUTANICKRIGHTHERE", "ANDRIGHTHEREBECAUSEWENEEDTO"));
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
      } catch (IOException e) {
        e.printStackTrace();
      }
    try
    {
      config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
      ArrayList<String> banned = new ArrayList<>();
      banned.addAll(config.getStringList("banned-nicks"));
      // A separate copy is edited because removing from banned inside the for-each below would
      // throw ConcurrentModificationException.
      ArrayList<String> newBanned = (ArrayList<String>)banned.clone();
      ArrayList<String> toUnban = new ArrayList<>();
      for (String s : banned) {
        String[] infos = s.split(Pattern.quote("."));
        // Matching is on substrings of the stored nick against the lowercased argument: "/punban
        // grief" removes both "griefer.admin" and "bigrief.mod". Nicks are already stored
        // lowercase by PBanProxiedCommand.
        if (infos[0].contains(args[0].toLowerCase())) {
          toUnban.add(s);
        }
      }
      // removeAll drops every equal occurrence, so all duplicate copies of a matched entry go at
      // once.
      newBanned.removeAll(toUnban);
      config.set("banned-nicks", newBanned);
      ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
      // The notice goes out even when no entry matched.
      for (ProxiedPlayer pp : BungeeCord.getInstance().getPlayers())
        if (pp.hasPermission("pban.use"))
          pp.sendMessage(new TextComponent("§7[§6§lNickBan§7]§c" + args[1] + "§7: §eDéban le pseudo -> " + args[0]));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
}
