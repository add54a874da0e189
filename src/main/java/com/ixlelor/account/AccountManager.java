/*
 * Keeps the signed-in user's profile, merchant details and session tokens in one lazily created
 * instance. Each value lives both in a field and in a private preferences file named by
 * PREFS_NAME. The constructor loads the stored strings and auth status into fields, and each
 * setter updates its field and commits the matching key at once. doLogin writes the whole profile
 * in one commit and then calls every registered listener. Logout wipes the file except the email,
 * reloads the fields and notifies again, and isLogin depends only on uid being non-empty.
 */
package com.ixlelor.account;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlelor.ixlelor_base.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountManager  {
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * Name of the private preferences file; every key below is stored in it, and Logout clears all
     * of them.
     */
    private static final String PREFS_NAME = "user_info";
    private static final String IS_FIRST_LOGIN = "is_first_login";
    private static final String UID_KEY = "uid";
    private static final String EMAIL_KEY = "email";
    private static final String NAME_KEY = "name";
    private static final String AUTH_STATUS = "auth_status";
    private static final String MERCH_NAME = "merch_name";
    private static final String MERCH_TYPE = "merch_type";
    private static final String SESSION_ID_KEY = "session_id";
    private static final String TOKEN_ID_KEY = "token_id";
    private static final String ICON_KEY ="icon";
    private static final String MERCH_ID ="merch_id";
    private static final String POCKET_AVAILABLE_CREDIT = "pocket_available_credit";
    private static final String POCKET_CREDIT = "pocket_credit";
    /**
     * In-memory copies filled by initUserInfo; merch_type, balance and is_first_login are not
     * reloaded there, so their getters read preferences instead.
     */
    private String uid;
    private String email;
    private String token_id;
    private String session_id;
    private String name;
    private String icon;
    private String balance;
    private String merch_id;
    private String merch_name;
    private int auth_status;
    /**
     * Defaults to 1, the same fallback getMerch_type uses when the key is absent.
     */
    private int merch_type=1;
    private boolean is_first_login=false;
    private static final String BALANCE = "balance";
    private static final String POCKET_CREDIT_STATUS_KEY = "pocket_credit_status";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        editor.putString(NAME_KEY, name).commit();;
    }

    public int getAuthStatus() {

        return auth_status;
    }

    public void setAuthStatus(int auth_status) {
        this.auth_status = auth_status;
        editor.putInt(AUTH_STATUS, auth_status).commit();
    }

    public String getEmail() {
        return email;
    }
    /**
     * Reads the email from storage rather than the field; after Logout both still hold the same
     * email because Logout writes it back.
     */
    public String getSPEmail() {
        return settings.getString(EMAIL_KEY, "");
    }

    public void setEmail(String email) {
        this.email = email;
        editor.putString(EMAIL_KEY, email).commit();
    }

    public void setMerchName(String merch_name) {
        this.merch_name = merch_name;
        editor.putString(MERCH_NAME, merch_name).commit();
    }

    public void setMerchType(int merch_type) {
        this.merch_type = merch_type;
        editor.putInt(MERCH_TYPE, merch_type).commit();
    }

    /**
     * Like getMerch_id, getBalance and getMerch_type, this reads storage and returns an empty
     * string when the key was never written.
     */
    public String getMerchName() {
        return settings.getString(MERCH_NAME,"");
    }


    public String getTokenId() {
        return token_id;
    }

    public void setTokenId(String token_id) {
        this.token_id = token_id;
        editor.putString(TOKEN_ID_KEY, token_id).commit();
    }

    public void setSessionId(String session_id) {
        this.session_id = session_id;
        editor.putString(SESSION_ID_KEY, session_id).commit();
    }

    public String getSessionId() {
        return session_id;
    }

    public String getUid() {
        return uid;
    }
    public int  getMerch_type() {return  settings.getInt(MERCH_TYPE,1);}

    public void setUid(String uid) {
        this.uid = uid;
        editor.putString(UID_KEY, uid).commit();
    }

    public void setIsFirstLogin(boolean is_first_login){
        this.is_first_login = is_first_login;
        editor.putBoolean(IS_FIRST_LOGIN,this.is_first_login).commit();
    }

    /**
     * Returns false until setIsFirstLogin(true) has been committed, and false again after Logout
     * clears the file.
     */
    public boolean getisFirstLogin(){
        return settings.getBoolean(IS_FIRST_LOGIN,false);
    }

    /**
     * True only when icon is neither null nor empty; setIcon, setLocalImage and doLogin change the
     * value it checks.
     */
    public boolean isHasIcon(){
        Boolean result = false;
        if(!TextUtils.isEmpty(icon)){
            result = true;
        }
        return result;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Same effect as setLocalImage: both store the value under ICON_KEY and commit.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        editor.putString(ICON_KEY,icon);
        editor.commit();
    }

    public String getMerch_id(){
        return settings.getString(MERCH_ID,"");
    }

    public void setMerch_id(String merch_id){
        this.merch_id=merch_id;
        editor.putString(MERCH_ID,this.merch_id).commit();
    }

    public String getBalance(){
        return settings.getString(BALANCE,"");
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
        editor.putString(BALANCE,this.balance).commit();
    }

    /**
     * Unlike the single-value setters, this path notifies listeners after saving all seven values.
     */
    public void doLogin(String uid, String Email,String icon, String name, String merch_name,int merch_type,String merch_id) {
        setUserInto(uid, Email, icon, name,merch_name,merch_type,merch_id);
    }
    private ArrayList<OnAccountStatusChangedListener> accountStatusChangedListners;

    /**
     * The list is created on first registration with room for five; a listener already present by
     * equals is not added twice, so it is called once per change.
     */
    public void registerAccountStatusListener(OnAccountStatusChangedListener listner) {
        if (accountStatusChangedListners == null) {
            accountStatusChangedListners = new ArrayList<OnAccountStatusChangedListener>(5);
        }
        if (accountStatusChangedListners.contains(listner))
            return;
        accountStatusChangedListners.add(listner);
    }

    /**
     * Unregistering before any registration just creates an empty list; removing an unknown
     * listener changes nothing.
     */
    public void unregisterAccountStatusListener(OnAccountStatusChangedListener listner) {
        if (accountStatusChangedListners == null) {
            accountStatusChangedListners = new ArrayList<OnAccountStatusChangedListener>(5);
        } else {
            accountStatusChangedListners.remove(listner);
        }
    }
    /**
     * Package-private, so callers outside the package go through getInstance; state starts from
     * what the last session saved.
     */
    AccountManager() {
        initUserInfo();
    }

    public interface OnAccountStatusChangedListener {
        public void onAccountStatusChange(AccountManager account);
    }

    /**
     * Instance field initializers run before the constructor body, so settings and editor exist
     * before initUserInfo runs even though they are written below the constructor.
     */
    SharedPreferences settings = BaseApp.getInstance().getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();

    /**
     * All puts share one commit, so the seven keys reach storage together before listeners see the
     * change.
     */
    private void setUserInto(String uid, String email,String icon, String name,String merch_name,int merch_type,String merch_id) {
        this.uid = uid;
        this.icon=icon;
        this.email = email;
        this.name = name;
        this.merch_name=merch_name;
        this.merch_type=merch_type;
        this.merch_id=merch_id;
        editor.putString(UID_KEY, uid);
        editor.putString(ICON_KEY,icon);
        editor.putString(EMAIL_KEY, email);
        editor.putString(NAME_KEY, name);
        editor.putString(MERCH_NAME,merch_name);
        editor.putInt(MERCH_TYPE,merch_type);
        editor.putString(MERCH_ID,merch_id);
        editor.commit();
        notifyAccountStatusChange();
    }

    public void setLocalImage(String image){
        this.icon=image;
        editor.putString(ICON_KEY,icon);
        editor.commit();
    }

    /**
     * Missing keys become empty strings and auth status 0; for example, after Logout uid is empty
     * and isLogin returns false.
     */
    private void initUserInfo() {
        SharedPreferences settings = BaseApp.getInstance().getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
        uid = settings.getString(UID_KEY, "");
        email = settings.getString(EMAIL_KEY, "");
        token_id = settings.getString(TOKEN_ID_KEY, "");
        session_id = settings.getString(SESSION_ID_KEY, "");
        auth_status = settings.getInt(AUTH_STATUS, 0);
        icon=settings.getString(ICON_KEY,"");
        name= settings.getString(NAME_KEY,"");
        merch_id=settings.getString(MERCH_ID,"");
        merch_name=settings.getString(MERCH_NAME, "");
    }
    /**
     * The instance is built on the first call; the lock and second null check mean a thread that
     * waited for the lock reuses the instance another thread just built.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private static AccountManager instance;

    public boolean isLogin() {
        return !TextUtils.isEmpty(uid);
    }

    /**
     * clear wipes every key, then setEmail writes the email still held in the field back, so the
     * email is the only stored value kept; initUserInfo then reloads all fields from that file.
     */
    public void Logout() {
        editor.clear().commit();
        setEmail(email);
        initUserInfo();
        notifyAccountStatusChange();

    }

    /**
     * Calls listeners in registration order and skips null entries; only doLogin and Logout reach
     * here.
     */
    private void notifyAccountStatusChange() {
        if (accountStatusChangedListners != null) {
            Iterator<OnAccountStatusChangedListener> it = accountStatusChangedListners
                    .iterator();
            while (it.hasNext()) {
                OnAccountStatusChangedListener item = it.next();
                if (item != null) {
                    item.onAccountStatusChange(this);
                }
            }
        }
    }
}
