/*
 * Holds one subject's result for an exam period (subject, percentage, grade and quater), all as
 * strings, and is Serializable so it can be passed in Intent extras.
 */
package com.dornerex.bloomfield;

import java.io.Serializable;

public class Progress implements Serializable {
    private String subject;
    /**
     * Kept as text, so a percentage must be parsed before it is used as a number.
     */
    private String percentage;
    private String grade;
    private String quater;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getQuater() {
        return quater;
    }

    public void setQuater(String quater) {
        this.quater = quater;
    }
}
