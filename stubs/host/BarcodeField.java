package host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for what lies in front of the 2D scan engines (com.hsm, com.zebra, com.dawn, com.idata,
 * com.imagealgorithmlab, com.datalogic, com.mobydata stand-ins): the barcode in the file that the
 * system property "barcode.scan" names, as one line "AIM-ID,DATA" (e.g. "]Q1,HELLO"). No file, or
 * an empty one, is no barcode. The file is read again at every look, so a run can show one later.
 */
public final class BarcodeField {
    /** How long one look of an engine takes. */
    public static final long LOOK_MS = 20;

    private BarcodeField() {
    }

    /** {AIM id, data} of the barcode in view, or null. */
    public static String[] look() {
        String path = System.getProperty("barcode.scan");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty() || lines.get(0).indexOf(',') < 0) {
                return null;
            }
            String line = lines.get(0);
            return new String[]{line.substring(0, line.indexOf(',')), line.substring(line.indexOf(',') + 1)};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks until a barcode is in view, the time runs out or keepGoing says stop; null for none.
     * keepGoing may be null.
     */
    public static String[] waitFor(long timeoutMs, java.util.function.BooleanSupplier keepGoing) {
        // counted in looks, not read off a clock: the host's clock may be a test's
        for (long n = Math.max(1, timeoutMs / LOOK_MS); n > 0; n--) {
            if (keepGoing != null && !keepGoing.getAsBoolean()) {
                return null;
            }
            String[] code = look();
            if (code != null) {
                return code;
            }
            try {
                Thread.sleep(LOOK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** A look on a thread of its own until a barcode is in view or the time runs out. */
    public static final class Scan {
        /** code is null when the time ran out; cancelled when cancel() ended the look first. */
        public interface Result {
            void done(String[] code, boolean cancelled);
        }

        private volatile boolean live = true;

        private Scan() {
        }

        public static Scan start(long timeoutMs, Result result) {
            Scan scan = new Scan();
            new Thread(() -> {
                String[] code = waitFor(timeoutMs, () -> scan.live);
                boolean cancelled;
                synchronized (scan) {
                    cancelled = !scan.live;
                    scan.live = false;
                }
                result.done(code, cancelled);
            }).start();
            return scan;
        }

        public synchronized void cancel() {
            live = false;
        }

        public boolean isLive() {
            return live;
        }
    }

    /** The engine's symbology number for an AIM id (the symbology letter's code). */
    public static int symbology(String aim) {
        return aim.length() > 1 ? aim.charAt(1) : 0;
    }

    public static byte[] bytes(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
