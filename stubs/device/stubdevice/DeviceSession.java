package stubdevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The session `./run` starts: Robolectric has created the manifest's application; this starts the
 * launcher activity, then reads the user's commands from standard input and prints what the
 * screen shows. Not a test: its name keeps surefire from running it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceSession {

    static final String HELP = String.join("\n",
            "commands:",
            "  screen                 what the screen shows (top activity or dialog, toasts)",
            "  tap ID [N]             tap the N-th visible view with that id (or the N-th menu item)",
            "  tap ID TEXT            tap where the view with that id shows TEXT (a link, a #tag)",
            "  type ID TEXT           type TEXT into the field with that id",
            "  swipe ID DIRECTION     a finger drawn left, right, up or down across that view",
            "  back                   the back key",
            "  wait [MS]              let the app and the network run (default 2000 ms)",
            "  shot FILE.png          save a picture of the screen",
            "  open URL               a link tapped outside the app",
            "  location LAT LNG [NAME] the device's position and its geocoder's locality name",
            "  network off|on         the device's connection off or back on",
            "  referrer TEXT          the store's install referrer broadcast, referrer=TEXT",
            "  pick FILE              answer the app's image-pick or camera request with FILE",
            "  push JSON              a push notification arriving",
            "  notification [N]       open the N-th notification shown (default 1)",
            "  start                  tap the app's icon (a next start, after back closed it)",
            "  quit");

    /** The command loop. */
    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        Device device = new Device(out);
        device.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean echo = System.console() == null;
        if (!echo) {
            out.println("type 'help' for the commands");
        }
        String line;
        while (true) {
            if (!echo) {
                out.print("> ");
                out.flush();
            }
            line = in.readLine();
            if (line == null) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                out.println("> " + line);
            }
            if (!command(device, line, out)) {
                break;
            }
            out.flush();
        }
    }

    /** Runs one command; false on quit. */
    static boolean command(Device device, String line, PrintStream out) {
        String[] w = line.split("\\s+", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1].trim() : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        String problem = null;
        try {
            switch (cmd) {
                case "quit":
                case "exit":
                    return false;
                case "help":
                    out.println(HELP);
                    break;
                case "screen":
                    device.settle();
                    out.print(device.screen());
                    break;
                case "tap":
                    if (args.length < 1) {
                        problem = "usage: tap ID [N]";
                    } else if (args.length > 1 && !args[1].matches("\\d+")) {
                        problem = device.tapText(args[0], rest.split("\\s+", 2)[1]);
                    } else {
                        problem = device.tap(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1);
                    }
                    break;
                case "type":
                    String[] t = rest.split("\\s+", 2);
                    if (t.length < 2) {
                        problem = "usage: type ID TEXT";
                    } else {
                        problem = device.type(t[0], t[1]);
                    }
                    break;
                case "swipe":
                    problem = args.length < 2 ? "usage: swipe ID left|right|up|down" : device.swipe(args[0], args[1]);
                    break;
                case "back":
                    device.back();
                    break;
                case "start":
                    device.launch();
                    break;
                case "wait":
                    device.waitFor(args.length > 0 ? Long.parseLong(args[0]) : 2000);
                    break;
                case "shot":
                    problem = args.length < 1 ? "usage: shot FILE.png" : device.shot(new File(rest));
                    if (problem == null) {
                        out.println("[saved " + rest + "]");
                    }
                    break;
                case "open":
                    device.open(rest);
                    break;
                case "location":
                    if (args.length < 2) {
                        problem = "usage: location LAT LNG [NAME]";
                    } else {
                        String[] l = rest.split("\\s+", 3);
                        device.location(Double.parseDouble(l[0]), Double.parseDouble(l[1]), l.length > 2 ? l[2] : null);
                    }
                    break;
                case "network":
                    if (args.length < 1 || !args[0].matches("on|off")) {
                        problem = "usage: network off|on";
                    } else {
                        device.network(args[0].equals("on"));
                    }
                    break;
                case "referrer":
                    if (rest.isEmpty()) {
                        problem = "usage: referrer TEXT";
                    } else {
                        device.referrer(rest);
                    }
                    break;
                case "pick":
                    problem = args.length < 1 ? "usage: pick FILE" : device.pick(new File(rest));
                    break;
                case "push":
                    problem = rest.isEmpty() ? "usage: push JSON" : device.push(rest);
                    break;
                case "notification":
                    problem = device.openNotification(args.length > 0 ? Integer.parseInt(args[0]) : 1);
                    break;
                default:
                    problem = "unknown command " + cmd + " (help lists them)";
            }
        } catch (NumberFormatException e) {
            problem = "not a number: " + e.getMessage();
        }
        if (problem != null) {
            out.println("! " + problem);
        }
        return true;
    }
}
