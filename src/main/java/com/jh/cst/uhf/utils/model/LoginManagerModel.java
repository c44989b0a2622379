/*
 * Holds one login session's data as a mutable bean: user and company strings, a token, the
 * password with a remember flag, a tid string, and a group of boolean flags. Each getter returns
 * its field unchanged and each setter overwrites it without checks, so nothing requires fields to
 * be set together or in any order. Until a setter runs, the string fields read as null and the
 * boolean fields read as false.
 */
package com.jh.cst.uhf.utils.model;

/**
 * Only the implicit no-argument constructor exists, so callers build an instance empty and then
 * fill it one setter at a time.
 */
public class LoginManagerModel {
    private String userName;
    private String account;
    private String companyID;
    private String companyName;
    private String imageURL;
    private String token;
    /**
     * The value is kept exactly as passed to setPassword; this class applies no transformation to
     * it.
     */
    private String password;
    /**
     * The field keeps the "is" prefix, but its accessors are isRememberPassword and
     * setRememberPassword. Under the JavaBeans naming rules, reflection-based tools therefore see
     * a property called rememberPassword, not isRememberPassword.
     */
    private boolean isRememberPassword;
    /**
     * This and the other flags down to openAssetCode all start as false. Each has its own
     * independent is/set pair, so changing one never affects another.
     */
    private boolean assetInventoryAutoCode;
    private boolean useAutoCode;
    private boolean transferAutoCode;
    private boolean assetReturnAutoCode;
    private boolean repairAutoCode;
    private boolean scrapAutoCode;
    private boolean assetAutoCode;
    private boolean outAutoCode;
    private boolean stockReturnAutoCode;
    private boolean allocationAutoCode;
    private boolean stockInventoryAutoCode;
    private boolean inAutoCode;
    private boolean openAssetCode;

    /**
     * Declared apart from the other strings, but it is handled the same way: a plain getter and
     * setter with no validation.
     */
    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isOpenAssetCode() {
        return openAssetCode;
    }

    public void setOpenAssetCode(boolean openAssetCode) {
        this.openAssetCode = openAssetCode;
    }

    public boolean isInAutoCode() {
        return inAutoCode;
    }

    public void setInAutoCode(boolean inAutoCode) {
        this.inAutoCode = inAutoCode;
    }

    public boolean isStockInventoryAutoCode() {
        return stockInventoryAutoCode;
    }

    public void setStockInventoryAutoCode(boolean stockInventoryAutoCode) {
        this.stockInventoryAutoCode = stockInventoryAutoCode;
    }

    public boolean isAllocationAutoCode() {
        return allocationAutoCode;
    }

    public void setAllocationAutoCode(boolean allocationAutoCode) {
        this.allocationAutoCode = allocationAutoCode;
    }

    public boolean isStockReturnAutoCode() {
        return stockReturnAutoCode;
    }

    public void setStockReturnAutoCode(boolean stockReturnAutoCode) {
        this.stockReturnAutoCode = stockReturnAutoCode;
    }

    public boolean isOutAutoCode() {
        return outAutoCode;
    }

    public void setOutAutoCode(boolean outAutoCode) {
        this.outAutoCode = outAutoCode;
    }

    public boolean isAssetAutoCode() {
        return assetAutoCode;
    }

    public void setAssetAutoCode(boolean assetAutoCode) {
        this.assetAutoCode = assetAutoCode;
    }

    public boolean isScrapAutoCode() {
        return scrapAutoCode;
    }

    public void setScrapAutoCode(boolean scrapAutoCode) {
        this.scrapAutoCode = scrapAutoCode;
    }

    public boolean isRepairAutoCode() {
        return repairAutoCode;
    }

    public void setRepairAutoCode(boolean repairAutoCode) {
        this.repairAutoCode = repairAutoCode;
    }

    public boolean isAssetReturnAutoCode() {
        return assetReturnAutoCode;
    }

    public void setAssetReturnAutoCode(boolean assetReturnAutoCode) {
        this.assetReturnAutoCode = assetReturnAutoCode;
    }

    public boolean isTransferAutoCode() {
        return transferAutoCode;
    }

    public void setTransferAutoCode(boolean transferAutoCode) {
        this.transferAutoCode = transferAutoCode;
    }

    public boolean isUseAutoCode() {
        return useAutoCode;
    }

    public void setUseAutoCode(boolean useAutoCode) {
        this.useAutoCode = useAutoCode;
    }

    public boolean isAssetInventoryAutoCode() {
        return assetInventoryAutoCode;
    }

    public void setAssetInventoryAutoCode(boolean assetInventoryAutoCode) {
        this.assetInventoryAutoCode = assetInventoryAutoCode;
    }

    public boolean isRememberPassword() {
        return isRememberPassword;
    }

    /**
     * No "this." is needed here, because the parameter name differs from the field name
     * isRememberPassword.
     */
    public void setRememberPassword(boolean rememberPassword) {
        isRememberPassword = rememberPassword;
    }

    public String getToken() {
        return token;
    }

    /**
     * Each call replaces the previous token outright; the earlier value is not kept anywhere in
     * this class.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompanyID() {
        return companyID;
    }

    /**
     * The ID and the company name are stored in separate fields, and nothing here checks that they
     * belong to the same company.
     */
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The string is stored as given; it is not parsed or checked to be a well-formed URL.
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
