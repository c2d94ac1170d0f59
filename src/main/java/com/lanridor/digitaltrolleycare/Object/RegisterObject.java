/*
 * Serializable record with eight of LoginObject's fields. It lacks user type, token, verification
 * code and account status.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class RegisterObject implements Serializable {

    public String email_id;
    public String company_name;
    public String mobile_no;
    public String address;
    public String location;
    public String login_id;
    public String fcm_id;
    public String name;

}
