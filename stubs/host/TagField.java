package host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the radio field in front of the simulated UHF readers (com.handheld.uhfr,
 * com.seuic.uhf, com.rscja.deviceapi.DeviceAPI): the tags listed in the file that the system
 * property "uhf.tags" names, one a line as EPC,TID,RSSI[,USER[,ANTENNA]] (hex, hex, dBm, hex,
 * number). The file is read again at every read cycle, so a run can move tags in and out.
 */
public final class TagField {
    /** How long one read cycle of a simulated reader takes. */
    public static final long CYCLE_MS = 20;

    public static final class Tag {
        public final String epc;
        public final String tid;
        public final float rssi;
        public final String user;
        public final int ant;

        Tag(String epc, String tid, float rssi, String user, int ant) {
            this.epc = epc;
            this.tid = tid;
            this.rssi = rssi;
            this.user = user;
            this.ant = ant;
        }
    }

    private TagField() {
    }

    /** The tags in the field now. */
    public static List<Tag> read() {
        List<Tag> tags = new ArrayList<>();
        String path = System.getProperty("uhf.tags");
        if (path == null || !new File(path).isFile()) {
            return tags;
        }
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s*,\\s*");
                if (f.length < 3 || f[0].isEmpty()) {
                    continue;
                }
                tags.add(new Tag(f[0].toUpperCase(), f[1].toUpperCase(), Float.parseFloat(f[2]),
                        f.length > 3 ? f[3].toUpperCase() : "", f.length > 4 ? Integer.parseInt(f[4]) : 1));
            }
        } catch (Exception e) {
            tags.clear();
        }
        return tags;
    }

    /** The tags whose EPC, from bit epcBitOffset on, starts with the hex pattern (all if null). */
    public static List<Tag> read(String pattern, int epcBitOffset) {
        List<Tag> tags = read();
        if (pattern == null || pattern.isEmpty()) {
            return tags;
        }
        List<Tag> out = new ArrayList<>();
        int from = Math.max(0, epcBitOffset / 4);
        for (Tag t : tags) {
            if (t.epc.length() >= from && t.epc.substring(from).startsWith(pattern.toUpperCase())) {
                out.add(t);
            }
        }
        return out;
    }

    /** Waits one read cycle; false if the thread was interrupted. */
    public static boolean cycle() {
        try {
            Thread.sleep(CYCLE_MS);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
