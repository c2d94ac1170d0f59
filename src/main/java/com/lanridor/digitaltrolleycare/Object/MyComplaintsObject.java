/*
 * Flat summary of one complaint, as stored in ListObject's list. It holds complaint fields (ids,
 * status and status id, dates, remarks, address, location, three photo strings, audit fields) plus
 * the linked machine, customer and assigned technician details. It is not Serializable, unlike
 * ComplaintDetailsObj. Every value, including the ids and complaint_is_deleted, is a public String
 * that starts null.
 */
package com.lanridor.digitaltrolleycare.Object;

public class MyComplaintsObject {
    public String complaint_record_status;
    public String complaint_added_date;
    public String machine_description;
    public String complaint_is_deleted;
    public String complaint_photo_3;
    public String complaint_photo_2;
    public String complaint_date;
    public String complaint_id;
    public String customer_m_id;
    public String complaint_assign_date;
    public String complaint_photo_1;
    public String customer_phone_no;
    public String complaint_assign_remark;
    public String complaint_remark;
    public String complaint_last_updated_date;
    public String machine_asset_code;
    public String customer_email_id;
    public String customer_name;
    public String complaint_added_by;
    public String complaint_status_id;
    public String machine_id;
    public String complaint_last_updated_by;
    public String complaint_assign_d_id;
    public String complaint_status;
    public String complaint_location;
    public String complaint_assign_to_user_id;
    public String customer_address;
    public String customer_company;
    public String complaint_address;
    public String machine_name;
    public String machine_qr_code;
    public String technician_contact_no;
    public String technician_email_id;
    public String technician_name;

}
