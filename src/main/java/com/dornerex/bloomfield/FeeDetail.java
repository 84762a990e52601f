/*
 * Holds one fee installment row: its label, amount, date, fine and amount received, kept as
 * strings exactly as set, and Serializable so it can travel in Intent extras.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;

public class FeeDetail implements Serializable {
    private String installment;
    /**
     * Values that look numeric stay text here, so any total must parse them first.
     */
    private String amount;
    private String date;
    private String fine;
    private String received;

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }
}
