/*
 * Exports the notes matching a query to an .xls spreadsheet on a background thread. doInBackground
 * runs the query from the first ExportParams. It writes a header row plus one row per note into a
 * single sheet and returns a message for the user. onPostExecute passes that message to the
 * listener on the main thread, so the listener must be set before execute to receive it.
 */
package com.allavo.yearbook.utilities;

import android.os.AsyncTask;

import com.allavo.yearbook.Models.ExportParams;
import com.allavo.yearbook.Models.Files;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExportToExcelAsync extends AsyncTask<ExportParams, Integer, String> {

    List<NoteDto> notes;
    private OnExportEndListener onExportEndListener;

    public ExportToExcelAsync() {
        notes = null;
    }

    public void setOnExportEndListener(OnExportEndListener onExportEndListener) {
        this.onExportEndListener = onExportEndListener;
    }

    @Override
    protected String doInBackground(ExportParams... exportParams) {

        // Only the first ExportParams is used: its Query string goes to findWithQuery, and its
        // Patch is the output directory.
        notes = NoteDto.findWithQuery(NoteDto.class, exportParams[0].Query);
        String message = "";
        if (notes != null) {
            if (notes.size() > 0) {
                try {
                    Thread.sleep(1000);
                    Gson gson = new Gson();
                    PersianDate today = DateConverter.civilToPersian(new CivilDate());

                    // The name joins today's Persian date, without zero padding, to the current
                    // milliseconds. Month 7 is therefore written as 7, and two exports on the same
                    // day still get different names.
                    String fileName = today.getYear() + "-" + today.getMonth() + "-" + today.getDayOfMonth()
                            + "(" + System.currentTimeMillis() + ").xls";
                    File file = new File(exportParams[0].Patch + File.separator + fileName);
                    // createNewFile returns quietly if the file already exists. If the directory
                    // is missing it throws IOException, which ends in the error message below.
                    file.createNewFile();
                    WorkbookSettings workbookSettings = new WorkbookSettings();

                    workbookSettings.setLocale(new Locale("en", "EN"));

                    WritableWorkbook workbook = Workbook.createWorkbook(file, workbookSettings);
                    // The only sheet is created at index 0 and then fetched back by that index.
                    workbook.createSheet("Report", 0);
                    WritableSheet sheet = workbook.getSheet(0);

                    WritableFont headerFont = new WritableFont(WritableFont.TAHOMA, 10, WritableFont.BOLD);
                    WritableFont cellFont = new WritableFont(WritableFont.TAHOMA, 10);

                    // Both formats wrap text, so long messages break inside their column.
                    WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
                    headerFormat.setWrap(true);

                    WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
                    cellFormat.setWrap(true);

                    // Row 0 holds seven header labels, one for each column 0 to 6 filled in the
                    // loop below.
                    sheet.addCell(new Label(0, 0, "تاریخ", headerFormat));
                    sheet.addCell(new Label(1, 0, "ساعت", headerFormat));
                    sheet.addCell(new Label(2, 0, "متن یادداشت", headerFormat));
                    sheet.addCell(new Label(3, 0, "مکان", headerFormat));
                    sheet.addCell(new Label(4, 0, "دسته بندی", headerFormat));
                    sheet.addCell(new Label(5, 0, "وضعیت", headerFormat));
                    sheet.addCell(new Label(6, 0, "تعداد فایل ها", headerFormat));

                    // Note i goes to row i + 1 because row 0 is the header; with three notes, the
                    // data fills rows 1 to 3.
                    for (int i = 0; i < notes.size(); i++) {

                        sheet.addCell(new Label(0, i + 1,
                                notes.get(i).getDate(), cellFormat));

                        sheet.addCell(new Label(1, i + 1,
                                notes.get(i).getTime(), cellFormat));

                        sheet.addCell(new Label(2, i + 1,
                                notes.get(i).getMessage(), cellFormat));

                        // A null location becomes an empty cell, so every row keeps all seven
                        // columns.
                        if (notes.get(i).getLocation() != null) {
                            sheet.addCell(new Label(3, i + 1,
                                    notes.get(i).getLocation(), cellFormat));
                        } else {
                            sheet.addCell(new Label(3, i + 1,
                                    "", cellFormat));
                        }

                        // User type 1 gets one category label and a status taken from the checked
                        // flag, where 0 and any other value get different labels. Every other type
                        // gets the second category label and an empty status cell.
                        if (notes.get(i).getNoteTypeUser() == 1) {
                            sheet.addCell(new Label(4, i + 1,
                                    "کار", cellFormat));

                            if (notes.get(i).getChecked() == 0)
                                sheet.addCell(new Label(5, i + 1,
                                        "انجام نشده", cellFormat));
                            else
                                sheet.addCell(new Label(5, i + 1,
                                        "انجام شده", cellFormat));
                        } else {
                            sheet.addCell(new Label(4, i + 1,
                                    "یادداشت", cellFormat));
                            sheet.addCell(new Label(5, i + 1,
                                    "", cellFormat));
                        }

                        // The attachment column counts the entries in the JSON list of Files; null
                        // or empty JSON counts as 0.
                        if (notes.get(i).getAttachmentsJson() != null) {
                            if (!notes.get(i).getAttachmentsJson().isEmpty()) {
                                Type type = new TypeToken<List<Files>>() {
                                }.getType();
                                List<Files> files = gson.fromJson(notes.get(i).getAttachmentsJson(), type);
                                sheet.addCell(new Label(6, i + 1,
                                        "" + files.size(), cellFormat));
                            } else {
                                sheet.addCell(new Label(6, i + 1,
                                        "0", cellFormat));
                            }
                        } else {
                            sheet.addCell(new Label(6, i + 1,
                                    "0", cellFormat));
                        }
                    }

                    // write must come before close for the cells to reach the file. The success
                    // message is set only after both return, so any exception above leaves message
                    // empty.
                    workbook.write();
                    workbook.close();
                    message = "گزارش شما با موفقیت ذخیره شد!";
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An empty message here means an exception was caught, so the fallback error text
                // is returned instead.
                if (message.isEmpty())
                    message = "خطا لطفا دوباره تلاش نمایید!";
            } else
                message = "هیچ یادداشتی وجود ندارد!";
        } else {
            // A null query result is reported with the same message as an empty one.
            message = "هیچ یادداشتی وجود ندارد!";
        }
        return message;
    }


    @Override
    protected void onPostExecute(String result) {
        if (onExportEndListener != null) {
            onExportEndListener.onExported(result);
        }
    }


    public interface OnExportEndListener {
        void onExported(String message);
    }
}
