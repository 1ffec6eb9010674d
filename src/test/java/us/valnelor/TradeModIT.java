/*
 * Runs the built plug-in end to end by driving a separate server process through its console and
 * checking the text it prints back. send starts the process on a test's first call and reuses it
 * afterwards, so players, trades and config carry over between batches within one test. JUnit
 * gives each test method a new instance and a new temporary folder, so nothing carries over
 * between tests. stop ends the process after each test.
 */
package us.valnelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server on target/TradeMod.jar, as the README's start command does,
 * in a working folder of its own, and plays it through console lines.
 */
class TradeModIT {

    /**
     * A new folder for each test. The server writes plugins/TradeMod/config.yml under it, and
     * config later overwrites that file.
     */
    @TempDir
    Path dir;
    private Process server;
    private Writer in;
    private BufferedReader out;

    /** Sends the lines, and returns what the server printed for them. */
    private String send(String... lines) throws IOException {
        // Only the first send of a test starts the process. Later calls reuse it and the game
        // state it holds.
        if (server == null) {
            // Runs the server jar with the same Java as the tests and passes the plug-in jar as
            // its argument. The paths are made absolute because the process runs in the temporary
            // folder. Error output is merged in, so stack traces appear in the returned text.
            server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
                    new File("stubs/target/server.jar").getAbsolutePath(), new File("target/TradeMod.jar").getAbsolutePath())
                    .directory(dir.toFile()).redirectErrorStream(true).start();
            in = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
            out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        }
        for (String line : lines) {
            in.write(line + "\n");
        }
        // The console answers a line it cannot read, which marks the end of this batch.
        in.write("sync\n");
        // Without the flush, the writer may keep the lines buffered, and the readLine loop below
        // would wait for an answer that never comes.
        in.flush();
        StringBuilder printed = new StringBuilder();
        // Stops at the reply to sync, so the result holds only this batch's output. If the process
        // ends first, readLine gives null and startsWith throws NullPointerException.
        for (String line; !(line = out.readLine()).startsWith("cannot read: sync"); ) {
            printed.append(line).append('\n');
        }
        return printed.toString();
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            // Closing the writer closes the process's standard input. waitFor then blocks until
            // the process exits.
            in.close();
            server.waitFor();
        }
    }

    private void config(String yaml) throws IOException {
        // Files.write throws NoSuchFileException unless plugins/TradeMod already exists, so call
        // this only after a send has started the server. It replaces the whole file.
        Files.write(dir.resolve("plugins/TradeMod/config.yml"), yaml.getBytes(StandardCharsets.UTF_8));
    }

    private static void has(String printed, String... expected) {
        for (String text : expected) {
            // A substring match over the whole batch, so neither the order of lines nor the number
            // of matches is checked.
            assertTrue(printed.contains(text), "expected \"" + text + "\" in:\n" + printed);
        }
    }

    private static void lacks(String printed, String... unexpected) {
        for (String text : unexpected) {
            assertFalse(printed.contains(text), "did not expect \"" + text + "\" in:\n" + printed);
        }
    }

    /** alice asks, bob accepts: bob offers in slots 2-26, alice in 27-51. */
    private String trade() throws IOException {
        // bob joins 3 blocks from alice at the origin, inside the 10-block range, so the request
        // and the accept succeed.
        return send("join alice", "join bob 3 0 0", "alice /tm req bob", "bob /tm acc alice");
    }

    /** alice puts her first inventory stack into her first offer slot. */
    private static final String[] ALICE_OFFERS = { "alice click 54 PICKUP_ALL", "alice click 27 PLACE_ALL" };

    @Test
    void startSavesConfigAndTakesCommands() throws IOException {
        String printed = send("/tm help 1");
        has(printed, "enabled TradeMod", "console: [TM] TradeMod Help Page 1/2");
        // The relative path resolves against the test's working directory. The saved config must
        // match the bundled resource byte for byte.
        assertEquals(new String(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(dir.resolve("plugins/TradeMod/config.yml")), StandardCharsets.UTF_8));
    }

    @Test
    void helpPagesForPlayerAndConsole() throws IOException {
        has(send("join alice", "alice /tm help 1"), "alice: [TM] In order to view other topics (pages), use /tm help page#");
        has(send("/tm help 2"), "console: [TM] /tm open/o - Opens the trading window.");
        // 99999999999 is above Integer.MAX_VALUE, 2147483647, so it draws the too-large reply.
        has(send("alice /tm help 99999999999"), "alice: [TM] The number you input is too large");
    }

    @Test
    void requestTellsBoth() throws IOException {
        has(send("join alice", "join bob 3 0 0", "alice /tm request bob"),
                "bob: [TM] alice has requested to trade with you!", "bob: [TM] The request will time out in 10 seconds.",
                "alice: [TM] You have requested bob to trade with you!");
    }

    @Test
    void requestRefusals() throws IOException {
        // carol stands 20 blocks away, beyond the range. dave has alice's coordinates but is in
        // another world. His case prints its message only if the world is checked before
        // distanceSquared, which throws across worlds.
        send("join alice", "join bob 3 0 0", "join carol 20 0 0", "join dave 0 0 0 nether");
        has(send("alice /tm req zed"), "alice: [TM] Player zed was not found!");
        has(send("alice /tm req alice"), "alice: [TM] You cannot request to trade with yourself!");
        has(send("alice /tm req carol"), "alice: [TM] You are too far away from carol!", "within 10 blocks");
        has(send("alice /tm req dave"), "alice: [TM] You are too far away from dave!");
        send("alice /tm req bob");
        has(send("alice /tm req bob"), "alice: [TM] You have already recently requested bob to trade with you!");
        // move sets an absolute position: carol ends 1 block from alice. Only the running
        // alice-bob trade refuses the next two requests.
        send("bob /tm acc alice", "carol move 1 0 0");
        has(send("carol /tm req alice"), "carol: [TM] alice is currently involved in a trade");
        has(send("alice /tm req carol"), "alice: [TM] You are currently involved in a trade with bob.");
    }

    @Test
    void acceptOpensOneWindowForBoth() throws IOException {
        String printed = trade() + send("bob inv", "alice inv");
        has(printed, "bob: [TM] You have accepted the trade request from alice.", "alice: [TM] bob has accepted your request to trade!",
                "bob window: T: bob B: alice", "alice window: T: bob B: alice",
                "bob window 0: WOOL:14 x1 Cancel", "bob window 1: WOOL:5 x1 Confirm",
                "alice window 52: WOOL:5 x1 Confirm", "alice window 53: WOOL:14 x1 Cancel");
        // Long names still open the window, its title cut to the 32 characters a title may hold.
        has(send("join Alexander_Smith", "join Benjamin_Jones 3 0 0", "Alexander_Smith /tm req Benjamin_Jones",
                "Benjamin_Jones /tm acc Alexander_Smith", "Benjamin_Jones inv"), "Benjamin_Jones window: T: Benjamin_Jones B: Alexander_S\n");
    }

    @Test
    void acceptRefusals() throws IOException {
        send("join alice", "join bob 3 0 0", "join carol 20 0 0");
        has(send("bob /tm acc alice"), "bob: [TM] You have no active trade request from alice!");
        has(send("bob /tm acc bob"), "bob: [TM] You cannot accept a trade from yourself!");
        has(send("alice /tm req bob", "carol /tm acc alice"), "carol: [TM] You are too far away from alice!");
        // With a time-out of 0, alice's pending request to bob no longer counts after the reload.
        config("request-time-out: 0\n");
        has(send("/tm reload", "bob /tm acc alice"), "bob: [TM] You have no active trade request from alice!");
        config("request-time-out: 10\n");
        send("/tm reload", "carol move 1 0 0", "carol /tm req alice", "alice /tm acc carol");
        has(send("alice /tm acc bob"), "alice: [TM] You are currently involved in a trade with carol.");
        has(send("bob /tm req carol", "carol /tm acc bob"), "carol: [TM] You are currently involved in a trade with alice.");
    }

    @Test
    void offerOnOwnSideAndCloseOnlyTells() throws IOException {
        trade();
        send("give alice STONE 10");
        String printed = send(ALICE_OFFERS) + send("bob inv");
        // bob sees slot 27 change, so both players view one shared inventory.
        has(printed, "bob window 27: STONE x10");
        lacks(printed, "alice: [TM]");
        has(send("alice close", "bob inv"), "alice: [TM] You have closed the trading window. Use /tm open to re-open it.", "bob window 27: STONE x10");
    }

    @Test
    void windowRules() throws IOException {
        trade();
        send("give alice STONE 10", "give alice DIRT 5");
        // Raw slot 54 is the first player-inventory slot below the 54-slot window. Slot 2 is in
        // bob's range 2-26, so the placement is refused and the stone stays on alice's cursor.
        has(send("alice click 54 PICKUP_ALL", "alice click 2 PLACE_ALL"), "alice: [TM] That part of the window is bob's!");
        has(send("alice click 27 MOVE_TO_OTHER_INVENTORY"), "alice: [TM] Currently picking up, placing, and dropping items");
        assertEquals("", send("alice click 27 NOTHING"));
        has(send("alice drag 27 28"), "alice: [TM] Currently picking up, placing, and dropping items");
        // Confirming turns bob's button in slot 1 from WOOL:5 to WOOL:3.
        has(send("bob /tm con", "bob inv"), "bob window 1: WOOL:3 x1 Confirm");
        has(send("alice click 27 PLACE_ALL"), "alice: [TM] Making a change while bob has confirmed their offer has automatically un-confirmed",
                "bob: [TM] You have automatically un-confirmed your offer due to alice modifying their offer.");
        has(send("alice inv"), "alice window 1: WOOL:5 x1 Confirm", "alice window 27: STONE x10");
        send("alice /tm con");
        // Raw slot 55 holds the DIRT given second. Once alice has confirmed, the placement is
        // refused and the dirt stays on her cursor.
        has(send("alice click 55 PICKUP_ALL", "alice click 28 PLACE_ALL"), "alice: [TM] You must un-confirm your current offer before modifying it!");
        has(send("alice inv"), "alice cursor: DIRT x5");
    }

    @Test
    void confirmByCommandAndButtonSwapsOffers() throws IOException {
        trade();
        send("give alice STONE 10", "give bob DIAMOND 3");
        send(ALICE_OFFERS);
        send("bob click 54 PICKUP_ALL", "bob click 2 PLACE_ALL");
        has(send("alice /tm con"), "alice: [TM] You have confirmed your current trade offer.", "bob: [TM] alice has confirmed their trade offer.");
        has(send("bob inv"), "bob window 52: WOOL:3 x1 Confirm");
        // Clicking bob's Confirm button in slot 1 confirms his offer. With both offers confirmed,
        // the trade completes.
        String printed = send("bob click 1 PICKUP_ALL", "alice inv", "bob inv");
        has(printed, "bob: [TM] You have completed your trade with alice!", "alice: [TM] You have completed your trade with bob!",
                "alice inv 0: DIAMOND x3", "bob inv 0: STONE x10");
        lacks(printed, "alice window", "bob window");
    }

    @Test
    void itemsThatDoNotFitAreDropped() throws IOException {
        trade();
        // 2304 DIRT is 36 stacks of 64, which fills bob's 36 slots. alice's stone therefore drops
        // at bob's position, 3 0 0.
        send("give alice STONE 10", "give bob DIRT 2304");
        send(ALICE_OFFERS);
        has(send("alice /tm con", "bob /tm con"), "dropped STONE x10 at 3.0 0.0 0.0 in world",
                "bob: [TM] Your inventory was too full! Some of the items from the trade have been dropped.");
        send("alice /tm req bob", "bob /tm acc alice", "give alice DIAMOND 2");
        // alice's inventory is filled after she offers the diamonds, so the cancel cannot return
        // them and they drop at her position, 0 0 0.
        send("alice click 54 PICKUP_ALL", "alice click 27 PLACE_ALL", "give alice DIRT 2304");
        has(send("alice /tm can"), "dropped DIAMOND x2 at 0.0 0.0 0.0 in world", "alice: [TM] Your inventory was too full!");
    }

    @Test
    void cancelByCommandAndButtonReturnsOffers() throws IOException {
        trade();
        send("give alice STONE 10");
        send(ALICE_OFFERS);
        String printed = send("alice /tm can", "alice inv", "bob inv");
        has(printed, "bob: [TM] The trade with alice has been canceled due to:", "bob: [TM] alice has manually canceled.",
                "alice: [TM] The trade with bob has been canceled due to:", "alice inv 0: STONE x10");
        lacks(printed, "alice window", "bob window");
        send("alice /tm req bob", "bob /tm acc alice");
        send(ALICE_OFFERS);
        // Slot 0 is bob's Cancel button. Clicking it cancels like the command does and returns
        // alice's stone.
        has(send("bob click 0 PICKUP_ALL", "alice inv"), "alice: [TM] bob has manually canceled.", "alice inv 0: STONE x10");
    }

    @Test
    void openReopensTheWindowOnlyWhenTrading() throws IOException {
        send("join alice");
        for (String command : new String[] { "o", "open", "con", "can" }) {
            has(send("alice /tm " + command), "alice: [TM] You are currently not in a trade!");
        }
        trade();
        send("alice close");
        // After close the trade still stands, so /tm o opens the same window again.
        has(send("alice /tm o", "alice inv"), "alice: [TM] Re-opening the trade window!", "alice window: T: bob B: alice");
    }

    @Test
    void reloadRereadsValuesAndMessages() throws IOException {
        send("join alice", "join bob 5 0 0");
        // Only three keys are written. err-request-self is a YAML list, so each entry is printed
        // as its own chat line.
        config("maximum-trade-distance: 3\nrequest-time-out: 7\nerr-request-self:\n- No trading\n- with yourself!\n");
        has(send("/tm reload"), "console: [TM] Re-loaded the TradeMod config!");
        has(send("alice /tm req alice"), "alice: [TM] No trading\nalice: [TM] with yourself!");
        has(send("alice /tm req bob"), "alice: [TM] You must be within 3 blocks of them!");
        // Moving bob to 2 0 0 puts him inside the new 3-block limit. The request then shows the
        // reloaded 7-second time-out.
        has(send("bob move 2 0 0", "alice /tm req bob"), "time out in 7 seconds");
    }

    @Test
    void commandChecks() throws IOException {
        send("join alice");
        has(send("alice /tm"), "alice: [TM] Invalid command!", "alice: /tm help page#");
        has(send("alice /tm foo"), "alice: [TM] Invalid command!");
        has(send("alice /tm help"), "alice: [TM] Invalid number of arguments! Command usage:", "alice: [TM] /tm help page#");
        has(send("alice /tm req bob!"), "alice: [TM] Arguments are of wrong type! Command usage:", "alice: [TM] /tm request|req playerName");
        // reload is not granted to players by default, so alice is refused.
        has(send("alice /tm reload"), "alice: [TM] You do not have permission to use this command!");
        has(send("/tm req alice"), "console: [TM] You must be a player to use this command!");
    }

    @Test
    void deathMoveAndQuitCancel() throws IOException {
        trade();
        send("give alice STONE 10", "give bob DIAMOND 3");
        send(ALICE_OFFERS);
        send("bob click 54 PICKUP_ALL", "bob click 2 PLACE_ALL");
        // alice dies while offering: her stone drops where she stood instead of returning to her,
        // and bob gets his diamonds back.
        String printed = send("alice die", "alice inv", "bob inv");
        has(printed, "dropped STONE x10 at 0.0 0.0 0.0 in world", "bob: [TM] alice has died.", "bob inv 0: DIAMOND x3");
        lacks(printed, "alice inv 0");
        send("alice /tm req bob", "bob /tm acc alice");
        // 11 blocks from alice is beyond the 10-block range, so the trade is cancelled.
        has(send("bob move 11 0 0"), "alice: [TM] bob has moved too far away.");
        send("bob move 3 0 0", "alice /tm req bob", "bob /tm acc alice");
        printed = send("bob move 3 0 0 nether");
        has(printed, "alice: [TM] bob has moved too far away.");
        // Merged stack traces would show up in this output, so this checks that a cross-world move
        // cancels the trade without one.
        lacks(printed, "Exception");
        send("bob move 3 0 0 world", "alice /tm req bob", "bob /tm acc alice");
        has(send("bob quit"), "alice: [TM] bob has logged out of the server.");
    }
}
