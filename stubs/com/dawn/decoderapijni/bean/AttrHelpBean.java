package com.dawn.decoderapijni.bean;

/** Stand-in for one setting of a symbology of the Newland engine, with its value. */
public class AttrHelpBean {
    private final String attrName;
    private final String value;

    public AttrHelpBean(String attrName, String value) {
        this.attrName = attrName;
        this.value = value;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getValue() {
        return value;
    }
}
