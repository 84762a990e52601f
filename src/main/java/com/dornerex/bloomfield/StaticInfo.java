/*
 * Process-wide static state shared between screens. load() prepares a folder on external storage,
 * records whether that storage is mounted and writable, and resets the student list and selected
 * student to empty objects. Screens then read and replace these fields directly.
 */
package com.dornerex.bloomfield;

import android.os.Environment;

import java.io.File;

public class StaticInfo {
    public static StudentResponse studentResponse;
    public static Student selectedStudent;
    public static boolean loadOffline = false;
    public static String cacheDir = "TWO";

    public static boolean isSDAvail = false;
    public static boolean isSDWriteable = false;
    /**
     * Must run before any screen reads studentResponse or selectedStudent, because both start out
     * null.
     */
    public static void load(){
        makeCacheDir();
        checkSDStuff();
        studentResponse = new StudentResponse();
        selectedStudent = new Student();
    }

    public static String getHeader(){
        // Throws if selectedStudent is still null, that is, if load() has not run and no student
        // was selected.
        return selectedStudent.getSname();
    }


    public static boolean makeCacheDir(){
        File folder = new File(Environment.getExternalStorageDirectory(),
                cacheDir);
        // mkdirs returns false both when the folder already exists and when creation fails, so
        // false alone is not an error.
        return folder.mkdirs();
    }

    private static void checkSDStuff() {
        String status = Environment.getExternalStorageState();

        // A mounted volume sets both flags, a read-only mount sets only isSDAvail, and any other
        // state clears both.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            isSDAvail = true;
            isSDWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            isSDAvail = true;
            isSDWriteable = false;
        } else {
            isSDAvail = false;
            isSDWriteable = false;
        }

        try {
            File folder = new File(Environment.getExternalStorageDirectory(),
                    cacheDir);
            folder.mkdirs();

        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
