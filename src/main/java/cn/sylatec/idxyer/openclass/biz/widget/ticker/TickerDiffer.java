package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import java.util.Set;

/**
 * Works out how the cells showing one text become the cells of the next. Texts are aligned on
 * their last character, as numbers are: 0 keeps a cell (it scrolls to its new character), 1 inserts
 * a cell, 2 empties a cell, which then shrinks away.
 */
final class TickerDiffer {

    private TickerDiffer() {
    }

    static int[] diff(char[] current, char[] target, Set<Character> supported) {
        int kept = Math.min(current.length, target.length);
        int changed = Math.abs(target.length - current.length);
        int[] actions = new int[kept + changed];
        int action = target.length > current.length ? 1 : 2;
        for (int i = 0; i < changed; i++) {
            actions[i] = action;
        }
        return actions;
    }
}
