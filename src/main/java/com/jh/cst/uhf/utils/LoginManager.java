/*
 * Keeps the signed-in session in the private "userInfo" preferences file. The session holds
 * identity strings, the token and thirteen boolean feature flags, plus a separate
 * remember-password flag. saveUserInfo writes the whole set in one apply, and getUserInfo reads
 * every key back into a new LoginManagerModel with empty-string or false defaults. Each
 * single-value getter goes through getUserInfo, so each one re-reads all keys. clearUserInfo
 * blanks the same keys, after which isHasUserInfo reports false because it checks only for a
 * non-empty token.
 */
package com.jh.cst.uhf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.cst.uhf.utils.model.LoginManagerModel;

public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    /**
     * Creates the instance on first use. The class holds no other fields, so all session state
     * lives in the preferences file.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * All twenty-one values go through a single editor and one apply, so any later read sees them
     * together. IS_REMEMBER is not touched here and keeps whatever isRememberPassword last stored.
     */
    public void saveUserInfo(Context context, String tid, String account, String password,
                             String token, String userName, String companyID,
                             String companyName, String imageURL,
                             boolean assetInventoryAutoCode, boolean useAutoCode,
                             boolean transferAutoCode, boolean assetReturnAutoCode,
                             boolean repairAutoCode, boolean scrapAutoCode,
                             boolean assetAutoCode, boolean outAutoCode,
                             boolean stockReturnAutoCode, boolean allocationAutoCode,
                             boolean stockInventoryAutoCode, boolean inAutoCode, boolean openAssetCode) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TID", tid);
        editor.putString("ACCOUNT", account);
        editor.putString("PASSWORD", password);
        editor.putString("TOKEN", token);
        editor.putString("USER_NAME", userName);
        editor.putString("COMPANY_ID", companyID);
        editor.putString("COMPANY_NAME", companyName);
        editor.putString("IMAGE_URL", imageURL);
        editor.putBoolean("ASSET_INVENTORY_AUTO_CODE", assetInventoryAutoCode);
        // The parameter names differ from the keys they fill: useAutoCode is stored under
        // ASSET_USE_AUTO_CODE.
        editor.putBoolean("ASSET_USE_AUTO_CODE", useAutoCode);
        editor.putBoolean("ASSET_TRANSFER_AUTO_CODE", transferAutoCode);
        editor.putBoolean("ASSET_RETURN_AUTO_CODE", assetReturnAutoCode);
        editor.putBoolean("ASSET_REPAIR_AUTO_CODE", repairAutoCode);
        // scrapAutoCode goes to ASSET_SCRAPPED_AUTO_CODE, and assetAutoCode on the next line goes
        // to ASSET_ADD_AUTO_CODE.
        editor.putBoolean("ASSET_SCRAPPED_AUTO_CODE", scrapAutoCode);
        editor.putBoolean("ASSET_ADD_AUTO_CODE", assetAutoCode);
        // outAutoCode is stored as STOCK_OUT_AUTO_CODE.
        editor.putBoolean("STOCK_OUT_AUTO_CODE", outAutoCode);
        editor.putBoolean("STOCK_RETURN_AUTO_CODE", stockReturnAutoCode);
        // allocationAutoCode is stored as STOCK_TRANSFER_AUTO_CODE, which getStockTransferAutoCode
        // later reads back.
        editor.putBoolean("STOCK_TRANSFER_AUTO_CODE", allocationAutoCode);
        editor.putBoolean("STOCK_INVENTORY_AUTO_CODE", stockInventoryAutoCode);
        editor.putBoolean("STOCK_IN_AUTO_CODE", inAutoCode);
        editor.putBoolean("OPEN_ASSET_CODE", openAssetCode);
        editor.apply();
    }

    /**
     * Reads every key on each call and returns a new model. Keys that were never written come back
     * as "" for strings and false for flags.
     */
    public LoginManagerModel getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginManagerModel userInfo = new LoginManagerModel();
        userInfo.setTid(sp.getString("TID", ""));
        userInfo.setAccount(sp.getString("ACCOUNT", ""));
        userInfo.setPassword(sp.getString("PASSWORD", ""));
        userInfo.setToken(sp.getString("TOKEN", ""));
        userInfo.setUserName(sp.getString("USER_NAME", ""));
        userInfo.setCompanyID(sp.getString("COMPANY_ID", ""));
        userInfo.setCompanyName(sp.getString("COMPANY_NAME", ""));
        userInfo.setImageURL(sp.getString("IMAGE_URL", ""));
        // IS_REMEMBER is written only by isRememberPassword, not by saveUserInfo.
        userInfo.setRememberPassword(sp.getBoolean("IS_REMEMBER", false));
        userInfo.setAssetInventoryAutoCode(sp.getBoolean("ASSET_INVENTORY_AUTO_CODE", false));
        userInfo.setUseAutoCode(sp.getBoolean("ASSET_USE_AUTO_CODE", false));
        userInfo.setTransferAutoCode(sp.getBoolean("ASSET_TRANSFER_AUTO_CODE", false));
        userInfo.setAssetReturnAutoCode(sp.getBoolean("ASSET_RETURN_AUTO_CODE", false));
        userInfo.setRepairAutoCode(sp.getBoolean("ASSET_REPAIR_AUTO_CODE", false));
        userInfo.setScrapAutoCode(sp.getBoolean("ASSET_SCRAPPED_AUTO_CODE", false));
        userInfo.setAssetAutoCode(sp.getBoolean("ASSET_ADD_AUTO_CODE", false));
        userInfo.setOutAutoCode(sp.getBoolean("STOCK_OUT_AUTO_CODE", false));
        userInfo.setStockReturnAutoCode(sp.getBoolean("STOCK_RETURN_AUTO_CODE", false));
        userInfo.setAllocationAutoCode(sp.getBoolean("STOCK_TRANSFER_AUTO_CODE", false));
        userInfo.setStockInventoryAutoCode(sp.getBoolean("STOCK_INVENTORY_AUTO_CODE", false));
        userInfo.setInAutoCode(sp.getBoolean("STOCK_IN_AUTO_CODE", false));
        userInfo.setOpenAssetCode(sp.getBoolean("OPEN_ASSET_CODE", false));
        return userInfo;
    }

    /**
     * Overwrites only PASSWORD and leaves the token and every other field as they were.
     */
    public void savePassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PASSWORD", password);
        editor.apply();
    }

    /**
     * Stores the remember-password choice under IS_REMEMBER. clearUserInfo does not reset this
     * key, so the choice outlives a cleared session.
     */
    public void isRememberPassword(Context context, boolean isRemember) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IS_REMEMBER", isRemember);
        editor.apply();
    }

    /**
     * True only when a non-empty token is stored. After clearUserInfo the token is "", so this
     * returns false even though the other keys still exist.
     */
    public boolean isHasUserInfo(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        return userInfo != null ? !TextUtils.isEmpty(userInfo.getToken()) : false;
    }

    /**
     * Writes empty strings and false values instead of removing keys. Readers therefore see
     * exactly the same results as for a session that was never saved.
     */
    public void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TID", "");
        editor.putString("ACCOUNT", "");
        editor.putString("PASSWORD", "");
        editor.putString("TOKEN", "");
        editor.putString("USER_NAME", "");
        editor.putString("COMPANY_ID", "");
        editor.putString("COMPANY_NAME", "");
        editor.putString("IMAGE_URL", "");
        editor.putBoolean("ASSET_INVENTORY_AUTO_CODE", false);
        editor.putBoolean("ASSET_USE_AUTO_CODE", false);
        editor.putBoolean("ASSET_TRANSFER_AUTO_CODE", false);
        editor.putBoolean("ASSET_RETURN_AUTO_CODE", false);
        editor.putBoolean("ASSET_REPAIR_AUTO_CODE", false);
        editor.putBoolean("ASSET_SCRAPPED_AUTO_CODE", false);
        editor.putBoolean("ASSET_ADD_AUTO_CODE", false);
        editor.putBoolean("STOCK_OUT_AUTO_CODE", false);
        editor.putBoolean("STOCK_RETURN_AUTO_CODE", false);
        editor.putBoolean("STOCK_TRANSFER_AUTO_CODE", false);
        editor.putBoolean("STOCK_INVENTORY_AUTO_CODE", false);
        editor.putBoolean("STOCK_IN_AUTO_CODE", false);
        editor.putBoolean("OPEN_ASSET_CODE", false);
        editor.apply();
    }

    /**
     * Returns the stored token, or "" when none was saved or the session was cleared.
     */
    public String getToken(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        return userInfo != null ? userInfo.getToken() : "";
    }

    /**
     * Returns the saved user name, or the "" default from getUserInfo.
     */
    public String getUserName(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getUserName();
        }
        return "";
    }

    public String getCompanyName(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getCompanyName();
        }
        return "";
    }

    public String getImageURL(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getImageURL();
        }
        return "";
    }

    /**
     * Returns the account saved by saveUserInfo, or "".
     */
    public String getAccount(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getAccount();
        }
        return "";
    }

    /**
     * Reads the IS_REMEMBER flag, which defaults to false until isRememberPassword has been
     * called.
     */
    public boolean getUserIsRememberPassword(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isRememberPassword();
        }
        return false;
    }

    public boolean getAssetInventoryAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isAssetInventoryAutoCode();
        }
        return false;
    }

    public boolean getUseAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isUseAutoCode();
        }
        return false;
    }

    public boolean getTransferAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isTransferAutoCode();
        }
        return false;
    }

    public boolean getAssetReturnAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isAssetReturnAutoCode();
        }
        return false;
    }

    /**
     * Reads ASSET_REPAIR_AUTO_CODE, saved from the repairAutoCode parameter.
     */
    public boolean getAssetRepairAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isRepairAutoCode();
        }
        return false;
    }

    /**
     * Reads ASSET_SCRAPPED_AUTO_CODE, saved from scrapAutoCode.
     */
    public boolean getAssetScrappedAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isScrapAutoCode();
        }
        return false;
    }

    /**
     * Reads ASSET_ADD_AUTO_CODE, saved from assetAutoCode.
     */
    public boolean getAssetAddAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isAssetAutoCode();
        }
        return false;
    }

    /**
     * Reads STOCK_OUT_AUTO_CODE, saved from outAutoCode.
     */
    public boolean getStockOutboundAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isOutAutoCode();
        }
        return false;
    }

    public boolean getStockReturnAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isStockReturnAutoCode();
        }
        return false;
    }

    /**
     * Reads STOCK_TRANSFER_AUTO_CODE, saved from allocationAutoCode.
     */
    public boolean getStockTransferAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isAllocationAutoCode();
        }
        return false;
    }

    public boolean getStockInventoryAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isStockInventoryAutoCode();
        }
        return false;
    }

    /**
     * Reads STOCK_IN_AUTO_CODE, saved from inAutoCode.
     */
    public boolean getStockInboundAutoCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isInAutoCode();
        }
        return false;
    }

    /**
     * Reads OPEN_ASSET_CODE; like the other flags it is false when unset or cleared.
     */
    public boolean getOpenAssetCode(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.isOpenAssetCode();
        }
        return false;
    }

    /**
     * Returns whichever password was written last, by saveUserInfo or by savePassword.
     */
    public String getPassword(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getPassword();
        }
        return "";
    }

    public String getTid(Context context) {
        LoginManagerModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getTid();
        }
        return "";
    }
}
