/*
 * Renders a small line-based drawing script onto a Graphics2D, one line per call to
 * interpretCmdAndDraw. Each line is handled in one of three ways: a '#' line is ignored, a '!'
 * line changes the pen state (font or colour), and an '@' line draws a shape, an image, literal
 * text or a value looked up in a table. setImageParams must be called first to supply the graphics
 * context, the value table and the margins added to every '@' position. setImageFilePath
 * optionally sets the directory for relative image names. Font, colour and metrics persist on the
 * instance between lines, so the order of script lines matters.
 */
package graphics;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Hashtable;

public abstract class snImageWriter {

    /**
     * Added to every '@' line's x and y, so a script's coordinates are relative to this offset.
     */
    public int xMargin = 0;
    public int yMargin = 0;
    public Graphics2D g = null;
    /**
     * Lookup table for '@...:Value:' lines; entries are cast to String when read, so a value of
     * another type throws ClassCastException.
     */
    public Hashtable hV = null;
    /**
     * Base directory joined with '/' in front of image names that start with neither '/' nor a
     * backslash.
     */
    public String imgFilePath = "";
    public int FontSize = 12;
    public int FontStyle = Font.BOLD;
    public String FontName = "Arial";
    /**
     * Measures text for C and R alignment. It is filled lazily from g and replaced on each Font
     * command. It is kept even if setImageParams later supplies another graphics context.
     */
    public FontMetrics fontMetrics = null;

    /**
     * Scratch state for the line being parsed; each call overwrites the parts it uses.
     */
    private String origLine;
    private String drawType;
    private String strVal;
    private int idx;
    private int style, x, y, w, h;
    private int strW;
    private String keystr, valstr;
    private boolean cmdLine = false;
    private Font newFont = new Font(FontName, Font.BOLD, FontSize);
    private String[] paramVals;
    private char algn;

    /**
     * Must run before interpretCmdAndDraw: until it does, g is null and any Font, Color or '@'
     * line throws NullPointerException.
     */
    public void setImageParams(Graphics2D graphics, Hashtable values, int marginX, int marginY) {
        xMargin = marginX;
        yMargin = marginY;
        g = graphics;
        hV = values;
    }

    public void setImageFilePath(String imgFilePathName) {
        imgFilePath = imgFilePathName;
    }

