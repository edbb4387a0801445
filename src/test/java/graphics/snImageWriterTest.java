/*
 * Drives snImageWriter's line interpreter onto a 300×120 RGB image and checks the resulting
 * pixels. Lines starting with "!" set the colour or font, and "@x:y:w:h:align:kind: arg" lines
 * draw a shape, text, or a value looked up in the Hashtable. "#" lines draw nothing.
 * setImageParams must come first to hand over the Graphics2D, the values and two further numbers.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.Test;

public class snImageWriterTest {

	/** the leftmost and rightmost x of the pixels of a colour within rows y0..y1 */
	private static int[] spread(BufferedImage img, int rgb, int y0, int y1) {
		// These start values mean a colour that never occurs yields {MAX_VALUE, -1}.
		int min = Integer.MAX_VALUE, max = -1;
		for (int y = y0; y <= y1; y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) { min = Math.min(min, x); max = Math.max(max, x); }
		return new int[] { min, max };
	}

	@Test
	public void commandLinesSetColourAndFontAndDrawShapesTextAndValues() {
		BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Hashtable values = new Hashtable();
		values.put("total", "12345");
		// An empty anonymous subclass is enough to reach the interpreter.
		snImageWriter writer = new snImageWriter() {};
		writer.setImageParams(g, values, 5, 5);

		// A "#" line is a comment, so the full-image fill it names is not drawn.
		writer.interpretCmdAndDraw("# @0:0:300:120:O:FillRect: ignored");
		writer.interpretCmdAndDraw("!Color=#FF0000");
		// A red 20×20 square at (10,10) covers (20,20) but not (40,20) or (2,2).
		writer.interpretCmdAndDraw("@10:10:20:20:O:FillRect: ");
		assertEquals(0xFF0000, img.getRGB(20, 20) & 0xFFFFFF);
		assertEquals(0x000000, img.getRGB(40, 20) & 0xFFFFFF);
		assertEquals(0x000000, img.getRGB(2, 2) & 0xFFFFFF);

		// The B field selects bold and 20 the point size.
		writer.interpretCmdAndDraw("!Font=Dialog=x=B=20");
		assertEquals(new Font("Dialog", Font.BOLD, 20), g.getFont());
		writer.interpretCmdAndDraw("!Color=0,255,0");
		writer.interpretCmdAndDraw("@0:60:290:20:L:Text: Left");
		writer.interpretCmdAndDraw("!Color=0,0,255");
		writer.interpretCmdAndDraw("@0:100:290:20:R:Value: total");
		// A key absent from the table draws nothing: the blue pixels' leftmost x stays above 150,
		// so no left-aligned blue text appeared.
		writer.interpretCmdAndDraw("@0:100:290:20:L:Value: missing");
		int[] left = spread(img, 0x00FF00, 40, 70), right = spread(img, 0x0000FF, 80, 110);
		// Left-aligned green text starts near the left edge, while right-aligned blue text stays
		// inside the 290-wide box.
		assertTrue(left[0] >= 5 && left[0] < 20);
		assertTrue(right[0] > 150 && right[1] <= 295);
	}
}
