/*
 * Document model that keeps a text field at most limit characters long, optionally upper-casing
 * each inserted string first; an insert that would overflow is cut so that the text ends exactly
 * at the limit.
 */
package yes.yeseft.server.swingevt;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class is used to validate Authorization Code
 */
public class AuthCodeLimitValidator extends PlainDocument {

    private int limit;
    private boolean toUppercase = false;

    AuthCodeLimitValidator(int limit) {
        super();
        this.limit = limit;
    }

    AuthCodeLimitValidator(int limit, boolean upper) {
        super();
        this.limit = limit;
        toUppercase = upper;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) {
        if (str == null) {
            return;
        }
        if (toUppercase) {
            str = str.toUpperCase();
        }

        if ((getLength() + str.length()) <= limit) {
            try {
                super.insertString(offs, str, a);
            } catch (BadLocationException ex) {
            }
        } else {
            // Keeps only the characters that still fit: with limit 6, four characters already
            // present and "XYZ" inserted, substring(0, 2) inserts just "XY".
            str = str.substring(0, limit - getLength());
            try {
                super.insertString(offs, str, a);
            } catch (BadLocationException ex) {
            }
        }
    }
}
