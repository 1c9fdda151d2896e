package com.allavo.yearbook.Models;

/**
 * One entry of a backup file: a note's JSON, encrypted by AppEncryption.
 */
public class NoteBackupEncrypt {
    public String NoteJson;

    public NoteBackupEncrypt(String noteJson) {
        NoteJson = noteJson;
    }

    public String getNoteJson() {
        return NoteJson;
    }
}
