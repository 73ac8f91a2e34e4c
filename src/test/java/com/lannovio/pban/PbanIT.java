/*
 * Runs the packaged plug-in inside a separate proxy process and checks what the process prints and
 * the bans.yml it leaves behind. proxy() copies the jar into a per-test temporary folder and
 * starts java with that folder as its working directory. It writes the console lines to standard
 * input, closes the input so the process finishes, and returns all output. bans() then reads the
 * file the plug-in wrote. The lines run in order within one process, so each test's later lines
 * see the bans made by earlier ones.
 */
package com.lannovio.pban;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in proxy as the README does, the packaged plug-in in a plugins folder of its own.
class PbanIT
{
  /**
   * Expected start of bans.yml: two placeholder nicks come before any real entry, and each ban
   * adds a "- pseudo.staff" line after them.
   */
  static final String PLACEHOLDERS = "banned-nicks:\n- PLEASEPUTANICKRIGHTHERE\n- ANDRIGHTHEREBECAUSEWENEEDTO\n";
  /**
   * Reply expected when a player without permission types one of the plug-in's commands.
   */
  static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";

  @TempDir
  Path dir;

  String proxy(String... consoleLines) throws Exception
  {
    Files.createDirectories(dir.resolve("plugins"));
    Files.copy(Path.of("target/pban.jar"), dir.resolve("plugins/pban.jar"));
    String classpath = Path.of("target/pban-proxy.jar").toAbsolutePath() + File.pathSeparator + Path.of("target/lib").toAbsolutePath() + "/*";
    Process proxy = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath, "net.md_5.bungee.BungeeCord")
      .directory(dir.toFile()).redirectErrorStream(true).start();
    // Closing standard input ends the proxy's console read loop, so it can exit; without this,
    // readAllBytes below would block forever.
    try (OutputStream console = proxy.getOutputStream()) {
      console.write(String.join("\n", consoleLines).getBytes(UTF_8));
    }
    // Output and errors are merged, so log lines such as "Enabled plugin pban" appear here too.
    String out = new String(proxy.getInputStream().readAllBytes(), UTF_8);
    proxy.waitFor();
    return out;
  }

  String bans() throws Exception
  {
    return Files.readString(dir.resolve("plugins/pban/bans.yml"));
  }

  @Test
  void loadsTheFiveCommands() throws Exception
  {
    // The last two lines are typed at the console, which holds every permission, so all five names
    // reach dispatch; "Command not found" would mean one is not registered.
    String out = proxy("join Mod pban.use", "chat Mod /pban", "chat Mod /punban", "chat Mod /pbanlist", "pbanproxied a Mod", "punbanproxied a Mod");
    assertTrue(out.contains("Enabled plugin pban"), out);
    assertFalse(out.contains("Command not found"), out);
  }

  @Test
  void banStoresThePseudoThroughSendtoallAndTellsStaff() throws Exception
  {
    String out = proxy("join Mod pban.use", "join Bob", "chat Mod /pban Griefer");
    // Only Mod, who holds pban.use, gets the staff notice.
    assertTrue(out.contains("[Mod] §7[§6§lNickBan§7]§cMod§7: §eBan le pseudo -> Griefer"), out);
    assertFalse(out.contains("[Bob]"), out);
    // The pseudo is stored lower-cased, with the banning staff name after a dot: "Griefer" banned
    // by Mod gives "griefer.Mod".
    assertEquals(PLACEHOLDERS + "- griefer.Mod\n", bans());
  }

  @Test
  void unbanRemovesTheEntry() throws Exception
  {
    String out = proxy("join Mod pban.use", "chat Mod /pban Griefer", "chat Mod /pban Other", "chat Mod /punban Griefer");
    assertTrue(out.contains("[Mod] §7[§6§lNickBan§7]§cMod§7: §eDéban le pseudo -> Griefer"), out);
    assertEquals(PLACEHOLDERS + "- other.Mod\n", bans());
  }

  @Test
  void listShowsTheEntriesWithoutThePlaceholders() throws Exception
  {
    String out = proxy("pbanlist", "pbanproxied griefer Mod", "pbanlist");
    // The two placeholders show as empty items; after pbanproxied, griefer.Mod follows them.
    assertTrue(out.contains("[CONSOLE] §6Pseudos bannis & modérateur §8§l>> §e[§e, §e]"), out);
    assertTrue(out.contains("[CONSOLE] §6Pseudos bannis & modérateur §8§l>> §e[§e, §e, §egriefer.Mod]"), out);
  }

  @Test
  void aNameContainingABannedPseudoIsKickedASecondLater() throws Exception
  {
    long start = System.nanoTime();
    String out = proxy("pbanproxied griefer Mod", "join xXGrieferXx", "join Alice");
    assertTrue(out.contains("[xXGrieferXx] disconnected: §cVous êtes banni à vie§7: Banni (Mod)"), out);
    // The kick is scheduled with a delay, and the process waits for scheduled tasks before
    // exiting, so at least one second passes.
    assertTrue(System.nanoTime() - start >= 1_000_000_000L);
    assertFalse(out.contains("[Alice] disconnected"), out);
  }

  @Test
  void withoutPermissionTheCommandsAreUnknownAndNothingChanges() throws Exception
  {
    String out = proxy("pbanproxied x Mod", "join Alice", "chat Alice /pban y", "chat Alice /punban x", "chat Alice /pbanlist",
      "chat Alice /pbanproxied y Alice", "chat Alice /punbanproxied x Alice");
    // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the number
    // of occurrences. Exactly three of Alice's five commands answer as unknown.
    assertEquals(3, out.split(UNKNOWN, -1).length - 1, out);
    assertEquals(PLACEHOLDERS + "- x.Mod\n", bans());
  }

  @Test
  void aWrongArgumentCountGivesTheUsage() throws Exception
  {
    // A missing argument and an extra argument both give the usage.
    String out = proxy("join Mod pban.use", "chat Mod /pban", "chat Mod /punban a b");
    assertTrue(out.contains("[Mod] §8§l>> §e/pban <pseudo>") && out.contains("[Mod] §8§l>> §e/punban <pseudo>"), out);
  }

  @Test
  void joiningFirstWritesThePlaceholders() throws Exception
  {
    proxy("join Mod");
    // A plain join, with no ban ever made, creates bans.yml holding only the placeholders.
    assertEquals(PLACEHOLDERS, bans());
  }
}
