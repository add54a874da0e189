/*
 * Plain holder for the account fields read from a login reply; merch_type starts at 0.
 */
package com.ixlelor.ixlelor_marchant.ui.login;

public class UserItem {

    public String uid;
    public String email;
    public String session_id;
    public String token_id;
    public String name;
    public int merch_type = 0;
    public int modify_passwd;
    public String merch_name;
    public String merch_id;
}
