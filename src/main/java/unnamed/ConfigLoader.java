/*
 * Reads a compressed text resource at startup, splits it into numbered entries and copies them
 * into the static settings here and the key codes in GameUtils. load() is the entry point. It
 * calls readResource(), which skips a 4-byte header, runs the remaining bytes through decompress()
 * and reads the output as one UTF string. load() then parses that string by position. The static
 * fields keep their defaults until load() has run.
 */
package unnamed;

import com.qq.sms.QQSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class ConfigLoader
{
    public static QQSMS sms;
    /**
     * Result of QQSMS.f(); a value of 1 makes load() set SaveData.flags[0] to 1.
     */
    public static int smsMode;
    /**
     * A fixed prefix followed by five QQSMS values, each preceded by a single space.
     */
    public static String deviceInfo;
    public static String gameName;
    public static String gameVersion;
    public static String channelId;
    public static boolean soundEnabled;
    public static boolean vibrateEnabled;
    public static boolean debugMode = false;

    public static void load() 
    {
        ConfigLoader.sms = new QQSMS(Run.instance);
        ConfigLoader.smsMode = QQSMS.f();
        final String text;
        // the file starts with "<count>#", followed by entries separated by a backslash and 'n'
        int separator = (text = readResource("/IO.io")).indexOf('#');
        // The number before '#' sets the array size; because entries up to index 18 are read
        // below, a count under 19 throws ArrayIndexOutOfBoundsException.
        final int count = Integer.parseInt(text.substring(0, separator));
        final String[] entries = new String[count];
        for (int i = 0; i < count; ++i) 
        {
            int index;
            // The first entry starts right after '#'; each later one starts two characters past
            // the previous backslash, skipping the backslash and its 'n'. For "2#ab\ncd\n"
            // (backslash and n as two characters), entry 0 runs from 2 to the backslash at 4,
            // giving "ab", and entry 1 starts at 6, giving "cd".
            if (i == 0) 
            {
                index = separator + 1;
            }
            else 
            {
                index = separator + 1 + 1;
            }
            separator = text.indexOf('\\', index);
            // A backslash not followed by 'n' leaves this slot null, and the next entry still
            // starts two characters past that backslash.
            if (text.charAt(separator + 1) == 'n') 
            {
                entries[i] = text.substring(index, separator);
            }
        }
        ConfigLoader.gameName = entries[0];
        ConfigLoader.gameVersion = entries[1];
        ConfigLoader.channelId = entries[3];
        // Only the exact, case-sensitive string "true" turns these flags on; any other text,
        // including "True", gives false.
        ConfigLoader.soundEnabled = (entries[4].compareTo("true") == 0);
        ConfigLoader.vibrateEnabled = (entries[5].compareTo("true") == 0);
        // Each key code must fit in a byte, -128 to 127, or parseByte throws
        // NumberFormatException.
        GameUtils.keyLeft = Byte.parseByte(entries[6]);
        GameUtils.keyRight = Byte.parseByte(entries[7]);
        GameUtils.keyUp = Byte.parseByte(entries[8]);
        GameUtils.keyDown = Byte.parseByte(entries[9]);
        GameUtils.keyFire = Byte.parseByte(entries[10]);
        GameUtils.keySoftLeft = Byte.parseByte(entries[11]);
        GameUtils.keySoftRight = Byte.parseByte(entries[12]);
        ConfigLoader.debugMode = (entries[13].compareTo("true") == 0);
        entries[14].compareTo("true");
        Integer.parseInt(entries[15]);
        Integer.parseInt(entries[18]);
        ConfigLoader.deviceInfo = new StringBuffer(" 41 076 Z600 ").append(QQSMS.a()).append(" ").append(QQSMS.b()).append(" ").append(QQSMS.d()).append(" ").append(QQSMS.c()).append(" ").append(QQSMS.e()).toString();
        // Other modes leave the first save flag as it was.
        if (ConfigLoader.smsMode == 1) 
        {
            SaveData.flags[0] = 1;
        }
    }

    private static String readResource(String name) 
    {
        // Stays null if any step below throws, so the caller gets null instead of an exception.
        String utf = null;
        try 
        {
            // The stream gives no length up front, so it is read to the end once only to count
            // bytes, then opened a second time and read fully into an array of that size.
            InputStream resourceAsStream = "".getClass().getResourceAsStream(name);
            int length = 0;
            while (resourceAsStream.read() != -1) 
            {
                ++length;
            }
            resourceAsStream.close();
            final byte[] array = new byte[length];
            new DataInputStream(resourceAsStream = "".getClass().getResourceAsStream(name)).readFully(array);
            resourceAsStream.close();
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // skip the 4-byte header
            final byte[] header = new byte[4];
            byteArrayInputStream.read(header, 0, header.length);
            decompress(byteArrayInputStream, byteArrayOutputStream, 0);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayInputStream.close();
            byteArrayOutputStream.close();
            final ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(byteArray);
            final DataInputStream dataInputStream;
            // readUTF expects a 2-byte big-endian length followed by that many bytes of modified
            // UTF-8, so the whole decompressed settings text is one such string.
            utf = (dataInputStream = new DataInputStream(byteArrayInputStream2)).readUTF();
            dataInputStream.close();
            byteArrayInputStream2.close();
            return utf;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return utf;
    }

    // LZSS decoder with a 4096-byte ring buffer; returns the number of bytes written or -1 if none
    private static int decompress(final ByteArrayInputStream byteArrayInputStream, final ByteArrayOutputStream byteArrayOutputStream, int n) 
    {
        // State 2 means a back-reference copy is in progress, with copied counting the bytes
        // already taken from it.
        int state = 0;
        int copied = 0;
        int copyLength = 0;
        int copyOffset = 0;
        final byte[] ring = new byte[4113];
        int written = 0;
        // Writing starts at 4078, 18 below the 4096-byte ring size, and the ring starts zeroed, so
        // back-references into unwritten space produce zero bytes. Every position is masked with
        // 0xFFF, so only indices 0 to 4095 are used.
        int ringPos = 4078;
        int flags = 0;
        while (true) 
        {
            // The copy runs while copied <= copyLength, so it emits copyLength + 1 bytes. Copied
            // bytes also go back into the ring, so a source overlapping the write position repeats
            // recent output.
            if (state == 2 && copied <= copyLength) 
            {
                final byte b = ring[copyOffset + copied & 0xFFF];
                ring[ringPos++] = b;
                byteArrayOutputStream.write(b);
                ringPos &= 0xFFF;
                ++copied;
                ++written;
                continue;
            }
            // Each flag byte is stored with 0xFF00 above it, so bit 8 stays set for seven more
            // shifts and a new flag byte is read after eight tokens. Because flags starts at 0,
            // the first pass reads one at once.
            if (((flags >>>= 1) & 0x100) == 0) 
            {
                final int read;
                if ((read = byteArrayInputStream.read()) == -1) 
                {
                    break;
                }
                flags = read | 0xFF00;
            }
            // A set bit means one literal byte; a clear bit means a two-byte back-reference.
            if ((flags & 1) == 1) 
            {
                final int read;
                if ((read = byteArrayInputStream.read()) != -1) 
                {
                    ring[ringPos++] = (byte)read;
                    ringPos &= 0xFFF;
                    byteArrayOutputStream.write((byte)read);
                    ++written;
                    state = 1;
                    continue;
                }
            }
            else 
            {
                final int low;
                final int high;
                if ((low = byteArrayInputStream.read()) != -1 && (high = byteArrayInputStream.read()) != -1) 
                {
                    // The 12-bit ring offset is the first byte plus the high nibble of the second,
                    // and the length comes from the low nibble. For bytes 0x34 and 0x5A the offset
                    // is 0x534 and copyLength is 12, so 13 bytes are copied.
                    copyOffset = low | (high & 0xF0) << 4;
                    copyLength = (high & 0xF) + 2;
                    copied = 0;
                    state = 2;
                    continue;
                }
            }
            // Reached when the input ends, either between tokens or partway through a literal or
            // back-reference; a partial token is dropped.
            break;
        }
        if (written == 0) 
        {
            return -1;
        }
        return written;
    }
}
