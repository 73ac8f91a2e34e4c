// Stand-in for the BungeeCord proxy (net.md_5.bungee.BungeeCord), which no registry reached here serves.
// No network and no servers: it loads the plug-in jars of plugins/ through the API's own PluginManager,
// then reads console lines from standard input until it ends. "join <player> [permission ...]" connects
// a player to a first server, "chat <player> /<command>" runs a command as that player; what a player
// is sent prints as "[<player>] <text>".
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import redisbungee.SendToAllCommand;

public class BungeeCord extends ProxyServer
{
  private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
  private final Logger logger = Logger.getLogger("BungeeCord");
  private final PluginManager pluginManager;
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
  private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
  private final CommandSender console = sender(CommandSender.class, "CONSOLE", null);
  private final TaskScheduler scheduler = stand(TaskScheduler.class, (proxy, method, args) -> {
    if (method.getName().equals("schedule") && args.length == 4)
      executor.schedule((Runnable) args[1], (Long) args[2], (TimeUnit) args[3]);
    return null;
  });
  private final ProxyConfig config = stand(ProxyConfig.class, (proxy, method, args) -> false);

  public BungeeCord()
  {
    ProxyServer.setInstance(this);
    pluginManager = new PluginManager(this);
  }

  public static BungeeCord getInstance()
  {
    return (BungeeCord) ProxyServer.getInstance();
  }

  public static void main(String[] args) throws Exception
  {
    System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
    BungeeCord proxy = new BungeeCord();
    proxy.pluginManager.registerCommand(null, new SendToAllCommand());
    proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
    proxy.pluginManager.loadPlugins();
    proxy.pluginManager.enablePlugins();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; )
      proxy.console(line.trim());
    proxy.executor.shutdown();
    proxy.executor.awaitTermination(1, TimeUnit.MINUTES);
    System.exit(0);
  }

  private void console(String line)
  {
    String[] words = line.split(" +");
    if (words[0].equals("join")) {
      ProxiedPlayer player = sender(ProxiedPlayer.class, words[1], Arrays.asList(words).subList(2, words.length));
      players.put(words[1], player);
      pluginManager.callEvent(new ServerSwitchEvent(player, null));
    } else if (words[0].equals("chat"))
      dispatch(players.get(words[1]), line.substring(line.indexOf('/') + 1));
    else if (!line.isEmpty())
      dispatch(console, line);
  }

  private void dispatch(CommandSender sender, String commandLine)
  {
    if (!pluginManager.dispatchCommand(sender, commandLine))
      sender.sendMessage("Command not found");
  }

  // The console (every permission) or a player (the permissions given): what it is sent is printed.
  private <T> T sender(Class<T> type, String name, Collection<String> permissions)
  {
    return stand(type, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getName":
          return name;
        case "hasPermission":
          return permissions == null || permissions.contains(args[0]);
        case "sendMessage":
          out.println("[" + name + "] " + text(args[0]));
          return null;
        case "disconnect":
          players.remove(name);
          out.println("[" + name + "] disconnected: " + text(args[0]));
          return null;
        default:
          return null;
      }
    });
  }

  private static String text(Object message)
  {
    return message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : String.valueOf(message);
  }

  private static <T> T stand(Class<T> type, InvocationHandler handler)
  {
    return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, handler));
  }

  public File getPluginsFolder() { return new File("plugins"); }
  public PluginManager getPluginManager() { return pluginManager; }
  public CommandSender getConsole() { return console; }
  public TaskScheduler getScheduler() { return scheduler; }
  public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
  public Logger getLogger() { return logger; }
  /**
   * This returns the key unchanged, unlike BungeeCord, which looks the key up in its message
   * bundle and formats it with the arguments.
   */
  public String getTranslation(String name, Object... args) { return name; }
  public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
  public ProxyConfig getConfig() { return config; }

  public String getName() { return "BungeeCord"; }
  public String getVersion() { return "stand-in"; }
  /**
   * This always returns null, unlike BungeeCord, which returns the connected player with that
   * name.
   */
  public ProxiedPlayer getPlayer(String name) { return null; }
  public ProxiedPlayer getPlayer(UUID uuid) { return null; }
  /**
   * This returns null, unlike BungeeCord, which returns the map of configured servers.
   */
  public Map<String, ServerInfo> getServers() { return null; }
  public ServerInfo getServerInfo(String name) { return null; }
  public ConfigurationAdapter getConfigurationAdapter() { return null; }
  public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
  public ReconnectHandler getReconnectHandler() { return null; }
  public void setReconnectHandler(ReconnectHandler handler) { }
  /**
   * This does nothing, unlike BungeeCord, which shuts the proxy down.
   */
  public void stop() { }
  public void stop(String reason) { }
  public void registerChannel(String channel) { }
  public void unregisterChannel(String channel) { }
  public Collection<String> getChannels() { return null; }
  public String getGameVersion() { return null; }
  public int getProtocolVersion() { return 0; }
  public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
  public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
  /**
   * This always returns 0, unlike BungeeCord, which counts the connected players.
   */
  public int getOnlineCount() { return 0; }
  /**
   * This sends nothing, unlike BungeeCord, which sends the message to every connected player.
   */
  public void broadcast(String message) { }
  public void broadcast(BaseComponent... message) { }
  public void broadcast(BaseComponent message) { }
  public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
  public Title createTitle() { return null; }
  public Unsafe unsafe() { return null; }
}