    /**
     * Blank lines are skipped. A malformed number throws NumberFormatException and too few ':'
     * fields throw ArrayIndexOutOfBoundsException, and both propagate to the caller.
     */
    public void interpretCmdAndDraw(String line) {
        // '@' lines are split from this untrimmed copy, so text after the last ':' keeps its
        // spacing.
        origLine = new String(line);
        line = line.trim();
        if (line.length() > 0) {
            if (line.charAt(0) == '#') {
                // Disregard Commented Line  -- do nothing
            } else if (line.charAt(0) == '!' || line.charAt(0) == '@') {
                cmdLine = line.charAt(0) == '!';
                // A '!' line splits at its first '=', an '@' line at the '@' itself; a '!' line
                // without '=' is ignored.
                idx = line.indexOf(cmdLine ? '=' : '@');
                if (idx >= 0) {
                    valstr = line.substring(idx + 1);
                    if (cmdLine) {
                        keystr = line.substring(1, idx);
                        if (keystr.equalsIgnoreCase("Font")) {
                            // Expects name=?=style=size. For example, '!Font=Arial=x=B=14' gives
                            // the parts Arial, x, B and 14 and sets a bold 14-point Arial. The
                            // second part is never read, and fewer than four parts leave the font
                            // unchanged.
                            paramVals = valstr.split("=");
                            if (paramVals.length > 3) {
                                style = (paramVals[2].substring(0, 1).equalsIgnoreCase("B")) ? Font.BOLD
                                        : (paramVals[2].substring(0, 1).equalsIgnoreCase("I")) ? Font.ITALIC
                                        : (paramVals[2].substring(0, 1).equalsIgnoreCase("U")) ? Font.TRUETYPE_FONT : Font.PLAIN;
                                newFont = new Font(paramVals[0], style, Integer.parseInt(paramVals[3]));
                                g.setFont(newFont);
                                fontMetrics = g.getFontMetrics();
                            }
                        } else if (keystr.equalsIgnoreCase("Color")) {
                            // A '#RRGGBB' value is parsed as hex into an opaque colour, e.g.
                            // '#FF0000' gives red. An empty value throws
                            // StringIndexOutOfBoundsException at this check.
                            if (valstr.charAt(0) == '#') {
                                int xClr = Integer.parseInt(valstr.substring(1), 16);
                                g.setColor(new Color(xClr));
                            } else if (valstr.indexOf(',') > 0) {
                                paramVals = valstr.split(",");
                                if (paramVals.length > 2) {
                                    g.setColor(new Color(Integer.parseInt(paramVals[0]), Integer.parseInt(paramVals[1]), Integer.parseInt(paramVals[2])));
                                }
                            }
                        } else if (keystr.equalsIgnoreCase("Encoding")) {
                        }
                    } else {
                        // Fields are x:y:w:h:align:type:payload. The limit of 7 keeps any ':'
                        // inside the payload, e.g. '@10:20:100:0:C:Text: a:b' yields the payload '
                        // a:b'.
                        paramVals = origLine.substring(1 + origLine.indexOf('@')).split(":", 7);
                        x = xMargin + Integer.parseInt(paramVals[0]);
                        y = yMargin + Integer.parseInt(paramVals[1]);
                        w = Integer.parseInt(paramVals[2]);
                        h = Integer.parseInt(paramVals[3]);
                        algn = paramVals[4].toUpperCase().charAt(0); // L=Left,C-Center,R-Right,O-Graphic
                        drawType = paramVals[5]; // Shape, image, text or value
                        // Only 'O' selects shapes and images; every other alignment letter goes to
                        // the text branch below.
                        switch (algn) {
                            case 'O':
                                if (drawType.equalsIgnoreCase("Line")) {
                                    // For Line, w and h are offsets to the end point rather than a
                                    // box size, so negative values draw up or left.
                                    g.drawLine(x, y, x + w, y + h);
                                } else if (drawType.equalsIgnoreCase("Rect")) {
                                    g.drawRect(x, y, w, h);
                                } else if (drawType.equalsIgnoreCase("FillRect")) {
                                    g.fillRect(x, y, w, h);
                                } else if (drawType.equalsIgnoreCase("Oval")) {
                                    g.drawOval(x, y, w, h);
                                } else if (drawType.equalsIgnoreCase("FillOval")) {
                                    g.fillOval(x, y, w, h);
                                } else if (drawType.equalsIgnoreCase("Img")) {
                                    // The colour is saved and restored around the image draw, so
                                    // the script colour after an image is the one set before it.
                                    Color c = g.getColor();
                                    // substring(1) drops the payload's first character, so ':Img:
                                    // logo.png' names 'logo.png'.
                                    snReadDrawImage(g, paramVals[6].substring(1), x, y, w, h);
                                    g.setColor(c);
                                }
                                break;
                        }
                        if (algn != 'O') {
                            if (drawType.equalsIgnoreCase("Text")) {
                                // Drops the single character after the sixth ':', so ':Text:
                                // Total' draws 'Total'.
                                strVal = paramVals[6].substring(1);
                                if (fontMetrics == null) {
                                    fontMetrics = g.getFontMetrics();
                                }
                                strW = fontMetrics.stringWidth(strVal);
                                // With w 100 and a 40-pixel string, C moves x by 30 and R by 60. A
                                // string at least as wide as w starts at x, and L or any other
                                // letter never shifts it.
                                if (algn == 'C') {
                                    x += (w > strW) ? ((w - strW) / 2) : 0;
                                } else if (algn == 'R') {
                                    x += (w > strW) ? (w - strW) : 0;
                                }
                                // y is the text baseline, not the top of the box.
                                g.drawString(strVal, x, y);
                            } else if (drawType.equalsIgnoreCase("Value")) {
                                // The payload minus its first character is the key into hV; a
                                // missing key draws nothing for this line.
                                strVal = (String) hV.get(new String(paramVals[6].substring(1)));
                                if (strVal != null) {
                                    if (fontMetrics == null) {
                                        fontMetrics = g.getFontMetrics();
                                    }
                                    strW = fontMetrics.stringWidth(strVal);
                                    if (algn == 'C') {
                                        x += (w > strW) ? ((w - strW) / 2) : 0;
                                    } else if (algn == 'R') {
                                        x += (w > strW) ? (w - strW) : 0;
                                    }
                                    g.drawString(strVal, x, y);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the file and waits until it is loaded. It then draws it from (xPos, yPos), scaled to
     * fit inside width by height while keeping its aspect ratio.
     */
    private void snReadDrawImage(Graphics2D g, String inFile, int xPos, int yPos, int width, int height) {
        try {
            inFile = inFile.trim();
            // Only relative names get the base path; an empty name stays empty.
            if (inFile.length() > 0 && inFile.charAt(0) != '/' && inFile.charAt(0) != '\\') {
                inFile = imgFilePath + "/" + inFile;
            }
            Image image = Toolkit.getDefaultToolkit().getImage(inFile);
            MediaTracker mediaTracker = new MediaTracker(new Container());
            mediaTracker.addImage(image, 0);
            // Blocks until the image has loaded or failed, so the sizes read next are settled. An
            // unknown size comes back as -1 and takes the unscaled branch.
            mediaTracker.waitForID(0);
            int thumbWidth = width;
            int thumbHeight = height;
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            double thumbRatio;
            double imageRatio;
            if (thumbWidth > 0 & thumbHeight > 0 & imageWidth > 0 & imageHeight > 0) {
                thumbRatio = (double) thumbWidth / (double) thumbHeight;
                imageRatio = (double) imageWidth / (double) imageHeight;
                // Fits the tighter side. A 100x100 box with a 400x200 image gives 100x50. A
                // 200x100 box with a 400x400 image takes the else branch and gives 100x100.
                if (thumbRatio < imageRatio) {
                    thumbHeight = (int) (thumbWidth / imageRatio);
                } else {
                    thumbWidth = (int) (thumbHeight * imageRatio);
                }
            } else {
                // A zero or negative box side draws the image at its own size.
                thumbWidth = imageWidth;
                thumbHeight = imageHeight;
            }
            // The hint stays set on g after return, so later drawing on the same context uses it
            // too.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(image, xPos, yPos, thumbWidth, thumbHeight, null);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
