/*
 * Prints one form page whose content depends on the section number given at construction. Section
 * 1 draws the header, detail, footer and summary panels. Section 2 draws the notes. Section 3
 * draws the header again and then the signature block. Each renderer draws into the same
 * translated graphics, using the imageable width and height and the metrics of the font just set
 * on it. Font family names come from decode, which XORs each character with a key that cycles
 * every five positions.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/** The class is print interface based on Printable interface. */

 class FormPrintable extends Canvas implements Printable {
    LabeledTextPanel headerRenderer;
    SettingsPanel detailRenderer;
    InputPanel footerRenderer;
    ParameterFormPanel summaryRenderer;
    NoteSection noteRenderer;
    SignatureSection signatureRenderer;
    /**
     * Chooses the layout. A value outside 1 to 3 matches no case, so it still yields a blank page
     * that is reported as existing.
     */
    int section;

    /** Konstruktor */

     public FormPrintable(int sectionSetting, LabeledTextPanel headerRendererSetting,
             SettingsPanel detailRendererSetting, InputPanel footerRendererSetting,
             ParameterFormPanel summaryRendererSetting, NoteSection noteRendererSetting,
             SignatureSection signatureRendererSetting) {
        section = sectionSetting;
        headerRenderer = headerRendererSetting;
        detailRenderer = detailRendererSetting;
        footerRenderer = footerRendererSetting;
        summaryRenderer = summaryRendererSetting;
        noteRenderer = noteRendererSetting;
        signatureRenderer = signatureRendererSetting;
    }


    /** Print interface implementation*/

     public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // The whole form fits on one page, so any later index ends the job.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        } else {
            // Moving the origin to the imageable area lets every renderer draw from 0,0. The width
            // and height below are truncated to int before they are handed on.
            g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
        } // end else

        int printableWidth = (int) pf.getImageableWidth();

        int printableHeight = (int) pf.getImageableHeight();

        g.setColor(Color.black);

        // Subtracting one maps sections 1, 2 and 3 onto cases 0, 1 and 2.
        switch (section - 1) {
            case 0:
                Font titleFont = new Font(decode(""), Font.BOLD, 16);

                FontMetrics titleMetrics = g.getFontMetrics(titleFont);
                g.setFont(titleFont);

                headerRenderer.paintText(g, printableWidth, printableHeight, titleMetrics);

                // The detail, footer and summary renderers all share this 10-point plain font and
                // its metrics, set once here.
                Font parameterFont = new Font(decode(""), Font.PLAIN, 10);

                FontMetrics parameterMetrics = g.getFontMetrics(parameterFont);
                g.setFont(parameterFont);

                detailRenderer.paint(g, printableWidth, printableHeight, parameterMetrics);
                footerRenderer.drawContents(g, printableWidth, printableHeight, parameterMetrics);

                summaryRenderer.paintLabels(g, printableWidth, printableHeight, parameterMetrics);
                break;

            case 1:
                Font noteFont = new Font(decode(""), Font.PLAIN, 8);

                FontMetrics noteMetrics = g.getFontMetrics(noteFont);
                g.setFont(noteFont);

                noteRenderer.paintSection(g, printableWidth, printableHeight, noteMetrics);
                break;

            case 2:

                // Section 3 reuses the header renderer with the same 16-point bold title font as
                // section 1, then switches to an 8-point font for the signature block.
                Font signatureTitleFont = new Font(decode(""), Font.BOLD, 16);

                FontMetrics signatureTitleMetrics = g.getFontMetrics(signatureTitleFont);
                g.setFont(signatureTitleFont);

                headerRenderer.paintText(g, printableWidth, printableHeight, signatureTitleMetrics);

                Font flatFont = new Font(decode(""), Font.PLAIN, 8);

                FontMetrics flatMetrics = g.getFontMetrics(flatFont);
                g.setFont(flatFont);

                signatureRenderer.paintSection(g, printableWidth, printableHeight, flatMetrics);
                break;

        } // end switch

        return PAGE_EXISTS;
    } // end print
    
     /**
      * Works on a copy of the input's characters. The character at position i is XORed with the
      * key for i % 5. For example, position 7 uses the key of case 2, because 7 % 5 = 2. Applying
      * the same XOR twice gives back the original character.
      */
     private static String decode(String input) {
        char[] decoded_string = input.toCharArray();
        int i = 0;
        int limit = decoded_string.length;

        while (i < limit) {
            char xor_key;

            switch (i % 5) {
                case 0: xor_key = 32;
                    break;
                case 1: xor_key = 127;
                    break;
                case 2: xor_key = 115;
                    break;
                case 3: xor_key = 5;
                    break;
                default: xor_key = 55;
            }

            //Xor with encoded char
            decoded_string[i] = (char)(decoded_string[i] ^ xor_key);
            i++;
        }

        return new String(decoded_string);
    }
} // end FormPrintable
