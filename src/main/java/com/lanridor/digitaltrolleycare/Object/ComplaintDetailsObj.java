/*
 * Serializable record of one complaint: ids, status text and status id, the dates it was added,
 * assigned and made, address and location, three photo strings, customer and machine fields, and
 * who added it with a contact number. Every field is a public String that starts null, including
 * the ids and is_deleted, so any comparison is textual. complaint_assign_remark and assign_remark
 * are separate fields.
 */
package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

public class ComplaintDetailsObj implements Serializable {
    public String customer_company;
    public String complaint_assign_remark;
    public String assign_remark;
    public String complaint_assign_d_id;
    public String added_date;
    public String complaint_id;
    public String complaint_status;
    public String document_no;
    public String assign_date;
    public String added_by;
    public String complaint_address;
    public String complaint_status_id;
    public String complaint_remark;
    public String complaint_photo_1;
    public String customer_m_id;
    public String complaint_photo_2;
    public String complaint_photo_3;
    public String last_updated_by;
    public String assign_to_user_id;
    public String location;
    public String complaint_assign_date;
    public String is_deleted;
    public String last_updated_date;
    public String complaint_added_by_name;
    public String machine_name;
    public String complaint_added_by_contact_no;
    public String machine_qr_code;
    public String customer_name;
    public String complaint_date;

}
