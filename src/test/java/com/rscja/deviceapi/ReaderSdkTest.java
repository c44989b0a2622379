/*
 * Checks the UHF reader SDK at the frame level and through its reader classes. makeSendData frames
 * a command byte and payload the way a reader reply looks, and the Java and native-named parsers
 * read such frames back. The reader tests set a tag field with AppHost.field, then drive init,
 * settings, single and buffered inventory, and free on the UART, A4, UAE and JieCe readers. Tag
 * records are built as a PC word, the EPC, and then whatever TID, user, RSSI and antenna bytes
 * each case needs.
 */
package com.rscja.deviceapi;

import com.custom.RFIDWithUHFJieCe;
import com.custom.RFIDWithUHFUARTUAE;
import com.jh.cst.uhf.AppHost;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.utility.StringUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderSdkTest {
    /**
     * 24-digit EPC and TID constants, also imported by TransportTest; EPC1 and EPC2 differ only in
     * their last byte.
     */
    static final String EPC1 = "E28011606000020D1A2B3C01";
    static final String EPC2 = "E28011606000020D1A2B3C02";
    static final String TID = "E2003412B802011A00000001";

    private final UHFProtocolParseFromJava frames = UHFProtocolParseFromJava.getInstance();

    @After
    public void clearField() {
        System.clearProperty("uhf.tags");
    }

    private static byte[] hex(String s) {
        return StringUtility.hexString2Bytes(s);
    }

    /** PC (EPC length in words) + EPC + rest. */
    private static String record(String epc, String rest) {
        // The PC word's top five bits hold the EPC length in 16-bit words: a 24-digit EPC is 6
        // words, and 6 << 3 = 48 = 0x30, so the record starts "3000".
        return String.format("%02X00", (epc.length() / 4) << 3) + epc + rest;
    }

    @Test
    public void framesAreBuiltAndTheirRepliesParsedBack() {
        // Frames start A5 5A, bytes 2 and 3 give the whole frame length (00 09 here, for nine
        // bytes), and they end with 0D 0A.
        assertEquals("A55A0009E401EC0D0A", StringUtility.bytes2HexString(frames.getBatterySendData()));
        // Power 30 travels as 0BB8, which is 3000, and the reply payload 00 01 0B B8 parses back
        // to 30.
        assertEquals("A55A000E1002010BB80BB81D0D0A", StringUtility.bytes2HexString(frames.setPowerSendData(30)));
        assertEquals(30, frames.parseGetPowerData(frames.makeSendData(0x13, hex("00010BB8"))));
        assertTrue(frames.parseSetPowerData(frames.makeSendData(0x11, hex("01"))));
        // the FastID state comes back in the reply to 5E, command 5F
        assertTrue(frames.parseGetFastIdData(frames.makeSendData(0x5F, hex("0101"))));

        // EPC + TID + RSSI + antenna
        UHFTAGInfo tag = frames.parseInventorySingleTagData(frames.makeSendData(0x81, hex(record(EPC1, TID + "FE0B02"))));
        assertEquals(EPC1, tag.getEPC());
        assertEquals(TID, tag.getTid());
        // The two RSSI bytes FE0B come out as "-50.00", and the last byte 02 comes out as antenna
        // "2".
        assertEquals("-50.00", tag.getRssi());
        assertEquals("2", tag.getAnt());
        // EPC + RSSI + antenna, no TID
        tag = frames.parseInventorySingleTagData(frames.makeSendData(0x81, hex(record(EPC1, "FDA704"))));
        // Without a TID, the parser leaves the TID null rather than empty.
        assertNull(tag.getTid());
        assertEquals("-60.00", tag.getRssi());
        assertEquals("4", tag.getAnt());
        // EPC + TID + user + RSSI + antenna: the user bytes are skipped to reach RSSI and antenna
        tag = frames.parseInventorySingleTagData(frames.makeSendData(0x81, hex(record(EPC1, TID + "11223344" + "FE0B03"))));
        // The same RSSI and antenna as in the first record show that the four user bytes were
        // stepped over rather than read as RSSI.
        assertEquals("-50.00", tag.getRssi());
        assertEquals("3", tag.getAnt());
    }

    @Test
    public void framesWithABadChecksumOrAnotherCommandAreRejected() {
        byte[] reply = frames.makeSendData(0x11, hex("01"));
        assertTrue(frames.checkData(reply));
        // The last two bytes are 0D 0A, so length - 3 is the byte just ahead of them; flipping its
        // low bit makes checkData fail, and the set-power parser rejects the frame.
        reply[reply.length - 3] ^= 0x01;
        assertFalse(frames.checkData(reply));
        assertFalse(frames.parseSetPowerData(reply));
        // A well-formed frame under 0x13 is refused by the 0x11 parser, and a frame under 0x83 by
        // the single-tag parser, which reads 0x81 frames.
        assertFalse(frames.parseSetPowerData(frames.makeSendData(0x13, hex("01"))));
        assertNull(frames.parseInventorySingleTagData(frames.makeSendData(0x83, hex(record(EPC1, "FE0B02")))));
    }

    @Test
    public void nativeParsersReadTheSameFrames() {
        UHFProtocolParseUSBFromC usb = UHFProtocolParseUSBFromC.getInstance();
        String rec1 = record(EPC1, TID + "FE0B");
        String rec2 = record(EPC2, "FDA7");
        // The E1 payload is two zero bytes, a record count of 02, then each record prefixed by its
        // byte length: rec1 is 4+24+24+4 = 56 digits = 28 bytes (0x1C), and rec2 is 4+24+4 = 32
        // digits = 16 bytes (0x10).
        byte[] tags = frames.makeSendData(0xE1, hex("0000" + "02" + String.format("%02X", rec1.length() / 2) + rec1
                + String.format("%02X", rec2.length() / 2) + rec2));
        List<UHFTAGInfo> list = usb.parseReadTagDataEPC_TID_USER(tags);
        assertEquals(2, list.size());
        assertEquals(TID, list.get(0).getTid());
        assertEquals(EPC2, list.get(1).getEPC());
        assertEquals("-60.00", list.get(1).getRssi());
        assertEquals(EPC1, usb.parseInventorySingleTagData(frames.makeSendData(0x81, hex(record(EPC1, "FE0B01")))).getEPC());

        UHFProtocolParseUrxFromC urx = UHFProtocolParseUrxFromC.getInstance();
        UhfIpConfig config = new UhfIpConfig("192.168.1.50", 8888);
        // The native-named URX parser must build the same set-IP frame as the Java one for the
        // same config.
        assertArrayEquals(UHFProtocolParseUrxFromJava.getInstance().setReaderIpSendData(config), urx.setReaderIpSendData(config));
        UhfIpConfig read = urx.parseGetReaderIpData(frames.makeSendData(0xA2, hex("02C0A8013222B8")));
        assertEquals("192.168.1.50", read.getIp());
        assertEquals(8888, read.getPort());
        assertNull(urx.parseGetReaderIpData(frames.makeSendData(0xA3, hex("02C0A8013222B8"))));
        // From the same two-record E1 frame, the TCP tag parser returns a single tag, the first.
        UHFTAGInfo tcp = urx.parserUhfTagBuff_EPC_TID_USER(tags);
        assertEquals(EPC1, tcp.getEPC());
    }

    @Test
    public void uartReaderReadsTheTagsInItsFieldThroughTheFilter() throws Exception {
        // Each entry is EPC, TID and RSSI; the third tag shares EPC1's tail but starts E2800F, so
        // only a prefix filter tells it apart from EPC1.
        AppHost.field(EPC1 + "," + TID + ",-48.5", EPC2 + "," + TID + ",-61", "E2800F" + EPC1.substring(6) + "," + TID + ",-50");
        RFIDWithUHFUART reader = RFIDWithUHFUART.getInstance();
        assertTrue(reader.init());
        assertTrue(reader.setPower(20));
        assertFalse(reader.setPower(40));
        assertTrue(reader.setEPCMode());
        // With all three tags in the field and no filter set, a single inventory returns EPC1.
        assertEquals(EPC1, reader.inventorySingleTag().getEPC());

        // A 96-bit filter from bit 32 of bank 1 covers the whole 24-digit EPC past the CRC and PC
        // words, so only EPC2 passes; its -61 comes back as "-61.00" on antenna "1".
        assertTrue(reader.setFilter(1, 32, 96, EPC2));
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo tag = reader.readTagFromBuffer();
        assertEquals(EPC2, tag.getEPC());
        assertEquals("-61.00", tag.getRssi());
        assertEquals("1", tag.getAnt());
        // Continuous inventory returns the passing tag again on each buffer read, and once the
        // inventory stops the buffer gives null.
        assertEquals(EPC2, reader.readTagFromBuffer().getEPC());
        assertTrue(reader.stopInventory());
        assertNull(reader.readTagFromBuffer());
        // an odd digit count: 20 bits pass E28011... and stop E2800F...
        assertTrue(reader.setFilter(1, 32, 20, "E2801"));
        assertEquals(EPC1, reader.inventorySingleTag().getEPC());
        assertTrue(reader.setFilter(1, 32, 20, "E2800"));
        assertTrue(reader.inventorySingleTag().getEPC().startsWith("E2800F"));
        // A zero-length filter switches filtering off again before free.
        assertTrue(reader.setFilter(0, 0, 0, ""));
        assertTrue(reader.free());
    }

    @Test
    public void a4DrivesAntennasLinesAndNotify() throws Exception {
        RFIDWithUHFA4 a4 = RFIDWithUHFA4.getInstance();
        assertTrue(a4.init());
        DeviceAPI device = DeviceAPI.getInstance();
        // init drives the LED1 line to 1, and free drops it back to 0.
        assertEquals(1, device.line("LED1"));
        assertTrue(a4.setANT(new int[]{1, 0, 1}));
        // getANT answers eight entries, with the ones not given reading 0; an empty array is
        // refused.
        assertArrayEquals(new int[]{1, 0, 1, 0, 0, 0, 0, 0}, a4.getANT());
        assertEquals(1, device.line("LED3"));
        assertFalse(a4.setANT(new int[0]));

        // Each output call sets a named DeviceAPI line, read back with line(), to 1 for on and 0
        // for off.
        assertTrue(a4.outputWgData1On());
        assertEquals(1, device.line("WG_DATA1"));
        assertTrue(a4.outputWgData1Off());
        assertEquals(0, device.line("WG_DATA1"));
        a4.output3On();
        a4.outputOptoCoupler4On();
        assertEquals(1, device.line("OUTPUT3"));
        assertEquals(1, device.line("OPTO4"));

        // successNotify returns before its buzzer pulse ends, so the test sleeps 400 ms before it
        // checks LED102.
        a4.successNotify();
        Thread.sleep(400);
        assertEquals(0, device.line("LED102"));   // the buzzer sounded and stopped
        assertTrue(a4.free());
        assertEquals(0, device.line("LED1"));
    }

    @Test
    public void uaeReadsTheTamperAlarmLayoutInItsMode() throws Exception {
        // The fourth field holds tamper data and the fifth the antenna; in tamper alarm mode the
        // four tamper bytes come back as the user data.
        AppHost.field(EPC1 + "," + TID + ",-55,0A0B0C0D,2");
        RFIDWithUHFUARTUAE uae = RFIDWithUHFUARTUAE.getInstance();
        assertTrue(uae.init());
        assertTrue(uae.setEPCAndTamperAlarmMode());
        UHFTAGInfo tag = uae.inventorySingleTag();
        assertEquals(EPC1, tag.getEPC());
        assertEquals("-55.00", tag.getRssi());
        assertEquals("2", tag.getAnt());
        assertEquals("0A0B0C0D", tag.getUser());
        // one byte of tamper data gives no USER data, and RSSI and antenna still follow it
        AppHost.field(EPC1 + "," + TID + ",-55,0A,2");
        tag = uae.inventorySingleTag();
        assertEquals("", tag.getUser());
        assertEquals("-55.00", tag.getRssi());
        assertEquals("2", tag.getAnt());
        // Buffered inventory and plain EPC mode still report antenna "2".
        assertTrue(uae.startInventoryTag());
        assertEquals("2", uae.readTagFromBuffer().getAnt());
        uae.stopInventory();
        assertTrue(uae.setEPCMode());
        assertEquals("2", uae.inventorySingleTag().getAnt());
        uae.free();
    }

    @Test
    public void jieCeReadsAndWritesTemperatureTags() throws Exception {
        // EPC1's user data is 8 bytes of calibration data, then a sensor code, an on-chip RSSI and
        // a temperature code of 2 bytes each; EPC2 has none.
        AppHost.field(EPC1 + "," + TID + ",-48.5,0102030405060708" + "1A2B" + "3C4D" + "5E6F,1", EPC2 + "," + TID + ",-50");
        RFIDWithUHFJieCe jieCe = RFIDWithUHFJieCe.getInstance();
        assertTrue(jieCe.init());
        assertEquals("0102030405060708", jieCe.readCalibrationData(EPC1, 1, 30));
        assertEquals("1A2B", jieCe.readSensorCode(EPC1, 1, 30));
        assertEquals("3C4D", jieCe.readOnChipRSSI(EPC1, 1, 30));
        assertEquals("5E6F", jieCe.readTempertureCode(EPC1, 1, 30));
        // The combined read returns the on-chip RSSI followed by the temperature code.
        assertEquals("3C4D5E6F", jieCe.readOnChipRSSIAndTempCode(EPC1, 1, 30));
        // A tag without this data, and an EPC that is not hex, both give null.
        assertNull(jieCe.readSensorCode(EPC2, 1, 30));
        assertNull(jieCe.readSensorCode("E2801X", 1, 30));
        // The write persists: the next read returns the new calibration data, and the temperature
        // inventory reports it as well.
        assertTrue(jieCe.writeCalibrationData(EPC1, 1, 30, "1111222233334444"));
        assertEquals("1111222233334444", jieCe.readCalibrationData(EPC1, 1, 30));

        assertTrue(jieCe.inventoryTempTag(1, 30));
        RFIDWithUHFJieCe.TemperatureTagInfo info = jieCe.uhfGetTempTagReceived();
        assertEquals(EPC1, info.getEpc());
        assertEquals("1111222233334444", info.getCalibrationData());
        assertEquals("5E6F", info.getTempeCode());
        // The -48.5 RSSI is reported as "-48"; once the one matching tag has been taken, the next
        // read returns null.
        assertEquals("-48", info.getRssi());
        assertNull(jieCe.uhfGetTempTagReceived());
        assertTrue(jieCe.inventoryTempTag_OnChipRSSI_TempeCode(1, 30));
        assertEquals("3C4D", jieCe.uhfGetTempTagReceived_OnChipRSSI_TempeCode().getRssiCode());
        jieCe.free();
    }
}
