/*
 * Shows pban.use holders the ban list from bans.yml, creating the file with placeholders if it is
 * missing, as the other commands do. Each entry appears in its stored "nick.moderator" form, with
 * the two placeholder strings blanked out.
 */
package com.lannovio.pban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class PbanlistCommand extends Command
{
  public PbanlistCommand()
  {
    super("pbanlist");
  }

  public void execute(CommandSender sender, String[] args)
  {
    if (sender.hasPermission("pban.use")) {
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
        ArrayList<String> sendbanned = new ArrayList<>();
        banned.addAll(config.getStringList("banned-nicks"));
        for (String s : banned) {
          // Replacing a placeholder with empty text keeps its item in the list, now holding only
          // the colour code, so a fresh file shows two empty-looking items.
          sendbanned.add("§e" + s.replace("ANDRIGHTHEREBECAUSEWENEEDTO", "").replace("PLEASEPUTANICKRIGHTHERE", ""));
        }
        // The list is joined by ArrayList.toString, so all entries appear in one chat line inside
        // square brackets, such as "[§egriefer.admin, §eother.mod]".
        sender.sendMessage(new TextComponent("§6Pseudos bannis & modérateur §8§l>> §e" + sendbanned));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    else
      sender.sendMessage(new TextComponent("Unknown command. Type \"/help\" for help."));
  }
}
