/*
 * Draws single strings, line lists and a page of lines in the shared game font and a given color.
 * drawText is the only method that calls drawString. It turns a VCENTER anchor into TOP shifted up
 * by half the font height, since MIDP text anchors do not accept VCENTER; drawTextLines and
 * drawTextPage stack lines through it. wrapText splits text into lines by pixel width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PngTextRenderer {

	private static final byte[] PNG_HEADER = { -119, 80, 78, 71, 13, 10, 26, 10, };

	private static final byte[] PNG_IHDR = { 13, 73, 72, 68, 82, };

	private static final byte[] pngFunction = new byte[] { 0x4, 0x3 };

	private static final byte[] PNG_PLTE = { 6, 80, 76, 84, 69, 0, 0,
			0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xA5, (byte) 0xD9,
			(byte) 0x9F, (byte) 0xDD, };

	private static final byte[] PNG_tRNS = { 0x2, 0x74, 0x52, 0x4e, 0x53,
			(byte) 0xff, 0x0, (byte) 0xe5, (byte) 0xb7, 0x30, 0x4a, };

	private static final byte[] PNG_IDAT = { 0x49, 0x44, 0x41, 0x54,
			0x78, (byte) 0xda, 0x1 };

	private static final byte[] PNG_IEND = { 0x49, 0x45, 0x4e, 0x44,
			(byte) 0xae, 0x42, 0x60, (byte) 0x82 };

	private byte alignment = 0;

	/**
	 * Static, and taken from GameUtils.font on the first construction; each instance reads its own
	 * fontHeight from it.
	 */
	private static Font font = null;
	private byte fontHeight;
	private int maxWidth = 30;

	public PngTextRenderer() {
		if (font == null) {
			font = GameUtils.font;
		}
		fontHeight = (byte) font.getHeight();
	}

	/**
	 * 绘制文本
	 * 
	 * @param g
	 * @param text
	 * @param color
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public final void drawText(Graphics g, String text, int color, int x,
			int y, int anchor) {
		if (text.equals("")) {
			return;
		}
		g.setColor(color);
		g.setFont(font);
		// For example, y 100 with a 16 px font draws the text with its top at 92.
		if ((anchor & Graphics.VCENTER) != 0) {
			g.drawString(text, x, y - fontHeight / 2, Graphics.TOP
					| (anchor & ~Graphics.VCENTER));
		} else {
			g.drawString(text, x, y, anchor);
		}
	}

	/**
	 * 绘制多行文本
	 * 
	 * @param g
	 * @param text
	 * @param color
	 * @param lineSpacing
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public final void drawTextLines(Graphics g, String[] text, int color, int lineSpacing, int x, int y, int anchor) {
		int oy;
		// oy is the first line's y: VCENTER centres the block on y, and BOTTOM ends it at y. Three
		// 16 px lines with spacing 0 and VCENTER at y 100 give 76, 92 and 108, and drawText then
		// applies its own half-height shift to each.
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			oy = y -
					text.length * (fontHeight + lineSpacing) / 2;
		} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			oy = y -
					text.length * (fontHeight + lineSpacing);
		} else {
			oy = y;
		}
		for (int i = 0; i <= text.length - 1; i++) {
			drawText(g, text[i], color, x,
					oy + (fontHeight + lineSpacing) * i,
					anchor);
		}
	}

	/**
	 * 翻页绘制文本
	 * 
	 * @param g
	 * @param text
	 * @param color
	 * @param fontWidth
	 * @param x
	 * @param y
	 * @param anchor
	 * @param offset
	 * @param endLine
	 */
	public final void drawTextPage(Graphics g, String[] text, int color, int fontWidth, int x, int y, int anchor, int offset, int endLine) {
		// Shows lines offset to endLine - 1, centered on y 100 with 6 px spacing. Example:
		// offset 2, endLine 6, height 16 starts at 56.
		int oy = 100 -
				(endLine - offset) * (fontHeight + 6) / 2;
		// The block is centred using endLine - offset even when text has fewer lines.
		for (int i = offset; i < endLine && i < text.length; i++) {
			drawText(g, text[i], color, x,
					oy + (fontHeight + 6) * (i - offset),
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final String[] wrapText(String text, int pixels) {
		char[] charArray = text.toCharArray();
		Vector lines = new Vector(15, 10);
		int startIndex = 0;
		int currWidth = 0;
		int currChar_width;
		// The character that makes the width reach pixels starts the next line, because i steps
		// back one. With 6 px characters and pixels 24, "abcde" gives abc and de. A '\n' ends the
		// line and is dropped.
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			currChar_width = font.charWidth(c);
			currWidth += currChar_width;
			if (c == '\n') {
				currWidth = 0;
				lines.addElement(new String(charArray, startIndex, i - startIndex));
				startIndex = i + 1;
			} else if (currWidth >= pixels) {
				currWidth = 0;
				lines.addElement(new String(charArray, startIndex, i - startIndex));
				i -= 1;
				startIndex = i + 1;
			}
		}
		// With no break, the original text is returned as one line.
		if (lines.size() == 0) {
			return new String[] { text };
		} else {
			lines.addElement(new String(charArray, startIndex, charArray.length - startIndex));
			String[] textLines = new String[lines.size()];
			for (int i = 0; i < lines.size(); i++) {
				textLines[i] = (String) lines.elementAt(i);

			}
			lines.removeAllElements();
			return textLines;
		}
	}
}
