package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;

/**
 * Serializable flat record of one trolley evaluation. It merges trolley data (name, quantity,
 * location, age, dimensions, weight, wheel size and type, materials, accessories, remark),
 * customer contact fields, status, audit stamps and the eight photo strings also found in
 * AddTrolleyPhotosObject. Every field, including quantity, measurements, ids and is_deleted, is a
 * public String that starts null, so any numeric or boolean use needs parsing.
 */
public class EvaluationListObject implements Serializable {
    public String trolley_name;
    public String photo_1st_isometric_view;
    public String wheel_size;
    public String contact_person;
    public String trolley_quantity;
    public String email_id;
    public String address;
    public String added_date;
    public String usable_material;
    public String added_by;
    public String trolley_length;
    public String customer_name;
    public String photo_bottom;
    public String status;
    public String last_updated_date;
    public String mobile_no;
    public String trolley_location;
    public String trolley_age;
    public String is_deleted;
    public String photo_left_hand_side;
    public String trolley_evaluation_id;
    public String photo_2nd_isometric_view;
    public String remark;
    public String wheel_type;
    public String photo_right_hand_side;
    public String customer_m_id;
    public String photo_wheel;
    public String trolley_weight;
    public String material_used;
    public String photo_back_side;
    public String trolley_width;
    public String accessories;
    public String last_updated_by;
    public String material_size;
    public String photo_centre_location;
    public String trolley_height;

}
