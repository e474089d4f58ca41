/*
 * Static helpers for DES-based MACs and PIN blocks, loose conversion of Objects to numbers,
 * booleans, strings and dates, byte-array joining, and class-path building. The crypto methods
 * move data between byte arrays and uppercase hex strings through toHexString and hexToBytes,
 * since DesCipher takes and returns hex strings, and they build buffers with copyRange,
 * appendBytes and concatAll. Every method is static and independent, so no call order is required.
 * The only shared state is basePath, which prefixes every path that the path helpers return.
 */
package app.crypto;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;

public final class CryptoUtil {
    /**
     * SimpleDateFormat patterns that callers can pass as the format argument of parseDate,
     * parseTimestamp, formatDate and formatTimestamp.
     */
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String TIME_COMPACT_FORMAT = "HHmmss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Prefix for getPackagePathWithSuffix and getPathWithBase; it starts empty, so those paths are
     * relative unless it changes.
     */
    private static String basePath = "";

    // XORs all bytes into an 8-byte block, then runs two DES rounds over its hex halves
    public static String computeMac(byte[] dataBlocks, String hexKey) {
        int i;
        // Seeds the fold with the first eight bytes, so the input must hold at least eight bytes
        // or copyRange throws.
        byte[] temp = copyRange(dataBlocks, 0, 8);
        DesCipher des = new DesCipher();
        // The condition i + 8 < length always leaves the last block, even a full one, for the tail
        // loop. With 20 bytes, this loop folds bytes 8 to 15, stops at i = 16, and the tail folds
        // bytes 16 to 19 into temp[0..3].
        for (i = 8; i + 8 < dataBlocks.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                temp[j] = (byte) (temp[j] ^ dataBlocks[i + j]);
            }
        }
        for (i = i; i < dataBlocks.length; i++) {
            temp[i % 8] = (byte) (temp[i % 8] ^ dataBlocks[i]);
        }
        while (i % 8 != 0) {
            temp[i % 8] = (byte) (temp[i % 8] ^ 0);
            i++;
        }
        // The 16 hex digits are split in two. The last eight digits are used as their ASCII bytes,
        // and the first eight digits' ASCII bytes are hex-encoded again into 16 digits before the
        // first encryption.
        String firstHex = toHexString(temp);
        byte[] secondHalfBytes = firstHex.substring(8).getBytes();
        String firstHalfHex = toHexString(firstHex.substring(0, 8).getBytes());
        temp = hexToBytes(des.macEncrypt(firstHalfHex, hexKey));
        for (i = 0; i < 8; i++) {
            temp[i] = (byte) (temp[i] ^ secondHalfBytes[i]);
        }
        // Only the first eight hex characters of the second encryption are kept, and their ASCII
        // codes are hex-encoded, so the MAC is always 16 uppercase hex digits.
        byte[] enc = des.macEncrypt(toHexString(temp), hexKey).substring(0, 8).getBytes();
        return toHexString(enc);
    }

    /**
     * Returns 0 for null, for text that is not a plain decimal number, and for types not listed. A
     * fraction is cut off rather than rounded.
     */
    public static int toInt(Object obj) {
        int result = 0;
        if (obj == null) {
            return result;
        }
        if (obj instanceof String) {
            String numberText = (String) obj;
            // The ^ and $ anchors make find() test the whole string. Signs other than a leading
            // minus, spaces and exponents all fail here.
            if (!matches(numberText, "^-?[0-9]+(\\.[0-9]+)?$")) {
                return result;
            }
            int dotIndex = numberText.indexOf(".");
            numberText = dotIndex > -1 ? numberText.substring(0, dotIndex) : numberText;
            // Example: "-12.7" becomes "-12", which gives -12. Digits beyond the int range make
            // Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(numberText).intValue();
        } else if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        } else {
            // Double and Float truncate toward zero. Long and BigInteger keep only their low 32
            // bits, so large values wrap.
            if (obj instanceof Double) {
                return ((Double) obj).intValue();
            }
            if (obj instanceof Float) {
                return ((Float) obj).intValue();
            }
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue() ? 1 : 0;
            }
            if (obj instanceof Long) {
                return ((Long) obj).intValue();
            }
            if (obj instanceof BigInteger) {
                return ((BigInteger) obj).intValue();
            }
            return result;
        }
    }

    /**
     * isNonNumeric rejects any character other than ASCII digits, so "-5", "1.0" and "" return
     * def, while "007" gives 7.
     */
    public static Integer toIntOrDefault(Object obj, Integer def) {
        return (obj == null || isNonNumeric(obj.toString())) ? def : Integer.valueOf(toInt(obj.toString()));
    }

    /**
     * Null and the empty string give 0, as does any type not listed. A String is parsed strictly,
     * so "1.5" or "abc" throws NumberFormatException.
     */
    public static long toLong(Object obj) {
        if (obj == null || obj.equals("")) {
            return 0;
        }
        if (obj instanceof BigInteger) {
            return ((BigInteger) obj).longValue();
        }
        if (obj instanceof BigDecimal) {
            return ((BigDecimal) obj).longValue();
        }
        if (obj instanceof String) {
            return Long.valueOf(obj.toString()).longValue();
        }
        if (obj instanceof Long) {
            return ((Long) obj).longValue();
        }
        return 0;
    }

    public static String toNonEmptyString(Object obj, String def) {
        // "".equals(obj) is true only for an empty String, so other objects whose toString is
        // empty are returned as "".
        return (obj == null || "".equals(obj)) ? def : obj.toString();
    }

    public static String toStringOrNull(Object obj) {
        return toStringOrDefault(obj, null);
    }

    public static String toStringOrDefault(Object obj, String def) {
        return obj != null ? obj.toString() : def;
    }

    /**
     * Null or empty text returns null. A parse failure prints its stack trace and also returns
     * null, so callers cannot tell the two cases apart.
     */
    public static Date parseDate(String time, String format) {
        Date date = null;
        if (time == null || time.equals("")) {
            return date;
        }
        try {
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    public static Timestamp parseTimestamp(String time, String format) {
        Date date = parseDate(time, format);
        if (date == null) {
            return null;
        }
        return new Timestamp(date.getTime());
    }

    // Tag padded to 5 chars, then a 2-byte little-endian length, then the data
    public static byte[] buildDataBlock(String tag, String data) {
        // Short tags are right-padded with spaces to five characters; longer tags are kept whole,
        // which shifts the length field.
        while (tag.length() < 5) {
            tag = tag + " ";
        }
        // Empty data drops the tag as well and yields an empty array.
        if (data == null || "".equals(data)) {
            return new byte[0];
        }
        byte[] dataBytes = data.getBytes();
        // The length counts bytes in the platform charset and is written low byte first. For 300
        // bytes this gives 44 then 1. Lengths of 65536 or more lose their high bits in the byte
        // cast.
        return concatAll(tag.getBytes(), new byte[]{(byte) (dataBytes.length % 256), (byte) (dataBytes.length / 256)}, dataBytes);
    }

    public static String firstMatch(String content, String pattern) {
        // Uses find(), so the pattern may match anywhere in content. It returns null when nothing
        // matches.
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    public static boolean matches(String input, String pattern) {
        return Pattern.compile(pattern).matcher(input).find();
    }

    public static Date toDate(Timestamp time) {
        if (time == null) {
            return null;
        }
        return new Date(time.getTime());
    }

    /**
     * Field 1 is Calendar.YEAR, so the current time moves three years ahead. Locale.CANADA only
     * affects locale-dependent fields such as month names.
     */
    public static String formatDateThreeYearsAhead(String format) {
        GregorianCalendar calendar = new GregorianCalendar();
        DateFormat formatter = new SimpleDateFormat(format, Locale.CANADA);
        calendar.add(1, 3);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns "" for null, whereas formatDate returns null.
     */
    public static String formatTimestamp(Timestamp time, String format) {
        if (time == null) {
            return "";
        }
        return formatDate(new Date(time.getTime()), format);
    }

    /**
     * Matches the lower-cased text of any object. Text outside the six recognised words returns
     * null, so toBooleanOrDefault falls back to its default.
     */
    public static Boolean toBooleanOrNull(Object obj) {
        if (obj == null) {
            return null;
        }
        String lowerText = obj.toString().toLowerCase();
        if (lowerText.equals("yes") || lowerText.equals("true") || lowerText.equals("1")) {
            return Boolean.TRUE;
        }
        if (lowerText.equals("no") || lowerText.equals("false") || lowerText.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }

    public static boolean toBooleanOrDefault(Object obj, boolean def) {
        Boolean parsed = toBooleanOrNull(obj);
        return parsed != null ? parsed.booleanValue() : def;
    }

    public static String toHexString(byte[] data) {
        return toHexStringRange(data, 0, data.length);
    }

    /**
     * A null array returns the text "null" instead of throwing. The range must lie inside the
     * array.
     */
    public static String toHexStringRange(byte[] content, int offset, int length) {
        if (content == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            // Bytes are signed, so negatives are shifted into 0 to 255 and single digits get a
            // leading zero. For example, -1 becomes "FF" and 10 becomes "0A".
            int unsignedByte = content[i];
            if (unsignedByte < 0) {
                unsignedByte += 256;
            }
            if (unsignedByte < 16) {
                builder.append("0");
            }
            builder.append(Integer.toString(unsignedByte, 16));
        }
        return builder.toString().toUpperCase();
    }

    /**
     * Reads bytes as unsigned. For {0x01, 0x02}, big-endian gives 1*256+2 = 258 and little-endian
     * gives 1+2*256 = 513. More than four bytes wrap around the int range.
     */
    public static int bytesToInt(byte[] src, int offset, int length, boolean bigEndian) {
        int result = 0;
        int i;
        if (bigEndian) {
            for (i = 0; i < length; i++) {
                result = (result * 256) + (src[offset + i] < 0 ? src[offset + i] + 256 : src[offset + i]);
            }
        } else {
            int placeValue = 1;
            for (i = 0; i < length; i++) {
                result += placeValue * (src[offset + i] < 0 ? src[offset + i] + 256 : src[offset + i]);
                placeValue *= 256;
            }
        }
        return result;
    }

    /**
     * Copies length bytes from support starting at supportOffset. When target is null or empty,
     * the result may be support itself, because copyRange does not copy a whole-array range.
     */
    public static byte[] appendBytes(byte[] target, byte[] support, int supportOffset, int length) {
        byte[] inserted = copyRange(support, supportOffset, length);
        if (target == null || target.length == 0) {
            return inserted;
        }
        byte[] combined = new byte[(target.length + inserted.length)];
        System.arraycopy(target, 0, combined, 0, target.length);
        System.arraycopy(inserted, 0, combined, target.length, inserted.length);
        return combined;
    }

    /**
     * Needs at least one group. A single group is returned as the same array, not a copy.
     */
    public static byte[] concatAll(byte[]... groups) {
        byte[] temp = groups[0];
        for (int k = 1; k < groups.length; k++) {
            temp = appendBytes(temp, groups[k], 0, groups[k].length);
        }
        return temp;
    }

    /**
     * Asking for the whole array returns the input itself, so writes to the result also change the
     * caller's array.
     */
    public static byte[] copyRange(byte[] dataBlocks, int begin, int length) {
        if (begin == 0 && length == dataBlocks.length) {
            return dataBlocks;
        }
        byte[] result = new byte[length];
        System.arraycopy(dataBlocks, begin, result, 0, length);
        return result;
    }

    public static String formatDate(Date time, String format) {
        if (time == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(time);
    }

    /**
     * A null Date throws NullPointerException here, unlike toDate and formatDate.
     */
    public static Timestamp toTimestamp(Date time) {
        return new Timestamp(time.getTime());
    }

    // Decrypts the PIN block and XORs it with the PAN to recover the PIN
    public static String decodePinBlock(String encPin, String pan, String key) {
        // Reverses buildPinBlock: the decrypted block is XORed with the same PAN-derived block.
        byte[] temp = hexToBytes(new DesCipher().decryptHex(encPin, key));
        byte[] pwd = new byte[8];
        // Leaves the first two bytes zero and fills the rest with the first six bytes of the PAN
        // hex, meaning its first twelve hex digits.
        System.arraycopy(hexToBytes(pan), 0, pwd, 2, 6);
        for (int i = 0; i < pwd.length; i++) {
            pwd[i] = (byte) (pwd[i] ^ temp[i]);
        }
        // Cuts at the first F padding digit and drops the two-digit length prefix. For example,
        // "041234FFFFFFFFFF" yields "1234".
        return toHexString(pwd).split("F")[0].substring(2);
    }

    public static String encryptData(String data, String key) {
        return new DesCipher().encryptHex(data, key);
    }

    // Length-prefixed PIN padded with F to 16 hex digits, XORed with the PAN, then encrypted
    public static String buildPinBlock(String pwd, String pan, String key) {
        StringBuilder builder = new StringBuilder();
        int len = pwd.length();
        builder.append("");
        // The length is written as two decimal digits: 4 becomes "04" and 12 becomes "12".
        if (len > 9) {
            builder.append(len);
        } else {
            builder.append("0" + len);
        }
        builder.append(pwd);
        len = builder.length();
        // Pads with F until the block reaches 16 hex digits. For example, "1234" becomes
        // "041234FFFFFFFFFF", which is eight bytes.
        while (true) {
            int nextLen = len + 1;
            if (len >= 16) {
                break;
            }
            builder.append("F");
            len = nextLen;
        }
        byte[] pinBlock = hexToBytes(builder.toString());
        byte[] temp = new byte[8];
        // This PAN block has the same layout as in decodePinBlock, so the two methods must stay in
        // step.
        System.arraycopy(hexToBytes(pan), 0, temp, 2, 6);
        for (int k = 0; k < pinBlock.length; k++) {
            temp[k] = (byte) (temp[k] ^ pinBlock[k]);
        }
        return new DesCipher().encryptHex(toHexString(temp), key);
    }

    public static String decryptData(String encryptedData, String key) {
        return new DesCipher().decryptHex(encryptedData, key);
    }

    /**
     * Adds zeros on the left until text reaches len; longer text is returned unchanged.
     */
    public static String padLeft(String text, int len) {
        while (text.length() < len) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * Hex-encodes the encoded form of a freshly generated key. Its length depends on the
     * algorithm's default key size.
     */
    public static String generateKey(String alg) {
        SecureRandom random = new SecureRandom();
        KeyGenerator generator = null;
        try {
            generator = KeyGenerator.getInstance(alg);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        generator.init(random);
        return toHexString(generator.generateKey().getEncoded());
    }

    public static String getPackagePath(Class clazz) {
        return getPackagePathWithSuffix(clazz, "");
    }

    public static String getPackagePathWithSuffix(Class clazz, String suffix) {
        // Keeps the class name up to and including its last dot. For example,
        // "app.crypto.CryptoUtil" becomes "app/crypto/" plus the suffix. A class with no package
        // keeps its whole name.
        String packageName = clazz.getName();
        if (packageName.indexOf(".") != -1) {
            packageName = packageName.substring(0, packageName.lastIndexOf(".") + 1);
        }
        return basePath + packageName.replaceAll("\\.", "/") + suffix;
    }

    public static String getPathWithBase(String path) {
        // A null path is treated as empty, so basePath alone is returned.
        if (path == null) {
            path = "";
        }
        return basePath + path;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static byte[] hexToBytes(String hex) {
        // Reads two characters per byte. For example, "0AFF" gives {10, -1}. An odd length makes
        // the last substring throw, and any non-hex character makes Integer.valueOf throw.
        byte[] bytes = new byte[(hex.length() / 2)];
        int k = 0;
        while (k < hex.length()) {
            bytes[k / 2] = Integer.valueOf(hex.substring(k, k + 2), 16).byteValue();
            k += 2;
        }
        return bytes;
    }

    public static boolean isNonNumeric(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Accepts only ASCII '0' to '9' (48 to 57), so signs, dots and spaces count as
            // non-numeric. Null and empty text also return true.
            if (text.charAt(i) < 48 || text.charAt(i) > 57) {
                return true;
            }
        }
        if (text.length() == 0) {
            return true;
        }
        return false;
    }

    // Zero-pads to a multiple of 8, then chains each block through DES
    public static byte[] computeCbcMac(byte[] dataBlocks, String hexKey) {
        // The chain starts from an all-zero block, so the first step encrypts the first data block
        // alone.
        byte[] temp = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        DesCipher des = new DesCipher();
        int paddedLength = dataBlocks.length;
        byte[] appender = new byte[]{(byte) 0};
        while (true) {
            int currentLength = paddedLength;
            // Appends one zero byte per pass. For example, 13 bytes grow to 16. appendBytes builds
            // new arrays, so the caller's array is not changed.
            if (currentLength % 8 != 0) {
                dataBlocks = appendBytes(dataBlocks, appender, 0, 1);
                paddedLength = currentLength + 1;
            } else {
                int offset = 0;
                while (true) {
                    // Empty input is already a multiple of eight and returns the zero block
                    // without any encryption.
                    if (offset + 8 > dataBlocks.length) {
                        return temp;
                    }
                    int byteIndex;
                    for (byteIndex = 0; byteIndex < 8; byteIndex++) {
                        temp[byteIndex] = (byte) (temp[byteIndex] ^ dataBlocks[offset + byteIndex]);
                    }
                    // Each step encrypts the XOR of the previous result and the next block. The
                    // raw eight-byte result of the last step is returned, not hex.
                    temp = hexToBytes(des.macEncrypt(toHexString(temp), hexKey));
                    offset += 8;
                }
            }
        }
    }

    public static String computeMacFromList(List<byte[]> dataBlocks, String hexKey) {
        int j;
        byte[] temp = new byte[8];
        DesCipher des = new DesCipher();
        int index = 0;
        for (byte[] block : dataBlocks) {
            byte[] blockBytes = block;
            j = blockBytes.length;
            for (int i = 0; i < j; i++) {
                // The index runs across block boundaries. For example, after a 5-byte block, the
                // next block's first byte lands in temp[5].
                int idx = index % 8;
                temp[idx] = (byte) (temp[idx] ^ blockBytes[i]);
                index++;
            }
        }
        // This ending matches computeMac, so for a concatenation of at least eight bytes both
        // methods give the same MAC. An empty list still produces a MAC of the zero block.
        String firstHex = toHexString(temp);
        byte[] secondHalfBytes = firstHex.substring(8).getBytes();
        String firstHalfHex = toHexString(firstHex.substring(0, 8).getBytes());
        temp = hexToBytes(des.macEncrypt(firstHalfHex, hexKey));
        for (j = 0; j < 8; j++) {
            temp[j] = (byte) (temp[j] ^ secondHalfBytes[j]);
        }
        byte[] enc = des.macEncrypt(toHexString(temp), hexKey).substring(0, 8).getBytes();
        return toHexString(enc);
    }

    public static void main(String[] args) throws SQLException {
    }

    public static int abs(int value) {
        // Integer.MIN_VALUE has no positive counterpart and is returned unchanged, still negative.
        return value < 0 ? -value : value;
    }

    public static String getEthnicName(int nationNo) {
        // Maps the codes 1 to 56, 97 and 98 to fixed Chinese-language names. Every other code,
        // including 0 and negatives, gives an empty string.
        switch (nationNo) {
            case 1:
                return "汉";
            case 2:
                return "蒙古";
            case 3:
                return "回";
            case 4:
                return "藏";
            case 5:
                return "维吾尔";
            case 6:
                return "苗";
            case 7:
                return "彝";
            case 8:
                return "壮";
            case 9:
                return "布依";
            case 10:
                return "朝鲜";
            case 11:
                return "满";
            case 12:
                return "侗";
            case 13:
                return "瑶";
            case 14:
                return "白";
            case 15:
                return "土家";
            case 16:
                return "哈尼";
            case 17:
                return "哈萨克";
            case 18:
                return "傣";
            case 19:
                return "黎";
            case 20:
                return "傈僳";
            case 21:
                return "佤";
            case 22:
                return "畲";
            case 23:
                return "高山";
            case 24:
                return "拉祜";
            case 25:
                return "水";
            case 26:
                return "东乡";
            case 27:
                return "纳西";
            case 28:
                return "景颇";
            case 29:
                return "柯尔克孜";
            case 30:
                return "土";
            case 31:
                return "达斡尔";
            case 32:
                return "仫佬";
            case 33:
                return "羌";
            case 34:
                return "布朗";
            case 35:
                return "撒拉";
            case 36:
                return "毛南";
            case 37:
                return "仡佬";
            case 38:
                return "锡伯";
            case 39:
                return "阿昌";
            case 40:
                return "普米";
            case 41:
                return "塔吉克";
            case 42:
                return "怒";
            case 43:
                return "乌孜别克";
            case 44:
                return "俄罗斯";
            case 45:
                return "鄂温克";
            case 46:
                return "德昂";
            case 47:
                return "保安";
            case 48:
                return "裕固";
            case 49:
                return "京";
            case 50:
                return "塔塔尔";
            case 51:
                return "独龙";
            case 52:
                return "鄂伦春";
            case 53:
                return "赫哲";
            case 54:
                return "门巴";
            case 55:
                return "珞巴";
            case 56:
                return "基诺";
            case 97:
                return "其他";
            case 98:
                return "外国血统中国籍人士";
            default:
                return "";
        }
    }
}
