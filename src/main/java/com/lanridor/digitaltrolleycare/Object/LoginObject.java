/*
 * Serializable user record holding identity, contact details, company, user type, account status,
 * verification code, token and fcm_id. Each is a public String that starts null.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class LoginObject implements Serializable {

    public String email_id;
    public String company_name;
    public String user_type;
    public String mobile_no;
    public String token;
    public String address;
    public String verification_code;
    public String location;
    public String login_id;
    public String fcm_id;
    public String name;
    public String account_status;

}
