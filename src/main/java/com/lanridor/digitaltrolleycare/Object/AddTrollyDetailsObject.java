/*
 * Holds trolley details as public Strings: age, dimensions, wheel and material data, accessories,
 * remark, the same eight photo fields as AddTrolleyPhotosObject, and update stamps. Even the
 * measurements are Strings, so any numeric use needs parsing.
 */
package com.lanridor.digitaltrolleycare.Object;

public class AddTrollyDetailsObject {
    public String trolley_age;
    public String last_updated_date;
    public String last_updated_by;
    public String accessories;
    public String photo_2nd_isometric_view;
    public String photo_1st_isometric_view;
    public String photo_right_hand_side;
    public String photo_left_hand_side;
    public String photo_back_side;
    public String photo_bottom;
    public String photo_centre_location;
    public String photo_wheel;
    public String trolley_width;
    public String trolley_length;
    public String trolley_weight;
    public String trolley_height;
    public String wheel_size;
    public String wheel_type;
    public String material_used;
    public String remark;
    public String material_size;
}
