package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import java.util.HashSet;
import java.util.Set;

/**
 * One ordered list of characters a cell can scroll through, for example the digits 0-9. An empty
 * slot ('\0') stands before the first character, so a new cell scrolls in from nothing.
 */
class TickerCharacterList {

    private final char[] characters;
    private final Set<Character> chars = new HashSet<>();

    TickerCharacterList(String list) {
        characters = new char[list.length() + 1];
        characters[0] = '\0';
        for (int i = 0; i < list.length(); i++) {
            characters[i + 1] = list.charAt(i);
            chars.add(list.charAt(i));
        }
    }

    /** The characters of the list, without the empty slot. */
    Set<Character> getChars() {
        return chars;
    }

    /**
     * The characters shown while scrolling from {@code start} to {@code end}, both included, or
     * null when the list lacks either of them.
     */
    char[] getScrollSequence(char start, char end) {
        int from = indexOf(start);
        int to = indexOf(end);
        if (from < 0 || to < 0) {
            return null;
        }
        int length = Math.abs(to - from) + 1;
        char[] sequence = new char[length];
        int step = to >= from ? 1 : -1;
        for (int i = 0; i < length; i++) {
            sequence[i] = characters[from + i * step];
        }
        return sequence;
    }

    private int indexOf(char c) {
        for (int i = 0; i < characters.length; i++) {
            if (characters[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
