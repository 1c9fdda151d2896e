// Stand-in for iText 5's BaseFont (AGPL, not used here): OpenPDF's encoding names.
package com.itextpdf.text.pdf;

public final class BaseFont {

    public static final String IDENTITY_H = com.lowagie.text.pdf.BaseFont.IDENTITY_H;

    private BaseFont() {
    }
}
