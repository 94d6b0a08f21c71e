/*
 * One row of the History list: a saved recording's time, patient name, date of service, patient
 * account, file name (without .mp3), upload flag and the date heading shown above it ("" when it
 * sits under the previous row's heading).
 */
package com.dalvitro.talkDictate;

public class PHinfo {
    private String time;
    private String name;
    private String date;
    private String patientAccount = "";
    private String fileName = "";
    private String heading = "";
    private boolean uploaded;

    public PHinfo(String time, String name, String date) {
        this.time = time;
        this.name = name;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getPatientAccount() {
        return patientAccount;
    }

    public void setPatientAccount(String patientAccount) {
        this.patientAccount = patientAccount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setfileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean isuploaded() {
        return uploaded;
    }

    public void setuploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
