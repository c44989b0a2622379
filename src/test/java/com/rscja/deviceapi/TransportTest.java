/*
 * Runs the reader SDK over its transports against simulated readers: Bluetooth readers through
 * BleLink, a TCP reader through TcpReaderStub on loopback, and USB readers through Robolectric's
 * UsbManager. For USB, serve() reads the frames the app writes and BulkInShadow feeds the replies
 * back on the IN endpoint. Replies come from a ReaderModel in the BLE and USB tests. RealClock
 * makes SystemClock sleep and uptime real for tests whose readers run timers and waits. The tests
 * connect, set or read power or version, and most run an inventory until both tags appear, then
 * stop it and check what the link does afterwards.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;
import android.os.SystemClock;

import com.jh.cst.uhf.AppHost;
import com.rscja.deviceapi.ble.RFIDWithUHFBLEN51;
import com.rscja.deviceapi.ble.RFIDWithUHFBLEN52;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.usb.RxUsb;
import com.rscja.deviceapi.usb.UrxUsb;
import com.rscja.deviceapi.usb.UsbBaseImpl;
import com.rscja.socket.SocketManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import host.ReaderModel;
import host.TcpReaderStub;

import static com.rscja.deviceapi.ReaderSdkTest.EPC1;
import static com.rscja.deviceapi.ReaderSdkTest.EPC2;
import static com.rscja.deviceapi.ReaderSdkTest.TID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    @After
    public void clearField() {
        System.clearProperty("uhf.tags");
    }

    private static void field() throws Exception {
        // Two tags with EPC, TID, RSSI, four bytes of user data and an antenna; the N51 test reads
        // the first tag's user data back as "11112222".
        AppHost.field(EPC1 + "," + TID + ",-48.5,11112222,1", EPC2 + "," + TID + ",-61,33334444,2");
    }

    private static Set<String> epcs(List<UHFTAGInfo> tags) {
        // A set, so the checks ignore tag order and repeats.
        Set<String> out = new HashSet<>();
        for (UHFTAGInfo t : tags) {
            out.add(t.getEPC());
        }
        return out;
    }

    /** The device's clock: the readers' timers and waits run in real time, as on a device. */
    @Implements(SystemClock.class)
    public static class RealClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Implementation
        protected static long uptimeMillis() {
            // System.nanoTime has an arbitrary origin, which is harmless because only differences
            // between uptime readings matter.
            return System.nanoTime() / 1_000_000;
        }
    }

    /** The caller's Bluetooth link to a reader: the reader's replies arrive split in two. */
    static class BleLink implements IBluetoothData {
        final ReaderModel reader;
        final int[] version;
        /**
         * Synchronized, because the test reads this list while the reader may still be sending
         * requests.
         */
        final List<Integer> requested = Collections.synchronizedList(new ArrayList<>());
        /**
         * -1 means no reply is lost; a test sets an index whose first request then gets no reply.
         */
        int lose = -1;
        /**
         * Volatile, because the reader sets the listener and send later calls it.
         */
        volatile OnBleDataChangeListener listener;

        BleLink(boolean rssi) {
            reader = new ReaderModel(rssi);
            version = rssi ? new int[]{3, 5} : new int[]{1, 0};   // 3.5: newer than 2.20, which brought RSSI
        }

        /**
         * Serves single request/reply commands: only the model's first reply is returned, and null
         * stands for no reply.
         */
        @Override
        public byte[] sendAndReceive(byte[] data, int ms) {
            List<byte[]> replies = reader.answer(data);
            return replies.isEmpty() ? null : replies.get(0);
        }

        @Override
        public boolean send(byte[] data) {
            // Byte 4 is the command; for 0xE0 requests, bytes 5 and 6 hold a big-endian index (00
            // 03 gives 3), recorded so the test can count repeated requests.
            if ((data[4] & 0xFF) == 0xE0) {
                int index = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
                requested.add(index);
                if (index == lose) {   // this reply is lost on the air, once
                    lose = -1;
                    return true;
                }
            }
            for (byte[] reply : reader.answer(data)) {
                // Each reply arrives in two halves, e.g. a 9-byte reply as 4 bytes and then 5, so
                // the reader must join partial notifications into whole frames.
                int half = reply.length / 2;
                listener.receive(java.util.Arrays.copyOfRange(reply, 0, half));
                listener.receive(java.util.Arrays.copyOfRange(reply, half, reply.length));
            }
            return true;
        }

        @Override
        public void setOnBleDataChangeListener(OnBleDataChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public int[] getMainboardVersion() {
            return version;
        }
    }

    @Test
    public void n51SetsPowerAndModesReadsWritesMemoryAndPollsInventory() throws Exception {
        field();
        RFIDWithUHFBLEN51 n51 = RFIDWithUHFBLEN51.getInstance();
        // The N51 link reports mainboard version 1.0 and uses a model built without RSSI.
        n51.setBluetoothReader(new BleLink(false));
        assertEquals("V1.2.3", n51.getVersion().trim());
        assertTrue(n51.setPower(25));
        assertEquals(25, n51.getPower());
        assertFalse(n51.setPower(40));

        assertTrue(n51.setEPCAndTIDMode());
        UHFTAGInfo single = n51.inventorySingleTag();
        assertEquals(EPC1, single.getEPC());
        assertEquals(TID, single.getTid());
        // Access password 00000000, bank 3, word 0, 2 words: an unfiltered read reaches the first
        // tag and returns its four user bytes.
        assertEquals("11112222", n51.readData("00000000", 3, 0, 2));
        // The filtered write reaches only EPC2's user bank, and the unfiltered read afterwards
        // still sees the first tag's unchanged data.
        assertTrue(n51.writeData("00000000", 1, 32, 96, EPC2, 3, 0, 2, "ABCD0001"));
        assertEquals("ABCD0001", n51.readData("00000000", 1, 32, 96, EPC2, 3, 0, 2));
        assertEquals("11112222", n51.readData("00000000", 3, 0, 2));

        assertTrue(n51.startInventoryTag());
        List<UHFTAGInfo> read = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            read.add(n51.readTagFromBuffer());   // the reader answers each poll with the tags in its field
        }
        assertEquals(Set.of(EPC1, EPC2), epcs(read));
        assertTrue(n51.stopInventory());
        // isWorking turns false once the inventory stops.
        assertFalse(n51.isWorking());
    }

    @Test
    @Config(shadows = RealClock.class)
    public void n52InventoriesContinuouslyResendsALostIndexAndStops() throws Exception {
        field();
        RFIDWithUHFBLEN52 n52 = RFIDWithUHFBLEN52.getInstance();
        BleLink link = new BleLink(true);
        // The first request for index 3 gets no reply, so the N52 must ask for it again to see
        // every tag.
        link.lose = 3;
        n52.setBluetoothReader(link);
        assertTrue(n52.setPower(20));
        assertEquals(20, n52.getPower());

        assertTrue(n52.startInventoryTag());
        Set<String> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 3000;
        // The loop ends once both EPCs are seen and index 3 has been requested exactly twice, or
        // after three seconds; the short sleep keeps it from spinning.
        while (System.currentTimeMillis() < end && !(seen.size() == 2 && Collections.frequency(link.requested, 3) == 2)) {
            List<UHFTAGInfo> batch = n52.readTagFromBufferList();
            if (batch != null) {
                // With the RSSI-capable model, each batch is expected to start with the first tag
                // at "-48.50".
                assertEquals("-48.50", batch.get(0).getRssi());
                seen.addAll(epcs(batch));
            }
            Thread.sleep(5);
        }
        assertEquals(Set.of(EPC1, EPC2), seen);
        assertEquals(2, Collections.frequency(link.requested, 3));   // index 3 was asked for again
        assertTrue(n52.isWorking());
        assertTrue(n52.stopInventory());
        assertFalse(n52.isWorking());
        // After the stop, 100 ms lets any request already in flight finish; the request count must
        // then stay the same for 200 ms, so polling has ended.
        Thread.sleep(100);
        int asked = link.requested.size();
        Thread.sleep(200);
        assertEquals(asked, link.requested.size());
    }

    @Test
    @Config(shadows = RealClock.class)
    public void tcpReaderAnswersCommandsStreamsTagsAndReportsADroppedLink() throws Exception {
        field();
        TcpReaderStub reader = new TcpReaderStub();
        List<Object> statuses = Collections.synchronizedList(new ArrayList<>());
        SocketManage socket = new SocketManage();
        socket.setObserver((o, arg) -> statuses.add(arg));
        assertTrue(socket.connect("127.0.0.1", reader.getPort()));
        assertEquals(ConnectionStatus.CONNECTED, socket.getConnectStatus());
        UHFProtocolParseUrxFromC frames = UHFProtocolParseUrxFromC.getInstance();
        // Commands travel as URX frames over the socket, and sendAndReceive returns the reply
        // frame that the parsers read.
        assertTrue(frames.parseSetPowerData(socket.sendAndReceive(frames.setPowerSendData(22))));
        assertEquals(22, frames.parseGetPowerData(socket.sendAndReceive(frames.getPowerSendData())));

        assertTrue(socket.send(frames.getStartInventoryTagSendData()));
        // After the start command, startInventoryThread reads tag frames in the background, and
        // getUHFTAGInfo hands them out one at a time, or null when none is waiting.
        socket.startInventoryThread();
        Set<String> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 3000;
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            UHFTAGInfo tag = socket.getUHFTAGInfo();
            if (tag != null) {
                seen.add(tag.getEPC());
            }
            Thread.sleep(5);
        }
        assertEquals(Set.of(EPC1, EPC2), seen);
        assertFalse(socket.send(frames.getVersionSendData()));   // the link carries tags now
        assertTrue(socket.sendStopInventory(frames.getStopInventorySendData()));
        socket.stopInventoryThread();

        // drop closes the stub's side; within 100 ms the socket reports DISCONNECTED both from
        // getConnectStatus and as the last observer notification.
        reader.drop();
        Thread.sleep(100);
        assertEquals(ConnectionStatus.DISCONNECTED, socket.getConnectStatus());
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
        socket.close();
        reader.close();
    }

    /**
     * Robolectric's USB connection writes every bulk transfer to its outgoing stream; a reader's
     * answers come back on the IN endpoint, so IN transfers read what the device delivers.
     */
    @Implements(UsbDeviceConnection.class)
    public static class BulkInShadow extends ShadowUsbDeviceConnection {
        /**
         * IN transfers are served from this queue, which deliver fills from the serve thread or
         * from the test itself.
         */
        private final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();

        public void deliver(byte[] data) {
            incoming.add(data);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // OUT transfers keep the base shadow's behaviour, which appends the bytes to the
            // outgoing stream that serve() reads.
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
            }
            try {
                // Waits up to the caller's timeout and returns 0 on timeout, -1 if interrupted, or
                // else the number of bytes copied, at most length; bytes of a delivery past length
                // are not kept.
                byte[] data = incoming.poll(timeout, TimeUnit.MILLISECONDS);
                if (data == null) {
                    return 0;
                }
                System.arraycopy(data, 0, buffer, offset, Math.min(length, data.length));
                return Math.min(length, data.length);
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    private static BulkInShadow bulk(UsbDeviceConnection connection) {
        // The cast holds only while the test's @Config installs BulkInShadow for
        // UsbDeviceConnection.
        return Shadow.extract(connection);
    }

    /** A USB reader attached to the host: its UHF module answers what the app writes to it. */
    private static UsbDevice attach(int vendor, int product) {
        // Address 0x81 has the IN direction bit set and 0x01 is OUT; both are bulk endpoints with
        // 64-byte packets, the packet size that serve() reads.
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", 0xFF, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // The device name ends in the product id in hex, so two attached devices get different
        // names.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + Integer.toHexString(product), vendor, product, 0, 0, 0, "maker", "UHF", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Passing true grants the app permission to the device, so openPort can use it without a
        // permission request.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Reads the frames the host sends (zero-padded packets) and answers them through the model. */
    private static Thread serve(UsbDeviceConnection connection, ReaderModel model, int inventoryCmd) {
        ShadowUsbDeviceConnection usb = bulk(connection);
        Thread t = new Thread(() -> {
            try {
                InputStream sent = usb.getOutgoingDataStream();
                // The frame buffer lives outside the packet loop, so a frame that spans two
                // 64-byte packets is still joined.
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                byte[] packet = new byte[64];
                // An interrupt ends the loop at once, or through Thread.sleep's
                // InterruptedException, which the catch below absorbs together with I/O errors.
                while (!Thread.currentThread().isInterrupted()) {
                    // Only whole 64-byte packets are read, because the host writes zero-padded
                    // packets of that size.
                    if (sent.available() >= 64) {
                        sent.read(packet);
                        int i = 0;
                        while (i < 64) {
                            // Bytes before an 0xA5 are skipped, which drops the padding after each
                            // frame.
                            if (frame.size() == 0 && packet[i] != (byte) 0xA5) {
                                i++;
                                continue;
                            }
                            frame.write(packet[i++]);
                            byte[] f = frame.toByteArray();
                            // A frame is complete when its size equals the big-endian length in
                            // bytes 2 and 3, e.g. A5 5A 00 09 … ends at nine bytes; it is then
                            // answered and the buffer cleared.
                            if (f.length >= 4 && f.length == (((f[2] & 0xFF) << 8) | (f[3] & 0xFF))) {
                                for (byte[] reply : model.answer(f)) {
                                    bulk(connection).deliver(reply);
                                }
                                frame.reset();
                            }
                        }
                    }
                    // On every pass, about every 5 ms, whatever inventory frames the model yields
                    // for the given command are delivered as well.
                    for (byte[] tag : model.inventoryFrames(inventoryCmd)) {
                        bulk(connection).deliver(tag);
                    }
                    Thread.sleep(5);
                }
            } catch (Exception e) {
                // detached
            }
        });
        // A daemon thread, so a serve loop left running does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    @Config(shadows = BulkInShadow.class)
    public void rxUsbAnswersACommandWithOneFrameAndReportsKeys() throws Exception {
        field();
        UsbBaseImpl base = new UsbBaseImpl();
        RxUsb rx = new RxUsb(base);
        rx.init(RuntimeEnvironment.getApplication());
        // No device is attached yet, so the lookup by vendor and product id returns null.
        UsbDevice device = rx.getUsbDevice(RuntimeEnvironment.getApplication(), 0x1A86, 0x7523);
        assertEquals(null, device);
        device = attach(0x1A86, 0x7523);
        assertEquals(device, rx.getUsbDevice(RuntimeEnvironment.getApplication(), 0x1A86, 0x7523));
        // openPort returns 0 when the port opened.
        assertEquals(0, rx.openPort(device));
        // The serve thread answers each command frame the host writes and sends inventory frames
        // under command 0x83.
        Thread reader = serve(rx.getUsbDeviceConnection(), new ReaderModel(false), 0x83);

        UHFProtocolParseFromJava frames = UHFProtocolParseFromJava.getInstance();
        assertTrue(frames.parseSetPowerData(rx.sendAndReceive(frames.setPowerSendData(18), true)));
        assertEquals(18, frames.parseGetPowerData(rx.sendAndReceive(frames.getPowerSendData(), true)));

        AtomicInteger key = new AtomicInteger();
        rx.setKeyEventCallback(key::set);
        // An E6 frame carrying the single payload byte 2 reaches the key callback as 2.
        bulk(rx.getUsbDeviceConnection()).deliver(ReaderModel.frame(0xE6, new byte[]{2}));
        assertTrue(AppHost.await(() -> key.get() == 2));

        // another device unplugged leaves the port open
        UsbDevice other = attach(0x0BDA, 0x8153);
        // The detach broadcast names the other device, and the next power read still answers 18,
        // so the port stayed open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, other));
        AppHost.idle(0);
        assertEquals(18, frames.parseGetPowerData(rx.sendAndReceive(frames.getPowerSendData(), true)));

        reader.interrupt();
        // The serve thread is interrupted first so that it stops reading the connection; closeport
        // returns the device it closed and leaves the status DISCONNECTED.
        assertEquals(device, rx.closeport());
        assertEquals(ConnectionStatus.DISCONNECTED, rx.getConnectionStatus());
    }

    @Test
    @Config(shadows = BulkInShadow.class)
    public void urxUsbSetsItsSerialLineAndTurnsTagFramesIntoTags() throws Exception {
        field();
        UrxUsb urx = new UrxUsb(new UsbBaseImpl());
        urx.init(RuntimeEnvironment.getApplication());
        UsbDevice device = attach(0x10C4, 0xEA60);
        assertEquals(0, urx.openPort(device));
        // An RSSI-capable model is used here, with its inventory frames sent under command 0x83.
        ReaderModel model = new ReaderModel(true);
        Thread reader = serve(urx.getUsbDeviceConnection(), model, 0x83);

        UHFProtocolParseUrxFromJava frames = UHFProtocolParseUrxFromJava.getInstance();
        assertEquals("V1.2.3", frames.parseVersionData(urx.sendAndReceive(frames.getVersionSendData())).trim());
        // The start command goes out through sendData, and startInventory then begins turning
        // incoming tag frames into tags.
        urx.sendData(frames.getStartInventoryTagSendData(), true);
        urx.startInventory();
        Set<String> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 3000;
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            UHFTAGInfo tag = urx.getUHFTAGInfo();
            if (tag != null) {
                seen.add(tag.getEPC());
            }
            Thread.sleep(5);
        }
        assertEquals(Set.of(EPC1, EPC2), seen);
        assertEquals(null, urx.sendAndReceive(frames.getVersionSendData()));   // busy with the inventory
        urx.sendData(frames.getStopInventorySendData(), true);
        urx.stopInventory();
        // After the stop command the model leaves inventory mode, and AppHost.await polls for that
        // before the serve thread is ended.
        assertTrue(AppHost.await(() -> !model.isInventory()));
        reader.interrupt();
        urx.closeport();
    }
}
