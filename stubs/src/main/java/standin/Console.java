// Stand-in for a Bukkit server's console: it loads the plug-in jar named on the command line,
// then reads lines from standard input until it ends, running one tick after each line:
//
//   join NAME [X Y Z [WORLD]]     a player joins (at 0 0 0 in "world" when left out)
//   give NAME MATERIAL AMOUNT     items go into NAME's inventory
//   NAME /tm ARGS...              NAME types a command in chat
//   /tm ARGS...                   the console types a command
//   NAME click RAWSLOT ACTION     InventoryClickEvent on NAME's open window
//   NAME drag RAWSLOT...          InventoryDragEvent
//   NAME close                    NAME closes the window (InventoryCloseEvent)
//   NAME move X Y Z [WORLD]       NAME moves, then PlayerMoveEvent
//   NAME die | NAME quit          PlayerDeathEvent | PlayerQuitEvent (then NAME is gone)
//   NAME inv                      prints NAME's inventory, cursor and open window, slot by slot
//
// Raw slots 0..size-1 are the window, the next 36 the player's inventory slots 0..35, -999 outside.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    /** The console has every permission. */
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            for (String line : message.split("\n")) {
                System.out.println("console: " + ChatColor.stripColor(line));
            }
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = JavaPlugin.load(server, new File(args[0]));
        System.out.println("enabled " + plugin.getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; server.tick()) {
            try {
                if (!line.trim().isEmpty()) {
                    run(server, line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("cannot read: " + line + " (" + e + ")");
            }
        }
    }

    private static void run(Server server, String line) {
        String[] w = line.split("\\s+");
        if (line.startsWith("/")) {
            server.dispatch(CONSOLE, line);
        } else if (w[0].equals("join")) {
            server.join(w[1], location(server, w, 2));
        } else if (w[0].equals("give")) {
            player(server, w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])));
        } else {
            Player p = player(server, w[0]);
            String verb = w.length > 1 ? w[1] : "";
            if (verb.startsWith("/")) {
                server.dispatch(p, line.substring(line.indexOf('/')));
            } else if (verb.equals("click")) {
                click(server, p, Integer.parseInt(w[2]), InventoryAction.valueOf(w[3].toUpperCase()));
            } else if (verb.equals("drag")) {
                // The raw slots on the line are ignored, the event carries none, and no items
                // move, unlike a drag on a Bukkit server.
                server.getPluginManager().callEvent(new InventoryDragEvent(p, window(p)));
            } else if (verb.equals("close")) {
                p.closeInventory();
            } else if (verb.equals("move")) {
                p.setLocation(location(server, w, 2));
                server.getPluginManager().callEvent(new PlayerMoveEvent(p));
            } else if (verb.equals("die")) {
                server.getPluginManager().callEvent(new PlayerDeathEvent(p));
            } else if (verb.equals("quit")) {
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                server.remove(p);
            } else if (verb.equals("inv")) {
                print(p.getName() + " inv ", p.getInventory());
                System.out.println(p.getName() + " cursor: " + (p.getItemOnCursor() == null ? "empty" : p.getItemOnCursor()));
                if (p.getOpenInventory() != null) {
                    System.out.println(p.getName() + " window: " + p.getOpenInventory().getTitle());
                    print(p.getName() + " window ", p.getOpenInventory());
                }
            } else {
                throw new IllegalArgumentException("no such action");
            }
        }
    }

    /** When no listener cancels it, PICKUP_ALL moves the slot's stack to the cursor and PLACE_ALL the cursor's into the slot. */
    private static void click(Server server, Player p, int raw, InventoryAction action) {
        Inventory top = window(p);
        if (raw != -999 && (raw < 0 || raw >= top.getSize() + 36)) {
            throw new IllegalArgumentException("no such slot");
        }
        InventoryClickEvent event = new InventoryClickEvent(p, top, action, raw);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || raw < 0) {
            return;
        }
        Inventory inventory = raw < top.getSize() ? top : p.getInventory();
        int slot = raw < top.getSize() ? raw : raw - top.getSize();
        // Any other action, or these two with the cursor or slot already taken, leaves every item
        // where it was, unlike a Bukkit server.
        if (action == InventoryAction.PICKUP_ALL && p.getItemOnCursor() == null) {
            p.setItemOnCursor(inventory.getItem(slot));
            inventory.setItem(slot, null);
        } else if (action == InventoryAction.PLACE_ALL && inventory.getItem(slot) == null) {
            inventory.setItem(slot, p.getItemOnCursor());
            p.setItemOnCursor(null);
        }
    }

    private static Inventory window(Player p) {
        if (p.getOpenInventory() == null) {
            throw new IllegalArgumentException(p.getName() + " has no window open");
        }
        return p.getOpenInventory();
    }

    private static Player player(Server server, String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    /** X Y Z [WORLD] from word i on, or 0 0 0 in "world" when the line ends before it. */
    private static Location location(Server server, String[] w, int i) {
        if (w.length <= i) {
            return new Location(server.getWorld("world"), 0, 0, 0);
        }
        return new Location(server.getWorld(w.length > i + 3 ? w[i + 3] : "world"),
                Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    private static void print(String label, Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                System.out.println(label + i + ": " + inventory.getItem(i));
            }
        }
    }
}
