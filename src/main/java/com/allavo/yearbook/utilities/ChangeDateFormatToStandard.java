/*
 * Rewrites every stored note on a background thread. Each date is converted to the standard
 * dash-separated format, the user note type is derived from the checked flag, and the note is
 * saved back. When the work ends, onPostExecute hands a status string to the listener, which must
 * be set before execute to be notified.
 */
package com.allavo.yearbook.utilities;

import android.os.AsyncTask;

import com.allavo.yearbook.Models.NoteDto;

import java.util.List;

public class ChangeDateFormatToStandard extends AsyncTask<Void, Integer, String> {
    List<NoteDto> noteDtoList = null;
    private OnChangeToStandardDateFinish onChangeToStandardDateFinish = null;


    public void setOnChangeToStandardDateFinishListener(OnChangeToStandardDateFinish onChangeToStandardDateFinish) {
        this.onChangeToStandardDateFinish = onChangeToStandardDateFinish;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            noteDtoList = NoteDto.listAll(NoteDto.class);
            if (noteDtoList != null && noteDtoList.size() > 0) {
                for (NoteDto noteDto : noteDtoList) {
                    // Errors are caught per note, so a bad date skips only that note and the
                    // remaining notes are still converted.
                    try {
                        String standardDate = AndroidUtilities.getDateStandardFormat(noteDto.getDate(), "-");
                        noteDto.setDate(standardDate);
                        // A checked value of 1 gives type 1; every other value gives type 2.
                        if (noteDto.getChecked() == 1)
                            noteDto.setNoteTypeUser(1);
                        else
                            noteDto.setNoteTypeUser(2);
                        noteDto.save();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // "1" means the pass finished even if some notes failed; "0" is returned only when
            // loading the list itself throws.
            return "1";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }

    }




    @Override
    protected void onPostExecute(String result) {
        if (onChangeToStandardDateFinish != null) {
            onChangeToStandardDateFinish.onFinish(result);
        }
    }

    public interface OnChangeToStandardDateFinish {
        void onFinish(String result);
    }
}
