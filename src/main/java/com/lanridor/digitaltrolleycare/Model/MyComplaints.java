/*
 * Holds one complaint entry for display. The constructor sets all six values once, and the getters
 * only read them back, because there are no setters and every field is private.
 */
package com.lanridor.digitaltrolleycare.Model;

public class MyComplaints {

    private int  listImg;
    private String status;
    private String date;
    private String number;
    private String discription;
    private String orderId;

    /**
     * The parameter order differs from the field order: orderId comes first and the int listImg
     * comes last. Callers must pass arguments in exactly this order.
     */
    public MyComplaints(String orderId, String status, String date, String number, String discription, int listImg) {
        this.orderId = orderId;
        this.status = status;
        this.date = date;
        this.number = number;
        this.discription = discription;
        this.listImg = listImg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {return date;}

    public String getNumber() {
        return number;
    }

    public String getDiscription() {
        return discription;
    }

    public int getListImg() {
        return listImg;
    }}
