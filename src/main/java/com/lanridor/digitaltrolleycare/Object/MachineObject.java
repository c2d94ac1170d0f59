/*
 * Serializable machine record with name, description, asset code, qr_code, last complaint date,
 * and the owning customer's id, name, company and address. All are Strings.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class MachineObject implements Serializable {
    public String machine_name;
    public String customer_m_id;
    public String asset_code;
    public String customer_address;
    public String customer_name;
    public String machine_id;
    public String last_complaint_date;
    public String description;
    public String customer_company;
    public String qr_code;

}
