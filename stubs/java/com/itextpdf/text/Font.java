// Stand-in for iText 5's Font (AGPL, not used here): an OpenPDF font.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {

    Font(com.lowagie.text.Font font) {
        super(font);
    }
}
