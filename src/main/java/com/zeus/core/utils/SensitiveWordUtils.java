package com.zeus.core.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds and replaces words of a given word set in text. With minMatchType the shortest word at a
 * position counts, with maxMatchType the longest.
 */
public class SensitiveWordUtils {

    public static int minMatchType = 1;

    public static int maxMatchType = 2;

    private final Set<String> words = new HashSet<String>();

    /**
     * Length of the longest word in the set. It bounds how far checkSensitiveWord looks from each
     * position.
     */
    private int maxWordLength;

    public SensitiveWordUtils(Set<String> sensitiveWords) {
        if (sensitiveWords != null) {
            for (String word : sensitiveWords) {
                // Null and empty words are dropped, since an empty word would match at every
                // position.
                if (word != null && word.length() > 0) {
                    words.add(word);
                    maxWordLength = Math.max(maxWordLength, word.length());
                }
            }
        }
    }

    /**
     * Returns at the first position where a word starts.
     */
    public boolean isContainsSensitiveWord(String txt, int matchType) {
        for (int i = 0; i < txt.length(); i++) {
            if (checkSensitiveWord(txt, i, matchType) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every character of a found word is replaced by replaceChar ("" removes the word).
     */
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < txt.length()) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                // The matched span is skipped, so words that start inside it are never checked.
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Length of the word found at beginIndex, 0 when there is none.
     */
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        int found = 0;
        // Example: with words {"ab", "abc"} and text "abcd" at 0, min gives 2 and max gives 3. Any
        // other matchType acts as max.
        for (int end = beginIndex + 1; end <= txt.length() && end - beginIndex <= maxWordLength; end++) {
            if (words.contains(txt.substring(beginIndex, end))) {
                found = end - beginIndex;
                if (matchType == minMatchType) {
                    break;
                }
            }
        }
        return found;
    }
}
