package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

/**
 * Serializable record of one work entry on a complaint: date, location, status text and status id,
 * remark, three photo strings, technician name and contact details, and audit fields. Every value,
 * including the ids, is a public String that starts null.
 */
public class Complaint_work_list implements Serializable {
    public String work_date;
    public String complaint_assign_d_id;
    public String work_location;
    public String technician_contact_no;
    public String work_status;
    public String technician_name;
    public String complaint_id;
    public String work_photo_1;
    public String last_updated_date;
    public String work_remark;
    public String complaint_work_d_id;
    public String work_status_id;
    public String user_id;
    public String status;
    public String is_deleted;
    public String work_photo_3;
    public String work_photo_2;
    public String added_date;
    public String added_by;
    public String last_updated_by;
    public String technician_email_id;

}
