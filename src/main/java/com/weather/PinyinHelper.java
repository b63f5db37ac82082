/*
 * Turns text into every pinyin spelling it could have, and joins a set of strings into one
 * lowercase, comma-separated string. toPinyinSet maps each character to its possible readings and
 * then folds those lists into their cross product, so a character with several readings multiplies
 * the number of spellings. join can flatten such a set into a single string.
 */
package com.weather;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinHelper
{
    /**
     * A comma follows every element except the one whose position equals size minus one, so there
     * is no trailing comma, and an empty set gives "". Element order is whatever the set's
     * iterator yields.
     */
    public static String join(Set set)
    {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        int i = 0;
        while (it.hasNext())
        {
            String s = (String) it.next();
            if (i == set.size() - 1)
                sb.append(s);
            else
                sb.append(s + ",");
            i++;
        }
        return sb.toString().toLowerCase();
    }

    public static Set toPinyinSet(String text)
    {
        // Null or blank text returns null, not an empty set, so callers must check for null.
        if ((text == null) || (text.trim().equalsIgnoreCase("")))
            return null;
        char[] chars = text.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // There is one slot per character, each holding that character's possible spellings.
        String[][] pinyin = new String[text.length()][];
        for (int i = 0; i < chars.length;)
        {
            char c = chars[i];
            // Only characters from U+4E00 to U+9FA5 are looked up, and pinyin4j may return several
            // toneless lowercase readings for one character.
            if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]+"))
            {
                try
                {
                    pinyin[i] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                }
                catch (BadHanyuPinyinOutputFormatCombination e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // ASCII letters and the + that stands for a space keep their place, and anything
                // else adds nothing to the spelling.
                if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '+')
                {
                    pinyin[i] = new String[]
                    { String.valueOf(chars[i]) };
                }
                else
                {
                    pinyin[i] = new String[]
                    { "" };
                }
            }
            i++;
        }
        // Combine the readings of the first two characters until a single list remains
        while (pinyin.length >= 2)
        {
            // Each pass joins every reading of slot 0 with every reading of slot 1. For example,
            // readings {a, b} followed by {c} give {ac, bc}, and the array shrinks by one until
            // one slot remains. Text of a single character skips the loop.
            int m = pinyin[0].length;
            int n = pinyin[1].length;
            String[] pinyinNew = new String[m * n];
            int idx = 0;
            for (int i1 = 0; i1 < m; i1++)
            {
                for (int j1 = 0; j1 < n; j1++)
                {
                    pinyinNew[idx] = (pinyin[0][i1] + pinyin[1][j1]);
                    idx++;
                }
            }
            // Slot 0 takes the merged list, and the slots from index 2 onward each move down by
            // one.
            String[][] pinyinTmp = new String[pinyin.length - 1][];
            for (int j = 2; j < pinyin.length; j++)
                pinyinTmp[(j - 1)] = pinyin[j];
            pinyinTmp[0] = pinyinNew;
            pinyin = pinyinTmp;
        }
        String[] pinyinStr = pinyin[0];
        // The HashSet drops repeated spellings, such as those that differ only by a character that
        // contributed "".
        HashSet pinyinSet = new HashSet();
        for (int l = 0; l < pinyinStr.length; l++)
            pinyinSet.add(pinyinStr[l]);
        return pinyinSet;
    }
}
