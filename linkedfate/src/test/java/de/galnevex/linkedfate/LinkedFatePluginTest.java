/*
 * Each test builds a fresh server with Alice, Bob and Carol, makes Alice operator, and may write a
 * config.yml before loading the plugin. It then drives commands and happenings and checks replies,
 * health, food and captured log lines. restart disables the plugin, which saves its fates, then
 * builds a new server over the same folder, so persistence is checked across plugin instances.
 */
package de.galnevex.linkedfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the plugin from its plugin.yml into the stand-in server and plays commands and happenings.
 */
public class LinkedFatePluginTest {
	/**
	 * Chat colour codes as ChatColor defines them: gold brackets, dark red Linked, dark purple
	 * Fate, then reset.
	 */
	private static final String PREFIX = "\u00a76[\u00a74Linked\u00a75Fate\u00a76] \u00a7r";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JavaPlugin names its logger after the plugin.yml name, and Logger.getLogger returns the
	 * shared instance, so the plugin's records reach this handler.
	 */
	private final Logger logger = Logger.getLogger("LinkedFate");
	private final List<String> log = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	private Server server;
	private JavaPlugin plugin;
	private Player alice;
	private Player bob;
	private Player carol;

	@Before
	public void setUp() {
		// The logger is global, so the handler is attached per test and detached in tearDown;
		// otherwise handlers would pile up and feed older tests' lists.
		this.logger.addHandler(this.handler);
	}

	@After
	public void tearDown() {
		this.logger.removeHandler(this.handler);
	}

	/**
	 * Creating a Server also makes it the one that Bukkit's static methods use, so the plugin's
	 * player lookups see these new players.
	 */
	private void newServer() {
		this.server = new Server(this.folder.getRoot());
		this.alice = this.server.addPlayer("Alice");
		this.bob = this.server.addPlayer("Bob");
		this.carol = this.server.addPlayer("Carol");
		this.alice.setOp(true);
	}

