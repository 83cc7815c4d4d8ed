/*
 * Static helpers shared by the screens. They map key codes to key indices and draw soft key labels
 * and icons, whose sides swap with ConfigLoader.debugMode. They also hit-test the soft key touch
 * areas, load images, wrap and split text by font width, test bits, and keep a refillable table of
 * random numbers. Further helpers draw digits from a strip image through clipping and save or load
 * int arrays in a record store. The indices from keyToIndex match the bit numbers AchieveHintPanel
 * passes to testBit, and getButtonAt returns the same 5 and 6 for the soft keys; loadRecords and
 * clearRecords serialize on storeLock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtils {
	/**
	 * Configured key codes, compared by keyToIndex before its letter-key table.
	 */
	public static byte keyFire;
	public static byte keyDown;
	public static byte keyUp;
	public static byte keyRight;
	public static byte keyLeft;
	public static byte keySoftRight;
	public static byte keySoftLeft;
	public static int frameDelay = 80;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Height of the shared small system font, read by AchieveHintPanel for its text offsets.
	 */
	public static byte fontHeight = (byte) font.getHeight();
	/**
	 * Index 0 is the confirm label, 1 is back and 2 is exit, in the order the doc comments list
	 * them.
	 */
	private static String[] softkeyNames = new String[] { "确定", "返回", "退出" };
	public static boolean shakeEnabled = true;
	private static Random rnd = new Random(System.currentTimeMillis());
	/**
	 * Holds 255 values from 0 to 999. The pointer starts at the table length, so the first
	 * nextRandom call fills the table.
	 */
	private static int[] randomIntArray = new int[255];

	private static int randomIntArrayPointer = randomIntArray.length;
	/**
	 * x ranges of the left and right soft key touch areas; both share the y range in ys[0].
	 */
	private static final int[][] xs = { { 5, 55 }, { 265, 315 } };
	public static final int[][] ys = { { 220, 240 }, new int[0] };
	/**
	 * Characters that wrapText will not let begin a new line when the width runs out on them.
	 */
	private final static char[] commas = new char[] { ',', '.', '?', '!',
			(char) 0xFF0C, 0x3002, (char) 0xFF1F, (char) 0xFF01 };

	public static final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	static {
		// 预先测量一次中文字符宽度
		GameUtils.font.stringWidth("我");
	}

	/**
	 * 取得指定坐标所在的软键区域，不在软键区域时返回-1
	 * */
	public final static byte getButtonAt(int x, int y) {
		// Bounds are exclusive: (30, 230) gives 5, the left area, while (5, 230) on the edge gives
		// -1.
		int index = -1;
		if (x > xs[0][0] && x < xs[0][1] && y > ys[0][0]
				&& y < ys[0][1]) {
			index = 5;
		} else if (x > xs[1][0]
				&& x < xs[1][1] && y > ys[0][0] && y < ys[0][1]) {
			index = 6;
		}
		return (byte) index;
	}

	/**
	 * 确认、返回、退出
	 * */
	public static void drawSoftKeyLabels(Graphics g, byte flag) {
		// Outside debug mode, confirm goes on the left and back or exit on the right; debug mode
		// swaps the sides. Flag 2, or any value other than 0 and 1, draws nothing.
		if (ConfigLoader.debugMode) {
			switch (flag) {
			case 0:
				// 正常
				g.drawString(softkeyNames[1], 2, Run.screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(softkeyNames[0], Run.screenWidth - 2,
						Run.screenHeight - 2, Graphics.BOTTOM
								| Graphics.RIGHT);
				break;
			case 1:
				// 无返回
				g.drawString(softkeyNames[2], 2, Run.screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(softkeyNames[0], Run.screenWidth - 2,
						Run.screenHeight - 2, Graphics.BOTTOM
								| Graphics.RIGHT);
				break;
			case 2:
				// 无返回无确定
				break;
			}

		} else {
			switch (flag) {
			case 0:
				// 正常
				g.drawString(softkeyNames[0], 2, Run.screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(softkeyNames[1], Run.screenWidth - 2,
						Run.screenHeight - 2, Graphics.BOTTOM
								| Graphics.RIGHT);
				break;
			case 1:
				// 无返回
				g.drawString(softkeyNames[0], 2, Run.screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(softkeyNames[2], Run.screenWidth - 2,
						Run.screenHeight - 2, Graphics.BOTTOM
								| Graphics.RIGHT);
				break;
			case 2:
				// 无返回无确定
				break;
			}
		}
	}

	/**
	 * 确认、返回、退出
	 * */
	public static void drawSoftKeyIcons(Graphics g,
			Image left_icon, Image right_icon, int flag) {
		// Null icons are skipped; each icon sits 4 px in from its bottom corner.
		if (left_icon != null) {
			// 正常
			g.drawImage(left_icon, 4, Run.screenHeight - 4,
					Graphics.BOTTOM | Graphics.LEFT);

		}
		if (right_icon != null) {
			// 正常
			g.drawImage(right_icon, Run.screenWidth - 4,
					Run.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * 返回
	 * */
	public static void drawLeftSoftKey(Graphics g) {
		// Draws back on the same side it takes in drawSoftKeyLabels for the current mode.
		if (ConfigLoader.debugMode) {
			g.drawString(softkeyNames[1], 2, Run.screenHeight - 2,
					Graphics.BOTTOM | Graphics.LEFT);
		} else {
			g.drawString(softkeyNames[1], Run.screenWidth - 2,
					Run.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}

	}

	/**
	 * 获得格式化好的图片文件
	 * 
	 * */
	public static Image loadImage(String filename) {
		Image img = null;
		try {
			// A missing resource is only logged, so callers receive null.
			img = Image.createImage("/" + filename + ".png");
		} catch (IOException e) {
			System.out.println("res:/" + filename + ".png do not exist!!!");
			e.printStackTrace();
		}
		return img;

	}

	private static String[] cut(String[] s) {
		// Keeps the first n slots, where n is the number of non-null entries, so non-null entries
		// must come first. The copied slots of the input are set to null.
		byte count = 0;
		for (byte i = 0; i < s.length; i++) {
			if (s[i] != null) {
				count++;
			}
		}
		String[] result = new String[count];
		for (byte i = 0; i < result.length; i++) {
			result[i] = s[i];
			s[i] = null;
		}
		return result;
	}

	/**
	 * 文字换行辅助方法
	 * */
	
	public static String[] wrapText(String text, int width) {
		// A line ends when the running width reaches width, or at '\n' or '|', which are dropped.
		// If the overflowing char is in commas, the break moves back one, so that char and the one
		// before it open the next line. Example with 6 px chars, width 24 and "abc,d": the comma
		// brings the width to 24, "ab" is cut, and "c,d" becomes the last line. Empty text gives
		// an empty array, and text with no break comes back whole.
		int start = 0;
		int index = 0;
		int blockWidth = 0;
		Vector lines = new Vector();
		char c = 0;
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			blockWidth += font.charWidth(c);
			if (blockWidth >= width || c == '\n' || c == '|') {
				index = i;
				if (isPunctuation(c)) {
					index--;
					i--;
				}
				lines.addElement(new String(text.substring(start, index)));
				start = i;
				if (c == '\n' || c == '|') {
					start++;
				}
				blockWidth = font.charWidth(c);
			}
		}
		// index is the last break position, so the text after the final break becomes the last
		// line; a separator at that position is skipped.
		if (index < text.length()) {
			c = text.charAt(index);
			if (c == '\n' || c == '|') {
				index++;
			}
			lines.addElement(new String(text.substring(index,
					text.length())));
		}
		String[] strs = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			strs[i] = (String) lines.elementAt(i);
		}
		strs = cut(strs);
		return strs;
	}

	private static boolean isPunctuation(char currChar) {
		for (byte i = 0; i < commas.length; i++) {
			if (currChar == commas[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文字切分,按指定字符串切分
	 * */
	public static String[] splitByString(String string, String split) {
		// The count compares single characters with split, so only a one-character separator is
		// counted and a longer one yields the whole string. For example, "a,b,,c" with "," gives
		// a, b, an empty string and c.
		int count = 0;
		for (int i = 0; i <= string.length() - 1; i++)
			if (string.substring(i, i + 1).equals(split))
				count++;
		String strings[] = new String[count + 1];
		for (int i = 0; i <= strings.length - 2; i++) {
			strings[i] = string.substring(0, string.indexOf(split));
			string = string.substring(string.indexOf(split) + 1);
		}
		strings[strings.length - 1] = string;
		return strings;
	}

	/**
	 * 文字切分,按|切分
	 * */
	public static String[] splitByBar(String string, char split) {
		// Pieces are taken only up to each '|', so "a|b|" gives a and b, and "a|b|c" gives the
		// same two.
		Vector vector = new Vector();
		String strings[];
		int i;
		do {
			if ((i = string.indexOf('|')) == -1)
				break;
			vector.addElement(string.substring(0, i));
			string = string.substring(i + 1, string.length());
		} while (true);
		strings = new String[vector.size()];
		for (int j = 0; j < vector.size(); j++)
			strings[j] = (String) vector.elementAt(j);

		return strings;
	}

	/**
	 * 键值向索引转换
	 * */
	public static int keyToIndex(int keyCode) {
		// Configured keys map to 0 to 6 and are checked first, so a letter whose code equals a
		// configured key gets the configured index. The listed letters map to 7 to 18, and
		// anything else maps to -1.
		if (keyCode == keyLeft) {
			return 0;
		} else if (keyCode == keyRight) {
			return 1;
		} else if (keyCode == keyUp) {
			return 2;
		} else if (keyCode == keyDown) {
			return 3;
		} else if (keyCode == keyFire) {
			return 4;
		} else if (keyCode == keySoftLeft) {
			return 5;
		} else if (keyCode == keySoftRight) {
			return 6;
		} else {
			// 全键盘字母键
			switch (keyCode) {
			case 'b':
				return 15;
			case 'f':
				return 11;
			case 'g':
				return 12;
			case 'h':
				return 13;
			case 'j':
				return 18;
			case 'm':
				return 7;
			case 'n':
				return 16;
			case 'r':
				return 8;
			case 't':
				return 9;
			case 'u':
				return 17;
			case 'v':
				return 14;
			case 'y':
				return 10;
			default:
				return -1;
			}
		}

	}

	/**
	 * 取标识是否被设置
	 * */
	public static boolean testBit(int mask, int bit) {

		// Returns the given bit of mask, e.g. testBit(0x30, 4) is true and testBit(0x30, 3) is false.
		if (mask == 0) {
			return false;
		}
		if (((mask >> bit) & 1) == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 从预生成的随机数表中取下一个0~999的随机数，取完后重新生成整张表
	 * */
	public static int nextRandom() {
		// A refill happens when the pointer reaches the last slot, after which slot 0 is returned;
		// otherwise the pointer moves on by one.
		if (randomIntArrayPointer >= randomIntArray.length - 1) {
			randomIntArrayPointer = 0;
			for (int i = 0; i <= randomIntArray.length - 1; i++) {
				randomIntArray[i] = Math.abs(rnd.nextInt()) % 1000;
			}
		} else {
			randomIntArrayPointer++;
		}
		return randomIntArray[randomIntArrayPointer];
	}

	static void drawDigitFrame(Graphics g, Image image, byte number, int x, int y, int digitWidth, int digitHeight) {
		// 保存原始区域
		int oX = g.getClipX();
		int oY = g.getClipY();
		int oWidth = g.getClipWidth();
		int oHeight = g.getClipHeight();
		// The image is a row of digit cells, each digitWidth wide. Clipping to one cell and
		// shifting the image left by number cells shows that digit; for example, number 3 at width
		// 10 draws the image 30 px left of x.
		g.setClip(x, y, digitWidth, digitHeight);
		g.drawImage(image, x - number * digitWidth, y, 0);
		// 恢复原始区域
		g.setClip(oX, oY, oWidth, oHeight);
	}

	static void drawNumberRight(Graphics g, Image image, long number, int x, int y, int digitWidth, int digitHeight, boolean frame) {
		try {
			// 先取那个数字有几位
			int digitCount = String.valueOf(number).length();
			int oX, oY, oWidth, oHeight;
			// Digits come from the decimal string and are placed so the last one ends at x: 42
			// with width 10 and x 100 puts 4 at 80 and 2 at 90. A '-' fails to parse and is caught
			// here, so a negative number draws nothing.
			for (byte i = 0; i < digitCount; i++) {
				if (frame) {
					drawDigitFrame(g, image, (byte) Integer.parseInt(String
							.valueOf(String.valueOf(number).charAt(i))), x
							- (digitCount - i) * (digitWidth), y, digitWidth,
							digitHeight);
				} else {
					byte digit = (byte) Integer.parseInt(String.valueOf(String.valueOf(number).charAt(i)));
					int digitX = x - (digitCount - i) * (digitWidth);
					// 保存原始区域
					oX = g.getClipX();
					oY = g.getClipY();
					oWidth = g.getClipWidth();
					oHeight = g.getClipHeight();
					// clipRect intersects with the current clip, unlike the setClip in
					// drawDigitFrame, so a cell outside the caller's clip stays hidden.
					g.clipRect(digitX, y, digitWidth, digitHeight);
					g.drawImage(image, digitX - digit * digitWidth, y, 0);
					// 恢复原始区域
					g.setClip(oX, oY, oWidth, oHeight);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void drawDigitsRight(Graphics g, Image image, String number, int x, int y, int digitWidth, int digitHeight, boolean frame) {
		// The first digit goes at x and each next one digitWidth further right; a non-digit
		// character throws out of this method.
		for (byte i = 0; i < number.length(); i++) {
			drawDigitFrame(g, image, (byte) Integer.parseInt(String.valueOf(number.charAt(i))), x
					+ (i) * (digitWidth), y, digitWidth, digitHeight);
		}
	}

	static void drawDigitsLeft(Graphics g, Image image, String number, int x, int y, int digitWidth, int digitHeight, boolean frame) {
		// Placed so the last digit ends at x.
		for (byte i = 0; i < number.length(); i++) {
			drawDigitFrame(g, image, (byte) Integer.parseInt(String.valueOf(number.charAt(i))), x
					- (number.length() - i) * (digitWidth), y, digitWidth, digitHeight);
		}
	}

	static void drawNumberLeft(Graphics g, Image image, long number, int x, int y, int digitWidth, int digitHeight, boolean frame) {

		// 先取那个数字有几位
		int digitCount = String.valueOf(number).length();
		// The first digit goes at x and the rest to its right; no exception is caught here.
		for (byte i = 0; i < digitCount; i++) {
			drawDigitFrame(g, image, (byte) Integer.parseInt(String.valueOf(String.valueOf(number).charAt(i))), x
					+ (i) * (digitWidth), y, digitWidth, digitHeight);
		}

	}

	public static void saveRecord(int[] value, String rms, int index) {
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~游戏储存中~~~~~~~~~~~~~~~~~~~~~");
		System.out.println("下标为： " + index);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Each int becomes 4 bytes, so the record holds 4 times value.length bytes.
			for (int i = 0; i <= value.length - 1; i++) {
				dos.writeInt(value[i]);
			}
			byte[] bytes = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(rms, true);
			// setRecord overwrites an existing record id; failures, such as an id that does not
			// exist, are only printed.
			rs.setRecord(index, bytes, 0, bytes.length);
			rs.closeRecordStore();
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace(); // 如果遇到异常则打印异常信息
		} finally {
			System.gc();
		}
	}

	private static Object storeLock = new Object();

	public static int[][] loadRecords() {
		synchronized (storeLock) {
			Vector[] vecs = new Vector[8];
			RecordStore rs = null;

			try {
				// 第一步：打开或创建RecordStore
				rs = RecordStore.openRecordStore(Run.recordStoreName, true);
				// Records 1 to 8 are read in order, and each int array is its record's bytes read
				// 4 at a time.
				for (int i = 0; i < vecs.length; i++) {
					vecs[i] = new Vector();
					byte[] bytes = rs.getRecord(i + 1);
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					DataInputStream dis = new DataInputStream(bais);
					while (dis.available() > 0)
						vecs[i].addElement(new Integer(dis.readInt()));
					dis.close();
					bais.close();
				}
				// 第四步：关闭RecordStore
				rs.closeRecordStore();

			} catch (Exception e) {
				// Null also covers a store with fewer than 8 records. The store is closed first,
				// so that clearRecords can delete it.
				try {
					rs.closeRecordStore();
				} catch (Exception e2) {
				}
				return null;
			}
			System.gc();
			int[][] value = new int[vecs.length][];
			for (int i = 0; i < vecs.length; i++) {
				value[i] = new int[vecs[i].size()];
				for (int j = 0; j <= value[i].length - 1; j++) {
					value[i][j] = ((Integer) vecs[i].elementAt(j)).intValue();
				}
			}
			return value;
		}
	}

	/**
	 * 清除存档纪录，重建8条空记录
	 * */
	public static void clearRecords(int rank) {
		synchronized (storeLock) {
			try {
				try {
					// A failed delete, such as for a store that does not exist yet, is ignored.
					RecordStore.deleteRecordStore(Run.recordStoreName);
				} catch (Exception e) {

				}
				// The store is recreated with 8 zero-length records, which a fresh store numbers 1
				// to 8 for loadRecords and saveRecord.
				RecordStore rs = RecordStore.openRecordStore(Run.recordStoreName, true);
				byte[] buff = null;
				for (byte i = 0; i < 8; i++) {
					rs.addRecord(buff, 0, 0);
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
