// Stand-in for iText 5's Document (AGPL, not used here): an OpenPDF document.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

/**
 * add wraps OpenPDF's DocumentException in this subclass, where iText throws its own.
 */
public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