	/**
	 * Only a non-null config is written, before loading so that enabling reads it; with null,
	 * whatever file an earlier run saved stays in place, and restart relies on this.
	 */
	private void load(String config) throws Exception {
		if (config != null) {
			File file = new File(this.folder.getRoot(), "LinkedFate/config.yml");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		this.plugin = this.server.getPluginManager().loadPlugin(LinkedFatePlugin.class.getResource("/plugin.yml"));
	}

	private void start(String config) throws Exception {
		this.newServer();
		this.load(config);
	}

	/**
	 * The order matters: disabling first writes the fates to config.yml, and start(null) then
	 * loads from that same file.
	 */
	private void restart() throws Exception {
		this.server.getPluginManager().disablePlugin(this.plugin);
		this.start(null);
	}

	private List<String> command(Player sender, String commandLine) {
		// Clearing first leaves only this command's replies; the returned list is the player's own
		// list, not a copy.
		sender.getMessages().clear();
		this.server.dispatchCommand(sender, commandLine);
		return sender.getMessages();
	}

	private void assertHealth(double alice, double bob, double carol) {
		assertEquals(Arrays.asList(alice, bob, carol), Arrays.asList(this.alice.getHealth(), this.bob.getHealth(), this.carol.getHealth()));
	}

	private void assertFood(int alice, int bob, int carol) {
		assertEquals(Arrays.asList(alice, bob, carol), Arrays.asList(this.alice.getFoodLevel(), this.bob.getFoodLevel(), this.carol.getFoodLevel()));
	}

	@Test
	public void enableWritesConfigAndLogsModeAndDisableLogs() throws Exception {
		this.start(null);
		assertTrue(new File(this.folder.getRoot(), "LinkedFate/config.yml").isFile());
		assertTrue(this.log.contains("LinkedFate Plugin 1.0 enabled! (Linking specified)"));
		this.server.getPluginManager().disablePlugin(this.plugin);
		assertTrue(this.log.contains("LinkedFate Plugin disabled!"));
	}

	@Test
	public void linkFatesCreatesNamedFate() throws Exception {
		this.start(null);
		assertEquals(Arrays.asList(PREFIX + "Linked the fates of these persons..."), this.command(this.alice, "/linkFates Alice Bob"));
		assertEquals(Arrays.asList(PREFIX + "All linked fates: ", "LinkedFate 0: alice, bob"), this.command(this.alice, "/listFates"));
	}

	@Test
	public void linkFatesNeedsTwoNames() throws Exception {
		this.start(null);
		assertEquals(PREFIX + "You need to write at least the names of 2 players of who the fate should become linked.", this.command(this.alice, "/linkFates Alice").get(0));
		assertEquals(PREFIX + "There are no linked fates right now. Create one with /linkFates!", this.command(this.alice, "/listFates").get(0));
	}

	@Test
	public void commandsNeedOpOrPermission() throws Exception {
		this.start(null);
		// Bob has neither op nor the permission, so onCommand returns false and the server sends
		// the plugin.yml usage line instead of a prefixed reply.
		assertEquals(Arrays.asList("/linkFates <player> <player> [player...]"), this.command(this.bob, "/linkFates Alice Bob"));
		this.bob.addPermission("linkFates");
		assertEquals(Arrays.asList(PREFIX + "Linked the fates of these persons..."), this.command(this.bob, "/linkFates Alice Bob"));
	}

	@Test
	public void releaseRemovesFateOrPlayer() throws Exception {
		this.start(null);
		this.command(this.alice, "/linkFates Alice Bob");
		// Fate 0 now holds Alice and Bob, and fate 1 holds all three. Releasing by number drops
		// all of fate 0; releasing Bob by name takes him out of fate 1, which keeps its number.
		this.command(this.alice, "/linkFates Alice Bob Carol");
		assertEquals(Arrays.asList(PREFIX + "Removed fate 0!"), this.command(this.alice, "/release 0"));
		assertEquals(Arrays.asList(PREFIX + "Released Bob"), this.command(this.alice, "/release Bob"));
		assertEquals("LinkedFate 1: alice, carol", this.command(this.alice, "/listFates").get(1));
	}

	@Test
	public void namedFatesAreSavedOnDisableAndLoadedOnEnable() throws Exception {
		this.start(null);
		this.command(this.alice, "/linkFates Alice Bob");
		this.restart();
		String config = new String(Files.readAllBytes(new File(this.folder.getRoot(), "LinkedFate/config.yml").toPath()), StandardCharsets.UTF_8);
		// Each fate is saved under linkedFate plus its number, as a block-style list of
		// lower-cased names, because saving dumps YAML in block style.
		assertTrue(config.contains("linkedFate0:\n- alice\n- bob\n"));
		assertEquals("LinkedFate 0: alice, bob", this.command(this.alice, "/listFates").get(1));
	}

	@Test
	public void releasedFateStaysReleasedAfterRestart() throws Exception {
		this.start("linkedFate0: [alice, bob]\nlinkedFate1: [bob, carol]\n");
		this.command(this.alice, "/release 1");
		// If the released fate were still in the saved file, it would come back here as fate 1.
		this.restart();
		assertEquals(Arrays.asList(PREFIX + "All linked fates: ", "LinkedFate 0: alice, bob"), this.command(this.alice, "/listFates"));
	}

	@Test
	public void namedFateSharesHealth() throws Exception {
		this.start(null);
		this.command(this.alice, "/linkFates Alice Bob");
		// Trace: Alice takes 6, so both drop from 20 to 14; Bob regains 4, so both reach 18; Alice
		// regains 4, capped at 20; 30 damage to Bob brings both to 0, not below. Carol stays at 20
		// throughout.
		this.alice.damage(6);
		this.assertHealth(14, 14, 20);
		this.bob.regainHealth(4);
		this.assertHealth(18, 18, 20);
		this.alice.regainHealth(4);
		this.assertHealth(20, 20, 20);
		this.bob.damage(30);
		this.assertHealth(0, 0, 20);
	}

	@Test
	public void namedFateSharesHunger() throws Exception {
		this.start(null);
		this.command(this.alice, "/linkFates Alice Bob");
		this.bob.changeFoodLevel(15);
		this.assertFood(15, 15, 20);
	}

	@Test
	public void linkingHealthAndHungerCanBeTurnedOff() throws Exception {
		// The link still exists, but with both switches off each change reaches only the player it
		// happened to.
		this.start("linkingAffectsHealth: false\nlinkingAffectsHunger: false\n");
		this.command(this.alice, "/linkFates Alice Bob");
		this.alice.damage(6);
		this.alice.changeFoodLevel(15);
		this.assertHealth(14, 20, 20);
		this.assertFood(15, 20, 20);
	}

	@Test
	public void nonPlayerDamageIsIgnored() throws Exception {
		this.start(null);
		this.command(this.alice, "/linkFates Alice Bob");
		// A plain Entity is not a Player, so no health changes for anyone.
		this.server.getPluginManager().callEvent(new EntityDamageEvent(new Entity(), 5));
		this.assertHealth(20, 20, 20);
	}

	@Test
	public void deathMessageBlamesFate() throws Exception {
		this.start(null);
		PlayerDeathEvent died = new PlayerDeathEvent(this.alice, "Alice died");
		PlayerDeathEvent slain = new PlayerDeathEvent(this.alice, "Alice was slain by Zombie");
		this.server.getPluginManager().callEvent(died);
		this.server.getPluginManager().callEvent(slain);
		// Only the bare died message is reworded; a message that names a killer is left unchanged.
		assertEquals("Alice was killed by \u00a75fate\u00a7r...", died.getDeathMessage());
		assertEquals("Alice was slain by Zombie", slain.getDeathMessage());
	}

	@Test
	public void linkAllFatesLinksEveryOnlinePlayer() throws Exception {
		// No command is needed in this mode. Trace: Alice takes 5, so all three drop to 15; Bob
		// regains 2, so all reach 17; Carol regains 4, capped at 20.
		this.start("linkAllFates: true\n");
		assertTrue(this.log.contains("LinkedFate Plugin 1.0 enabled! (Linking all)"));
		this.alice.damage(5);
		this.assertHealth(15, 15, 15);
		this.bob.regainHealth(2);
		this.assertHealth(17, 17, 17);
		this.carol.regainHealth(4);
		this.assertHealth(20, 20, 20);
		this.carol.changeFoodLevel(10);
		this.assertFood(10, 10, 10);
		assertEquals(Arrays.asList(PREFIX + "You can't use commands when everyone/all factions are linked!"), this.command(this.alice, "/listFates"));
	}

	@Test
	public void linkFactionsFatesLinksEachFaction() throws Exception {
		this.newServer();
		// The Factions plugin.yml is loaded first, so it is present when LinkedFate enables and
		// looks for it.
		this.server.getPluginManager().loadPlugin(MPlayer.class.getResource("/com/massivecraft/factions/plugin.yml"));
		this.load("linkFactionsFates: true\n");
		// Alice and Bob share this faction while Carol is alone outside it, so only the first two
		// share changes.
		Faction faction = new Faction();
		MPlayer.get(this.alice).setFaction(faction);
		MPlayer.get(this.bob).setFaction(faction);
		this.alice.damage(4);
		this.assertHealth(16, 16, 20);
		this.bob.regainHealth(2);
		this.assertHealth(18, 18, 20);
		this.bob.regainHealth(4);
		this.assertHealth(20, 20, 20);
		this.alice.changeFoodLevel(12);
		this.assertFood(12, 12, 20);
		assertEquals(Arrays.asList(PREFIX + "You can't use commands when everyone/all factions are linked!"), this.command(this.alice, "/release 0"));
	}

	@Test
	public void factionsModeWithoutFactionsOrWithBothModesDisablesItself() throws Exception {
		// Disabling removed the plugin's listeners, so the damage reaches Alice alone.
		this.start("linkFactionsFates: true\n");
		assertTrue(this.log.contains("You need to have the Factions plugin installed to use linkFactionsFates!"));
		assertFalse(this.plugin.isEnabled());
		this.alice.damage(5);
		this.assertHealth(15, 20, 20);

		// start builds a new server with fresh players, so Alice is back at 20 before this second
		// case.
		this.start("linkAllFates: true\nlinkFactionsFates: true\n");
		assertTrue(this.log.contains("You can't have linkAllFates and linkFactionsFates enabled at the same time!"));
		assertFalse(this.plugin.isEnabled());
		this.alice.damage(5);
		this.assertHealth(15, 20, 20);
	}
}
