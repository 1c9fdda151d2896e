// Stand-in for iText 5's Phrase (AGPL, not used here): an OpenPDF phrase.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String string, Font font) {
        super(string, font);
    }
}
