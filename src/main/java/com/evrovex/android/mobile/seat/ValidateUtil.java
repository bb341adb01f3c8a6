/*
 * Static checks that report whether a string fits a given shape: an identity number of 15 or 18
 * characters, an email address, an 11-digit phone number, a digits-only string, a dotted IPv4
 * address and a plate number. Each returns a boolean and keeps no state. Only the identity check
 * reads the shared tables filled by the static block. Every regex is compiled anew on each call.
 */
package com.evrovex.android.mobile.seat;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ValidateUtil {

    /**
     * Allowed values for the first two digits; any other prefix fails isIDCard.
     */
    private static final Set<Integer> CAP_NUMS = new HashSet<Integer>();
    /**
     * Per-position weights; each of the first 17 digits is multiplied by its weight and summed.
     */
    private static final int[] POWER_LIST = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Expected last character, indexed by the weighted sum modulo 11, held as char codes so it
     * compares directly with a char.
     */
    private static final int[] PARITYBIT = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    static {

        CAP_NUMS.add(11);
        CAP_NUMS.add(12);
        CAP_NUMS.add(13);
        CAP_NUMS.add(14);
        CAP_NUMS.add(15);
        CAP_NUMS.add(21);
        CAP_NUMS.add(22);
        CAP_NUMS.add(23);
        CAP_NUMS.add(31);
        CAP_NUMS.add(32);
        CAP_NUMS.add(33);
        CAP_NUMS.add(34);
        CAP_NUMS.add(35);
        CAP_NUMS.add(36);
        CAP_NUMS.add(37);
        CAP_NUMS.add(41);
        CAP_NUMS.add(42);
        CAP_NUMS.add(43);
        CAP_NUMS.add(44);
        CAP_NUMS.add(45);
        CAP_NUMS.add(46);
        CAP_NUMS.add(50);
        CAP_NUMS.add(51);
        CAP_NUMS.add(52);
        CAP_NUMS.add(53);
        CAP_NUMS.add(54);
        CAP_NUMS.add(61);
        CAP_NUMS.add(62);
        CAP_NUMS.add(63);
        CAP_NUMS.add(64);
        CAP_NUMS.add(71);
        CAP_NUMS.add(81);
        CAP_NUMS.add(82);
        CAP_NUMS.add(91);

    }

    /**
     * 判断身份证是否合法(第一代/第二代)
     * 支持第一代(15位)或第二代(18)身份证号
     *
     * @param papersNumber 证件号码
     */
    public static boolean isIDCard(String papersNumber) {
        if (papersNumber == null) return false;
        if (papersNumber.length() != 15 && papersNumber.length() != 18) return false;
        try {
            char[] cs = papersNumber.toUpperCase().toCharArray();
            int power = 0;
            for (int i = 0; i < cs.length; i++) {
                // A trailing X skips the digit test; any other non-digit fails the check.
                if (i == cs.length - 1 && cs[i] == 'X') break;// 最后一位可以是X或x
                if (cs[i] < 48 || cs[i] > 57) return false;
                // Only the first length-1 characters are weighted, so 18 characters use all 17
                // weights.
                if (i < cs.length - 1) power += (cs[i] - 48) * POWER_LIST[i];

            }
            int capNum = Integer.parseInt(papersNumber.substring(0, 2));
            if (!CAP_NUMS.contains(capNum)) return false;

            // The 15-character form holds a two-digit year at positions 6-7, read as 19xx (85
            // becomes 1985); the 18-character form holds four digits at 6-9.
            int birthdayYear = Integer.parseInt(papersNumber.length() == 15 ? "19" + papersNumber.substring(6, 8) : papersNumber
                    .substring(6, 10));
            if (birthdayYear < 1900 || birthdayYear > Calendar.getInstance().get(Calendar.YEAR)) return false;
            int birthdayMonth = Integer
                    .parseInt(papersNumber.length() == 15 ? papersNumber.substring(8, 10) : papersNumber
                            .substring(10, 12));
            if (birthdayMonth < 1 || birthdayMonth > 12) return false;
            int birthdayDay = Integer
                    .parseInt(papersNumber.length() == 15 ? papersNumber.substring(10, 12) : papersNumber
                            .substring(12, 14));
            // The day is bounded to 1..31 whatever the month.
            if (birthdayDay < 1 || birthdayDay > 31) return false;

            // The 15-character form has no check character, so passing the date tests is enough.
            if (papersNumber.length() == 15) return true;

            // A sum of 145 gives 145 % 11 = 2, so the last character must be PARITYBIT[2], 'X'.
            return cs[cs.length - 1] == PARITYBIT[power % 11];

        } catch (Exception e) {
            // Any exception while parsing makes the check fail rather than propagate.
            return false;
        }
    }

    /**
     * 判断邮箱是否合法
     */
    public static boolean isEmail(String email) {
        if (email == null || email.length() == 0) return false;
        return Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                .matcher(email).matches();
    }

    /**
     * 判断手机号码是否合法
     */
    public static boolean isCellPhone(String cellPhone) {
        if (cellPhone == null || cellPhone.length() == 0) return false;
        // Exactly 11 digits, the first 1 or 9 and the second 3 to 9; 13800000000 matches,
        // 12800000000 does not.
        return Pattern.compile("^[19][3456789][0-9]{9}$").matcher(cellPhone).matches();
    }

    /**
     * 是否为数字型
     */
    public static boolean isNumeric(String number) {
        // An empty string also matches, since the pattern allows zero digits.
        if (!Pattern.compile("^[0-9]*$").matcher(number).matches()) return false;
        return true;
    }

    /**
     * 判断是否为ipV4地址
     */
    public static boolean isIpV4(String ip) {
        if (!Pattern
                .compile(
                        "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$")
                .matcher(ip).matches()) return false;
        return true;
    }

    /**
     * A province character, a letter, then five or four letters or digits and a final letter,
     * digit or suffix character: 8 or 7 characters in all.
     */
    public static final String PLATE_NUMBER_REG = "^(" +
            "[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新]" +
            "[A-Z]" +
            "[0-9A-Z]{5}" +
            "[A-Z0-9挂学警港澳使领]" +
            "|" +
            "[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新]" +
            "[A-Z]" +
            "[0-9A-Z]{4}" +
            "[A-Z0-9挂学警港澳使领]" +
            ")$";

    public static boolean isPlateNumber(String plateNumber) {
        // find() acts as a full match because the pattern is anchored at both ends.
        return Pattern.compile(PLATE_NUMBER_REG).matcher(plateNumber).find();
    }

    public static void main(String[] args) {
        // The 8-character sample matches the first alternative, so this prints true.
        System.out.println(isPlateNumber("粤BD02345"));
    }


}
