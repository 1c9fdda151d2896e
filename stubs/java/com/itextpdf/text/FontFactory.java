// Stand-in for iText 5's FontFactory (AGPL, not used here): hands on to OpenPDF's FontFactory.
package com.itextpdf.text;

public final class FontFactory {

    private FontFactory() {
    }

    /** A font from a registered name, a font file path or a class-path resource. */
    public static Font getFont(String fontname, String encoding, float size, int style) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontname, encoding, size, style));
    }
}
