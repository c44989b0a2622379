/*
 * Exercises the barcode decoders under Robolectric with no scan engine present. The "barcode.scan"
 * system property points at a temp file that holds an AIM id and the data, which a scan reports as
 * the barcode in front of it. Static fields of Barcode2DSHardwareInfo are set to choose which
 * decoder BarcodeDecoderFactory returns. A scan goes through open, setTimeOut, setDecodeCallback
 * and startScan, and the test then waits for the callback to deliver a BarcodeEntity. Result code
 * 1 is a decode; a timeout or a cancel gives 0 or -1, depending on the decoder.
 */
package com.rscja.barcode;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.jh.cst.uhf.AppHost;
import com.rscja.barcode.barcode2d.BarcodeDecoderFactory;
import com.rscja.barcode.barcode2d.DL2DSoftDecoder;
import com.rscja.barcode.barcode2d.KeyboardEmulator2DDecoder;
import com.rscja.barcode.barcode2d.MobyDataDecoder;
import com.rscja.barcode.symbol.DlBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.scanner.led.C7X_6765_ScanLed;
import com.rscja.scanner.led.C90_6762_ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;
import com.rscja.utility.NumberTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BarcodeDecoder decoder;

    /**
     * Runs after each test: it closes whatever decoder the test left open and clears the scan
     * property, so no barcode carries into the next test.
     */
    @After
    public void close() {
        if (decoder != null) {
            decoder.close();
        }
        System.clearProperty("barcode.scan");
    }

    /** The barcode that a run holds in front of the scanner. */
    private static void show(String aimAndData) throws Exception {
        // Each call writes a fresh temp file, so a later show replaces the barcode by repointing
        // the property, e.g. from "]Q1,HELLO-2D" to "]C0,SECOND".
        File file = File.createTempFile("barcode", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Collections.singletonList(aimAndData));
        System.setProperty("barcode.scan", file.getPath());
    }

    /** The engine that the scan-type file (which the host has none of) would name. */
    private static void engine(String manufactor) {
        // Both fields get the same name; an empty name leaves the manufacturer reported as
        // unknown, as the detection test checks.
        ReflectionHelpers.setStaticField(Barcode2DSHardwareInfo.class, "currentManufactor", manufactor);
        ReflectionHelpers.setStaticField(Barcode2DSHardwareInfo.class, "current_hardware_type", manufactor);
    }

    private BarcodeEntity scan(String manufactor, int timeout) throws Exception {
        engine(manufactor);
        decoder = BarcodeDecoderFactory.getBarcodeDecoder();
        assertTrue(decoder.open(app));
        decoder.setTimeOut(timeout);
        return scanAgain();
    }

    /** One more scan with the open decoder. */
    private BarcodeEntity scanAgain() throws Exception {
        // A fresh AtomicReference per call lets the waiting test thread see the entity once the
        // callback sets it, and a previous scan's result cannot satisfy this wait.
        AtomicReference<BarcodeEntity> result = new AtomicReference<>();
        decoder.setDecodeCallback(result::set);
        assertTrue(decoder.startScan());
        assertTrue(AppHost.await(() -> result.get() != null));
        return result.get();
    }

    private void assertDecoded(BarcodeEntity entity) {
        // A decode carries result code 1 and the same data both as a string and as bytes.
        assertEquals(1, entity.getResultCode());
        assertEquals("HELLO-2D", entity.getBarcodeData());
        assertArrayEquals("HELLO-2D".getBytes(), entity.getBarcodeByteData());
    }

    @Test
    public void engineDetectionReadsThePlatformAndFallsBackToTheScannerApp() {
        // With the board platform at "qcom" and an empty manufacturer, detection reports unknown
        // and the factory returns the keyboard emulator decoder.
        ShadowSystemProperties.override("ro.board.platform", "qcom");
        engine("");
        assertEquals("qcom", Barcode2DSHardwareInfo.getPlatform());
        assertEquals(Barcode2DSHardwareInfo.unknown, Barcode2DSHardwareInfo.getCurrentHardwareManufactor());
        assertTrue(BarcodeDecoderFactory.getBarcodeDecoder() instanceof KeyboardEmulator2DDecoder);
        // The board name "mt6765" is reported as "mtk", not as given.
        ShadowSystemProperties.override("ro.board.platform", "mt6765");
        assertEquals("mtk", Barcode2DSHardwareInfo.getPlatform());

        Barcode2DSoftCommon common = new Barcode2DSoftCommon(app);
        // The scanner state goes into the global setting "rscja.Scanner".
        common.writeScannerStateNew(3);
        assertEquals(3, Settings.Global.getInt(app.getContentResolver(), "rscja.Scanner", -1));
        // The camera state comes from the persist property while no global setting exists; once
        // "rscja.Camera" is set globally, its 1 wins over the property's 2.
        ShadowSystemProperties.override("persist.sys.rscja.camera", "2");
        assertEquals(2, common.readCameraStateNew());
        Settings.Global.putInt(app.getContentResolver(), "rscja.Camera", 1);
        assertEquals(1, common.readCameraStateNew());
    }

    @Test
    public void eachEngineDecodesTheBarcodeInFrontOfIt() throws Exception {
        // One barcode stays in front for all three engines; each decoder is closed at the end of
        // its pass before the next engine is chosen.
        show("]Q1,HELLO-2D");
        for (String engine : new String[]{Barcode2DSHardwareInfo.MANUFACTOR_HONYWELL, Barcode2DSHardwareInfo.MANUFACTOR_ZEBRA,
                Barcode2DSHardwareInfo.MANUFACTOR_IA}) {
            BarcodeEntity entity = scan(engine, 2);
            assertDecoded(entity);
            // The engine name is the failure message, so a mismatch shows which engine gave a
            // symbology other than the character 'Q' from the "]Q1" AIM id.
            assertEquals(engine, 'Q', entity.getBarcodeSymbology());
            decoder.close();
        }
    }

    @Test
    public void iDataAndMobyDataArePickedByTheDeviceModelAndScanAgain() throws Exception {
        for (String model : new String[]{"DS7000P", "E3200"}) {
            // The manufacturer stays unknown here, and the device model alone must lead the
            // factory to a decoder that reads the barcode file.
            ShadowBuild.setModel(model);
            show("]Q1,HELLO-2D");
            BarcodeEntity entity = scan(Barcode2DSHardwareInfo.unknown, 2);
            assertDecoded(entity);
            // The MobyData decoder reports a symbology code that its own getBarcodeName turns into
            // "QR"; the other decoder reports the AIM character 'Q' itself.
            if (decoder instanceof MobyDataDecoder) {
                assertEquals("QR", ((MobyDataDecoder) decoder).getBarcodeName(entity.getBarcodeSymbology()));
            } else {
                assertEquals('Q', entity.getBarcodeSymbology());
            }
            // Stopping before the next start lets the same open decoder take a second, different
            // barcode.
            decoder.stopScan();   // the trigger is let go
            show("]C0,SECOND");
            assertEquals(model, "SECOND", scanAgain().getBarcodeData());
            decoder.close();
        }
    }

    @Test
    public void zebraReaderPathDecodesTakesPicturesAndTimesOut() throws Exception {
        // SDK_INT 28 sends the Zebra decoder down its reader path; the finally block puts back 35
        // so other tests do not run at 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            show("]Q1,HELLO-2D");
            assertDecoded(scan(Barcode2DSHardwareInfo.MANUFACTOR_ZEBRA, 2));
            // The photo callback's image bytes land in an AtomicReference, and the wait passes
            // once a non-null image arrives.
            AtomicReference<byte[]> picture = new AtomicReference<>();
            ((IBarcodePhoto) decoder).takePicture((format, width, height, image) -> picture.set(image));
            assertTrue(AppHost.await(() -> picture.get() != null));
            // With the property cleared nothing is in front, and with the shorter timeout the scan
            // ends with result code 0.
            System.clearProperty("barcode.scan");
            decoder.setTimeOut(1);
            assertEquals(0, scanAgain().getResultCode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void dlSplitsTheAimIdFromTheDataAndNamesTheSymbology() throws Exception {
        // The "]Qm" AIM id maps to symbol id 25, named "QR", the same mapping that DlBarcodeSymbol
        // gives further down.
        show("]Qm,HELLO-2D");
        BarcodeEntity entity = scan(Barcode2DSHardwareInfo.MANUFACTOR_NEWLAND, 2);
        // The factory hands out the DL decoder's singleton rather than a new object.
        assertSame(DL2DSoftDecoder.getInstance(), decoder);
        assertDecoded(entity);
        assertEquals(25, entity.getBarcodeSymbology());
        assertEquals("QR", entity.getBarcodeName());
        // the engine's timeout event is reported as one
        decoder.stopScan();   // the trigger is let go
        System.clearProperty("barcode.scan");
        decoder.setTimeOut(1);
        // Where the Honeywell and Zebra decoders report a timeout as 0, this decoder reports it as
        // -1.
        assertEquals(-1, scanAgain().getResultCode());
    }

    @Test
    public void aScanWithNothingInFrontTimesOut() throws Exception {
        // With no barcode property set, the Honeywell scan ends on its timeout with result code 0.
        assertEquals(0, scan(Barcode2DSHardwareInfo.MANUFACTOR_HONYWELL, 1).getResultCode());
    }

    @Test
    public void stoppingAScanCancelsIt() throws Exception {
        // The callback is set before open here; stopScan straight after startScan cancels the
        // scan, and the cancel still reaches the callback with code -1.
        engine(Barcode2DSHardwareInfo.MANUFACTOR_ZEBRA);
        decoder = BarcodeDecoderFactory.getBarcodeDecoder();
        AtomicReference<BarcodeEntity> result = new AtomicReference<>();
        decoder.setDecodeCallback(result::set);
        assertTrue(decoder.open(app));
        assertTrue(decoder.startScan());
        decoder.stopScan();
        assertTrue(AppHost.await(() -> result.get() != null));
        assertEquals(-1, result.get().getResultCode());
    }

    @Test
    public void keyboardEmulatorScansThroughTheScannerApp() throws Exception {
        // An unknown manufacturer selects the keyboard emulator, which asks the scanner app to
        // scan by broadcast instead of decoding itself.
        engine(Barcode2DSHardwareInfo.unknown);
        decoder = BarcodeDecoderFactory.getBarcodeDecoder();
        AtomicReference<BarcodeEntity> result = new AtomicReference<>();
        decoder.setDecodeCallback(result::set);
        assertTrue(decoder.open(app));
        assertTrue(decoder.startScan());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The start request is the latest broadcast sent, and its "function" extra is 1.
        Intent start = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.START_BARCODE_RFID", start.getAction());
        assertEquals(1, start.getIntExtra("function", -1));
        // the scanner app answers with the result broadcast set at open
        app.sendBroadcast(new Intent("com.scanner.broadcast").putExtra("data", "HELLO-2D").putExtra("dataBytes", "HELLO-2D".getBytes()));
        assertTrue(AppHost.await(() -> result.get() != null));
        assertDecoded(result.get());
        decoder.close();
        // startScan still returns true after close, and a second close is also exercised.
        assertTrue(decoder.startScan());   // after close: nothing to send to
        decoder.close();
    }

    @Test
    public void scannerControlSendsEachUtilitysBroadcasts() {
        BarcodeUtility utility = BarcodeUtility.getInstance();
        // Without the scanner app installed, the utility sends a broadcast whose action has the
        // android.intent.action. prefix and which names no package.
        utility.setScanResultBroadcast(app, "my.action", "code");
        Intent old = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertNull(old.getPackage());
        assertTrue(old.getAction().startsWith("android.intent.action."));

        // Once a package named "com.rscja.scanner" is installed, the same call sends that app's
        // own action, addressed to the package, with the result action and the data key as extras.
        PackageInfo scannerApp = new PackageInfo();
        scannerApp.packageName = "com.rscja.scanner";
        shadowOf(app.getPackageManager()).installPackage(scannerApp);
        utility.setScanResultBroadcast(app, "my.action", "code");
        Intent current = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.rscja.scanner.action.SCAN_RESULT_BROADCAST", current.getAction());
        assertEquals("com.rscja.scanner", current.getPackage());
        assertEquals("my.action", current.getStringExtra("resultAction"));
        assertEquals("code", current.getStringExtra("data"));
    }

    @Test
    public void scanLedIsPickedByPlatformAndToolsWork() throws Exception {
        ShadowSystemProperties.override("ro.board.platform", "mt6765");
        // The LED controller is picked by board platform: each of the two known names gets its own
        // singleton, and "qcom" gets null.
        assertSame(C7X_6765_ScanLed.getScanLed(), ScanLedManage.getInstance().getScanLed());
        ShadowSystemProperties.override("ro.board.platform", "mt6762");
        assertSame(C90_6762_ScanLed.getScanLed(), ScanLedManage.getInstance().getScanLed());
        ShadowSystemProperties.override("ro.board.platform", "qcom");
        assertNull(ScanLedManage.getInstance().getScanLed());

        // The AIM id "]S0" has no symbol id and gives -1.
        assertEquals(25, DlBarcodeSymbol.getInstance().getSymbolIdByAIM("]Qm"));
        assertEquals(-1, DlBarcodeSymbol.getInstance().getSymbolIdByAIM("]S0"));
        // The value is passed as the decimal string "2.675" and comes back rounded half up to 2.68
        // at two places.
        assertEquals(2.68, NumberTool.getPointDouble(2, "2.675"), 0);

        File dir = Files.createTempDirectory("log").toFile();
        // File logging is on for exactly the two calls and off again before the file is read, so
        // two lines are written, each ending with the tag, "==>" and the message.
        LogUtility.setWriteLog(true, dir.getPath(), "sdk.log");
        LogUtility.myLogErr("Test", "written");
        LogUtility.myLogErr("Test", "again");
        LogUtility.setWriteLog(false);
        List<String> lines = Files.readAllLines(new File(dir, "sdk.log").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("Test==>written"));
    }
}
