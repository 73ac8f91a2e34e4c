/*
 * Player-facing /pban checks pban.use and requires exactly one argument. It then passes the nick
 * and the sender's name to pbanproxied, which does the file write.
 */
package com.lannovio.pban;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class PBanCommand extends Command
{
  public PBanCommand()
  {
    super("pban");
  }

  public void execute(CommandSender sender, String[] args)
  {
    // Senders without pban.use get the proxy's unknown-command text, so the command looks absent
    // to them.
    if (sender.hasPermission("pban.use"))
      if (args.length != 1) {
        sender.sendMessage(new TextComponent("§8§l>> §e/pban <pseudo>"));
      } else {
        // Forwarded through the console's sendtoall command to the pbanproxied command
        BungeeCord.getInstance().getPluginManager().dispatchCommand(BungeeCord.getInstance().getConsole(), "sendtoall pbanproxied " + args[0] + " " + sender.getName());
      }
    else
      sender.sendMessage(new TextComponent("Unknown command. Type \"/help\" for help."));
  }
}
