package com.lanridor.digitaltrolleycare.Object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups one complaint's detail record with its work entries. Both references start null.
 */
public class Data implements Serializable {
    public ArrayList<Complaint_work_list> complaint_work_list;
    public ComplaintDetailsObj complaint_detail;

}
