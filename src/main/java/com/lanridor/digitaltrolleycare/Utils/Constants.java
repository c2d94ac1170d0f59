/*
 * Holds the backend base address, the paths that screens append to it, and the FTP host used by
 * PhotoPicker.
 */
package com.lanridor.digitaltrolleycare.Utils;

/**
 * Where the backend is and its endpoints. A GET endpoint ends in "?" because the callers append
 * the query straight after it. Both hosts point at this machine, where the backend runs here.
 */
public class Constants {

    public static final String BASE_URL = "http://localhost:8095/api/";
    /** FTP server that takes the photos; the backend serves what it stores. */
    public static final String FTP_HOST = "localhost";

    /**
     * LoginActivity joins Login and Authenticate into the login path and then adds its own query.
     */
    public static final String Login = "login/";
    public static final String Authenticate = "authenticate";
    public static final String Register = "register";
    /** A whole URL: RegisterActivity calls it before login, without BASE_URL. */
    public static final String CompanyName = BASE_URL + "company_list?";

    public static final String Dashboard_Data = "dashboard?";
    public static final String MachineDetails = "machine_details?";
    public static final String Logout = "logout?";
    public static final String SearchDetails = "search_complaints?";
    public static final String Employee_complaints = "employee_complaints?";
    public static final String Customer_complaints = "customer_complaints?";
    public static final String ComplaintDetails = "complaint_details?";
    public static final String WorkList = "work_status_list?";
    /**
     * Names without '?' are used with POST, as ADD_Complaint and add_trolley_photos are here, and
     * their fields go in the request body.
     */
    public static final String ADD_Work_Details = "add_work_details";
    public static final String ADD_Complaint = "add_complaint";
    public static final String GET_Notification = "notifications?";

    public static final String get_customer_list = "get_customer_list?";
    public static final String add_customer_detail = "add_customer_detail";
    public static final String edit_customer_detail = "edit_customer_detail";
    public static final String get_material_list = "get_material_list?";
    public static final String get_accessories_list = "get_accessories_list?";
    public static final String get_wheel_type_list = "get_wheel_type_list?";
    public static final String get_wheel_size_list = "get_wheel_size_list?";
    public static final String add_trolley_detail = "add_trolley_detail";
    public static final String add_trolley_photos = "add_trolley_photos";
    public static final String get_list = "get_list?";
}
