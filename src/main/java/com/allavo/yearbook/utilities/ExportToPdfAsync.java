/*
 * Builds a PDF report of notes on a background thread and hands a status message back to a
 * caller-supplied listener. The task is started with an ExportParams whose Query selects the
 * notes, whose Patch names the output directory and whose FromDate and ToDate fill the heading.
 * doInBackground writes a centered two-line heading table and then a seven-column table with one
 * row per note into a new timestamped file, returning one of three fixed messages. onPostExecute
 * passes that message on, so the listener has to be registered before the task finishes or the
 * result is dropped.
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The Integer progress type is declared but never published; only the first ExportParams argument
 * is ever read.
 */
public  class ExportToPdfAsync extends AsyncTask<ExportParams, Integer,String> {
    /**
     * Receives the status text from doInBackground: the success message, the error message or the
     * no-notes message.
     */
    public  interface OnExportPdfEndListener{
        void onExported(String responseData);
    }
    /**
     * May stay null; onPostExecute checks it before calling it.
     */
    public OnExportPdfEndListener onExportPdfEndListener;
    public void setOnExportPdfEndListener(OnExportPdfEndListener onExportPdfEndListener) {
        this.onExportPdfEndListener = onExportPdfEndListener;
    }


    @Override
    protected String doInBackground(ExportParams... exportParams) {
        // The query string is passed as is to NoteDto.findWithQuery, and the result is kept in the
        // notes field rather than a local variable.
        notes = NoteDto.findWithQuery(NoteDto.class,exportParams[0].Query);
        // A null or empty result skips all file work, so no PDF is created, and the method falls
        // through to the no-notes message at the end.
        if (notes!=null && notes.size()>0) {
            try {
                Thread.sleep(1000);
                // IDENTITY_H is the iText encoding that lets a font emit any Unicode glyph, which
                // the Persian text needs; the four fonts share one file and differ only in size
                // and style.
                Font fNormal = FontFactory.getFont("assets/fonts/IRANSans_Light.ttf", BaseFont.IDENTITY_H, 12,Font.BOLD);
                Font fTitle = FontFactory.getFont("assets/fonts/IRANSans_Light.ttf", BaseFont.IDENTITY_H, 15,Font.BOLD);
                Font fSmall = FontFactory.getFont("assets/fonts/IRANSans_Light.ttf", BaseFont.IDENTITY_H, 9,Font.BOLD);
                Font fsmallTiny = FontFactory.getFont("assets/fonts/IRANSans_Light.ttf", BaseFont.IDENTITY_H, 7,Font.NORMAL);


                Gson gson = new Gson();
                PersianDate pDate = DateConverter.civilToPersian(new CivilDate());
                // The name joins today's Persian year, month and day with the current time in
                // milliseconds, so two exports made on the same day still get different file
                // names.
                String fileName = pDate.getYear() + "-" + pDate.getMonth() + "-" + pDate.getDayOfMonth() + "(" + System.currentTimeMillis() + ").pdf";
               // Patch must name a directory that already exists; otherwise creating the file
               // throws an IOException and the method returns the error message.
               File filePdf = new File(exportParams[0].Patch + File.separator + fileName);
               filePdf.createNewFile();
                Document document = new Document(PageSize.A4,10,10,0,0);      //A4
                document.setMargins(0, 0, 10, 10);
                // The writer has to be attached before open(), because iText only streams content
                // to the file from an opened document.
                PdfWriter.getInstance(document, new FileOutputStream(filePdf));
                document.open();
                /*creating the Page Header*/
                PdfPTable tbTitle = new PdfPTable(1);
                tbTitle.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);  // Need to add for Persian/Farsi Text
                // A4 is 595 points wide in iText, so the locked width is 545 points, leaving 25
                // points at each side; the data table below uses the same width.
                tbTitle.setTotalWidth((PageSize.A4.getWidth()-50f));
                tbTitle.setLockedWidth(true);
                tbTitle.setSpacingAfter(20);
                PdfPCell cellHeader = new PdfPCell(new Phrase("بسمه تعالی", fTitle));
                cellHeader.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                cellHeader.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellHeader.setUseAscender(true);
                cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellHeader.setBorderColor(BaseColor.WHITE);
                tbTitle.addCell(cellHeader);
                /*added on Page Header*/


                /*creating the Date section*/
                String[] dFrom = exportParams[0].FromDate.replaceAll("'", "").split("-");
                // Quotes are stripped and the parts reversed for display, e.g. "'1399-05-12'"
                // becomes "12-05-1399"; a value with fewer than three dash-separated parts throws,
                // which the last catch turns into the error message.
                String[] dTo = exportParams[0].ToDate.replaceAll("'", "").split("-");
                String dateFrom = dFrom[2] + "-" + dFrom[1] + "-" + dFrom[0];
                String dateTo = dTo[2] + "-" + dTo[1] + "-" + dTo[0];
                // The sentence reads from dateFrom to dateTo, the same range the caller's query is
                // expected to cover.
                PdfPCell cellHeaderDate = new PdfPCell(new Phrase("گزارش یادداشت ها در برنامه سررسید از تاریخ: " + dateFrom + " تا " + dateTo, fNormal));
                cellHeaderDate.setPaddingTop(10);
                cellHeaderDate.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                cellHeaderDate.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellHeaderDate.setUseAscender(true);
                cellHeaderDate.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellHeaderDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellHeaderDate.setBorderColor(BaseColor.WHITE);
                tbTitle.addCell(cellHeaderDate);
                /* ended the Date section */

                /*added on Final Pdf*/
                document.add(tbTitle);



                // The seven columns match the seven entries of exportHeaders, and each note below
                // adds exactly seven cells, so every row stays aligned with its header.
                PdfPTable table = new PdfPTable(7);
                table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);  // Need to add for Persian/Farsi Text
                table.setTotalWidth((PageSize.A4.getWidth()-50f));
                table.setLockedWidth(true);

                /*create pdf table header */
                for (int i = 0; i < exportHeaders.length; i++) {
                    // The header cells use the 9-point bold font and more bottom padding than the
                    // 7-point body cells.
                    PdfPCell cell = new PdfPCell(new Phrase(exportHeaders[i], fSmall));
                    cell.setPaddingBottom(8f);
                    cell.setUseAscender(true);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(cell);
                }
                /*ended the pdf Table header*/

                /*added body of table*/

                for (NoteDto note : notes) {

                    // Body cells go in this order: date, time, message, location, category,
                    // status, attachment count.
                    PdfPCell cell = new PdfPCell(new Phrase(note.getDate(), fsmallTiny));
                    cell.setPaddingBottom(5f);
                    cell.setUseAscender(true);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(cell);

                    PdfPCell cellTime = new PdfPCell(new Phrase(note.getTime(), fsmallTiny));
                    cellTime.setPaddingBottom(5f);
                    cellTime.setUseAscender(true);
                    cellTime.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellTime.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(cellTime);

                    PdfPCell cellMessage = new PdfPCell(new Phrase(note.getMessage(), fsmallTiny));
                    cellMessage.setPaddingBottom(5f);
                    cellMessage.setUseAscender(true);
                    cellMessage.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellMessage.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(cellMessage);

                    // A null location still gets an empty cell, because skipping it would shift
                    // every later cell into the wrong column.
                    if (note.getLocation() != null) {
                        PdfPCell cellLocation = new PdfPCell(new Phrase(note.getLocation(), fsmallTiny));
                        cellLocation.setPaddingBottom(5f);
                        cellLocation.setUseAscender(true);
                        cellLocation.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellLocation.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellLocation);
                    }else {
                        PdfPCell cellLocation = new PdfPCell(new Phrase("", fsmallTiny));
                        cellLocation.setPaddingBottom(5f);
                        cellLocation.setUseAscender(true);
                        cellLocation.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellLocation.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellLocation);
                    }



