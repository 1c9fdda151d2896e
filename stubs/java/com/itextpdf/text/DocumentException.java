// Stand-in for iText 5's DocumentException (AGPL, not used here): OpenPDF's exception, which this
// layer throws in place of OpenPDF's own.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
