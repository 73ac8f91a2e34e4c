/*
 * Appends one ban entry to bans.yml and tells every online player holding pban.use. args[0] is the
 * nick and args[1] the moderator name, in the order PBanCommand sends them. The file is created
 * with placeholder entries first if it is missing.
 */
package com.lannovio.pban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class PBanProxiedCommand extends Command
{
  public PBanProxiedCommand()
  {
    // The pban.proxied permission limits who may add entries directly; PBanCommand reaches this
    // command through the console.
    super("pbanproxied", "pban.proxied");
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
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    try
    {
      // The file is loaded here, after any creation above, so the entry is appended to what is
      // currently on disk.
      config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
      ArrayList<String> banned = new ArrayList<>();
      banned.addAll(config.getStringList("banned-nicks"));
      // The nick is lowercased and joined to the moderator with a dot, so arguments "Griefer" and
      // "admin" store "griefer.admin"; JoinListener and PUnbanProxiedCommand split on that dot.
      // Nothing checks for duplicates, so banning the same nick twice stores two entries.
      banned.add(args[0].toLowerCase() + "." + args[1]);

      config.set("banned-nicks", banned);
      ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
      for (ProxiedPlayer pp : BungeeCord.getInstance().getPlayers())
        if (pp.hasPermission("pban.use"))
          pp.sendMessage(new TextComponent("§7[§6§lNickBan§7]§c" + args[1] + "§7: §eBan le pseudo -> " + args[0]));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
}