                    // A note type of 1 is labelled as a task and gets a status cell; any other
                    // value is labelled as a plain note with a blank status cell, so both branches
                    // add exactly two cells.
                    if (note.getNoteTypeUser() == 1) {

                        PdfPCell cellType = new PdfPCell(new Phrase("کار", fsmallTiny));
                        cellType.setPaddingBottom(5f);
                        cellType.setUseAscender(true);
                        cellType.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellType.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellType);

                        // A checked value of 0 prints the not-done text; any other value, not just
                        // 1, prints the done text.
                        if (note.getChecked() == 0) {
                            PdfPCell cellState = new PdfPCell(new Phrase("انجام نشده", fsmallTiny));
                            cellState.setPaddingBottom(5f);
                            cellState.setUseAscender(true);
                            cellState.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellState.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.addCell(cellState);

                        } else {
                            PdfPCell cellState = new PdfPCell(new Phrase("انجام شده", fsmallTiny));
                            cellState.setPaddingBottom(5f);
                            cellState.setUseAscender(true);
                            cellState.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellState.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.addCell(cellState);
                        }
                    }
                    else
                    {

                        PdfPCell cellType = new PdfPCell(new Phrase("یادداشت", fsmallTiny));
                        cellType.setPaddingBottom(5f);
                        cellType.setUseAscender(true);
                        cellType.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellType.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellType);

                        PdfPCell cellState = new PdfPCell(new Phrase("", fsmallTiny));
                        cellState.setPaddingBottom(5f);
                        cellState.setUseAscender(true);
                        cellState.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellState.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellState);
                    }


                    // Null and empty JSON both count as 0 attachments; only non-empty JSON is
                    // parsed.
                    if (note.getAttachmentsJson()!=null) {
                        if (note.getAttachmentsJson().isEmpty()){
                            PdfPCell cellFiles = new PdfPCell(new Phrase("0", fsmallTiny));
                            cellFiles.setPaddingBottom(5f);
                            cellFiles.setUseAscender(true);
                            cellFiles.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellFiles.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.addCell(cellFiles);
                        }
                        else {
                            // The cell shows the size of the parsed list, e.g. a JSON array of
                            // three objects prints "3"; malformed JSON, or a literal null that
                            // leaves item null, throws and ends in the error message.
                            List<Files> item = gson.fromJson(note.getAttachmentsJson(), new TypeToken<List<Files>>() {
                            }.getType());
                            PdfPCell cellFiles = new PdfPCell(new Phrase(item.size() + "", fsmallTiny));
                            cellFiles.setPaddingBottom(5f);
                            cellFiles.setUseAscender(true);
                            cellFiles.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellFiles.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            table.addCell(cellFiles);
                        }
                    }
                    else
                    {
                        PdfPCell cellFiles = new PdfPCell(new Phrase("0", fsmallTiny));
                        cellFiles.setPaddingBottom(5f);
                        cellFiles.setUseAscender(true);
                        cellFiles.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellFiles.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cellFiles);
                    }

                }

                // The table is added once, after all rows are built, so the whole report is held
                // in memory until this point.
                document.add(table);
                document.close();
                // Success is reported only after close() has flushed the document to the file.
                return "گزارش شما با موفقیت ذخیره شد!";

            } catch (IOException e) {
                // Each catch only prints the stack trace, so every failure reaches the caller as
                // the same generic error message.
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; a partly written file may remain in the output
            // directory.
            return "خطا لطفا دوباره تلاش نمایید!";
        }
        return "هیچ یادداشتی وجود ندارد!";
    }

    /**
     * AsyncTask runs this on the main thread with the value returned by doInBackground, so the
     * listener can update the UI directly.
     */
    @Override
    protected void onPostExecute(String s) {
        if (onExportPdfEndListener!=null)
        {
            onExportPdfEndListener.onExported(s);
        }
    }
    /**
     * Filled by doInBackground on the worker thread and not read anywhere else in this class.
     */
    List<NoteDto> notes= null;
    /**
     * The header labels in column order; their count must stay equal to the 7 given to PdfPTable
     * and to the cells added per note.
     */
    String[] exportHeaders={"تاریخ", "ساعت", "متن یادداشت", "مکان","دسته بندی","وضعیت","تعداد فایل ها"};

}
