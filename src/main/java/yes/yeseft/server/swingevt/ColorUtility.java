/*
 * Splits a decimal integer string into red, green and blue values, reading the lowest byte as red,
 * the middle byte as green and the highest as blue.
 */
package yes.yeseft.server.swingevt;

public class ColorUtility {

    public int[] getRGBColor(String colorString) {

        // A non-numeric string makes parseInt throw NumberFormatException, which reaches the
        // caller.
        int colVal = Integer.parseInt(colorString);
        String javaColor = Integer.toHexString(colVal);
        StringBuffer sBuf = new StringBuffer(javaColor);
        String cRed = null;
        String cGreen = null;
        String cBlue = null;
        String color = null;
        // Left-pads the hex digits with zeros to six so that every branch cuts the same positions:
        // "255" gives "ff", padded to "0000ff", so red is 0xff = 255 and green and blue are 0.
        if (sBuf.length() == 1) {
            sBuf.insert(0, "00000");
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);
        } else if (sBuf.length() == 2) {
            sBuf.insert(0, "0000");
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);
        } else if (sBuf.length() == 3) {
            sBuf.insert(0, "000");
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);
        } else if (sBuf.length() == 4) {
            sBuf.insert(0, "00");
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);
        } else if (sBuf.length() == 5) {
            sBuf.insert(0, "0");
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);
        } else {
            color = sBuf.toString();
            cRed = color.substring(4, 6);
            cGreen = color.substring(2, 4);
            cBlue = color.substring(0, 2);

        }
        // Each two-digit hex pair parses to a value from 0 to 255.
        int colorRed = Integer.valueOf(cRed, 16);
        int colorGreen = Integer.valueOf(cGreen, 16);
        int colorBlue = Integer.valueOf(cBlue, 16);

        int[] colorRGB = {colorRed, colorGreen, colorBlue};

        return colorRGB;

    } //end of getRGBColor
} //end of class
