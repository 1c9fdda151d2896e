// Stand-in for iText 5's PdfWriter (AGPL, not used here): attaches OpenPDF's writer to a document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public final class PdfWriter {

    /** Right-to-left text, shaped by OpenPDF (Arabic/Persian letters joined). */
    public static final int RUN_DIRECTION_RTL = com.lowagie.text.pdf.PdfWriter.RUN_DIRECTION_RTL;

    private PdfWriter() {
    }

    /** The document's pages are written to os from open() to close(). */
    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os)
            throws DocumentException {
        try {
            return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
