/*
 * Looks up an orphan process record by package through a lazily built greenDAO DAO, and supplies
 * static text helpers that work char by char or byte by byte without locale rules. The case
 * helpers change only ASCII letters. The byte helpers map each char to its low eight bits and
 * back. decodeUtf8 turns UTF-8 bytes into a String in two passes, first sizing the char array and
 * then filling it.
 */
package app.ui;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.content.Context;

import cn.vallelia.taskmaster.dao.DBHelper;
import cn.vallelia.taskmaster.dao.OrphanProcessAppDao;

public final class OrphanProcessRepository {
    private Context context;
    public OrphanProcessAppDao orphanDao;
    public DBHelper dbHelper;

    public OrphanProcessRepository() {
    }

    public OrphanProcessRepository(final Context context) {
        this.context = context;
    }

    /**
     * Creates the DAO on first use, which needs the context from the Context constructor, then
     * returns the first row whose Pkg equals s; no match or any exception gives null.
     */
    public final AppInfoRecord findOrphanByPkg(final String s) {
        AppInfoRecord appInfoRecord;
        try {
            OrphanProcessAppDao orphanDao;
            if (this.orphanDao != null) {
                orphanDao = this.orphanDao;
            } else {
            	dbHelper = new DBHelper(this.context);
                this.orphanDao = dbHelper.getOrphanProcessAppDao();
                orphanDao = this.orphanDao;
            }
            final QueryBuilder<AppInfoRecord> where = orphanDao.queryBuilder().where(new WhereCondition.PropertyCondition(OrphanProcessAppDao.Properties.Pkg, "=?", s), new WhereCondition[0]);
            if (where.buildCount().count() > 0L) {
                return (AppInfoRecord) where.build().list().get(0);
            }
            appInfoRecord = null;
        }
        catch (Exception ex) {
            ex.getMessage();
            appInfoRecord = null;
        }
        return appInfoRecord;
    }

    /**
     * Only a to z change, so non-ASCII letters stay as they are; when nothing changes, the same
     * String instance is returned.
     */
    public static String toUpperAscii(final String s) {
        boolean b = false;
        final char[] charArray = s.toCharArray();
        for(int i = 0;i != charArray.length; i++){
            final char c = charArray[i];
            if ('a' <= c && 'z' >= c){
                b = true;
                charArray[i] = (char)(c - 'a' + 'A');
            }
        }
        if (b) {
            return new String(charArray);
        }
        return s;
    }

    /**
     * Mirror of toUpperAscii for A to Z.
     */
    public static String toLowerAscii(final String s) {
        boolean b = false;
        final char[] charArray = s.toCharArray();
        for (int i = 0; i != charArray.length; ++i) {
            final char c = charArray[i];
            if ('A' <= c && 'Z' >= c) {
                b = true;
                charArray[i] = (char)(c - 'A' + 'a');
            }
        }
        if (b) {
            return new String(charArray);
        }
        return s;
    }

    /**
     * Keeps only the low 8 bits of each char, so chars up to 0xFF round-trip through bytesToString
     * and higher ones do not; for example U+0141 becomes 0x41.
     */
    public static byte[] stringToBytes(final String s) {
        final byte[] array = new byte[s.length()];
        for (int i = 0; i != array.length; ++i) {
            array[i] = (byte)s.charAt(i);
        }
        return array;
    }

    public static String bytesToString(final byte[] array) {
        return new String(bytesToChars(array));
    }

    private static char[] bytesToChars(final byte[] array) {
        final char[] chars = new char[array.length];
        for (int i = 0; i != chars.length; ++i) {
            // The mask stops sign extension, so byte -1 becomes char 0xFF rather than 0xFFFF.
            chars[i] = (char)(array[i] & 0xFF);
        }
        return chars;
    }

    /**
     * Expects well-formed input: a sequence cut short at the end reads past the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeUtf8(final byte[] array) {
        int pos = 0;
        int charCount = 0;
        int total;
        // First pass sizes the output. A lead byte 1111xxxx skips four bytes and counts two chars
        // for the surrogate pair, 1110xxxx skips three bytes, 110xxxxx skips two, and anything
        // else skips one.
        while (true) {
            total = charCount;
            if (pos >= array.length) {
                break;
            }
            ++charCount;
            if ((array[pos] & 0xF0) == 240) {
                pos += 4;
                ++charCount;
            }
            else if ((array[pos] & 0xE0) == 224) {
                pos += 3;
            }
            else if ((array[pos] & 0xC0) == 192) {
                pos += 2;
            }
            else {
                ++pos;
            }
        }
        final char[] chars = new char[total];
        int in = 0;
        int out = 0;
        while (in < array.length) {
            if ((array[in] & 0xF0) == 240) {
                // Example: F0 9F 98 80 gives code point 0x1F600 and offset 0xF600, which become
                // the pair D83D DE00.
                final int codePoint = (array[in] & 0x3) << 18 | (array[in + 1] & 0x3F) << 12 | (array[in + 2] & 0x3F) << 6 | (array[in + 3] & 0x3F);
                final int offset = codePoint - 65536;
                in += 4;
                // high surrogate first, then low surrogate
                chars[out++] = (char)(offset >> 10 | 0xD800);
                chars[out++] = (char)(offset & 0x3FF | 0xDC00);
            }
            else {
                int ch;
                if ((array[in] & 0xE0) == 224) {
                    // Example: E4 B8 AD gives 0x4000 | 0xE00 | 0x2D, which is U+4E2D.
                    ch = ((array[in] & 0xF) << 12 | (array[in + 1] & 0x3F) << 6 | (array[in + 2] & 0x3F));
                    in += 3;
                }
                else if ((array[in] & 0xD0) == 208) {
                    ch = ((array[in] & 0x1F) << 6 | (array[in + 1] & 0x3F));
                    in += 2;
                }
                else if ((array[in] & 0xC0) == 192) {
                    ch = ((array[in] & 0x1F) << 6 | (array[in + 1] & 0x3F));
                    in += 2;
                }
                else {
                    // A single byte is taken as its unsigned value.
                    ch = (array[in] & 0xFF);
                    ++in;
                }
                chars[out++] = (char) ch;
            }
        }
        return new String(chars);
    }
}
