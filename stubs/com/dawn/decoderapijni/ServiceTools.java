package com.dawn.decoderapijni;

import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Newland engine's service: starts it and its scans, and lists its symbologies. */
public class ServiceTools {
    private static final ServiceTools single = new ServiceTools();
    private String rootPath;

    public static ServiceTools getInstance() {
        return single;
    }

    public void startInit(String rootPath) {
        this.rootPath = rootPath;
        SoftEngine.getInstance().Open();
    }

    public void deInit() {
        SoftEngine.getInstance().Close();
    }

    public boolean startScan() {
        return SoftEngine.getInstance().start();
    }

    public void stopScan() {
        SoftEngine.getInstance().stop();
    }

    /** A firmware file must exist to be taken. */
    public boolean updateFirmware(String path) {
        return path != null && new File(path).isFile() && rootPath != null;
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return list("Code128", "Code39", "EAN13", "UPCA", "ITF", "Codabar");
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return list("QR", "DataMatrix", "PDF417", "Aztec");
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return list("GS1Databar");
    }

    public List<AttrHelpBean> getAttrHelpsBeans(String codeName) {
        List<AttrHelpBean> out = new ArrayList<>();
        out.add(new AttrHelpBean("Enable", SoftEngine.getInstance().ScanGet(codeName, "Enable") == null ? "1" : SoftEngine.getInstance().ScanGet(codeName, "Enable")));
        return out;
    }

    private static List<CodeEnableBean> list(String... names) {
        List<CodeEnableBean> out = new ArrayList<>();
        for (String name : names) {
            out.add(new CodeEnableBean(name, !"0".equals(SoftEngine.getInstance().ScanGet(name, "Enable"))));
        }
        return out;
    }
}
