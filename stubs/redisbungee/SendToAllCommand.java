// Stand-in for the network's `sendtoall` console command (RedisBungee's, which no registry reached here
// serves). On a network of this one proxy, it runs the rest of its line as a console command here.
package redisbungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;

public class SendToAllCommand extends Command
{
  public SendToAllCommand()
  {
    super("sendtoall", "redisbungee.command.sendtoall");
  }

  public void execute(CommandSender sender, String[] args)
  {
    ProxyServer.getInstance().getPluginManager().dispatchCommand(ProxyServer.getInstance().getConsole(), String.join(" ", args));
  }
}
