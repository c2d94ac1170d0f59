package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

/**
 * Serializable customer record with id, name, contact person, address, phone and email. All are
 * public mutable Strings.
 */
public class CustomerObject implements Serializable {
    public String customer_m_id;
    public String address;
    public String mobile_no;
    public String email_id;
    public String customer_name;
    public String contact_person;

}
