// Stand-in for the channel reader library (com.leon.channel.reader), written here: it reads the channel
// that a distribution tool wrote into an installed package, from the APK Signing Block (V2) or from the
// ZIP archive's comment (V1).
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannelByV2(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = readLittleEndian(apk, eocd + 16, 4).getInt() & 0xffffffffL;
            if (centralDirectory < 32) {
                return null;
            }
            ByteBuffer footer = readLittleEndian(apk, centralDirectory - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDirectory - 8) {
                return null;
            }
            // The block: its size, the ID-value pairs, its size again and the magic; blockSize counts all but the first.
            ByteBuffer pairs = readLittleEndian(apk, centralDirectory - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the whole ZIP comment as the channel; VasDolly's reader expects the channel followed
     * by its length and a magic suffix.
     */
    public static String getChannelByV1(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            if (eocd < 0) {
                return null;
            }
            int commentLength = readLittleEndian(apk, eocd + 20, 2).getShort() & 0xffff;
            if (commentLength == 0) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            apk.seek(eocd + 22);
            apk.readFully(comment);
            return new String(comment, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    // The End of Central Directory record: 22 bytes and a comment of at most 65535, at the file's end.
    private static long findEndOfCentralDirectory(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        for (long at = length - 22; at >= 0 && at >= length - 22 - 0xffff; at--) {
            ByteBuffer record = readLittleEndian(apk, at, 22);
            if (record.getInt(0) == 0x06054b50 && (record.getShort(20) & 0xffff) == length - at - 22) {
                return at;
            }
        }
        return -1;
    }

    private static ByteBuffer readLittleEndian(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
