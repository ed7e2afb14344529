/*
 * Keeps the ordered row of TickerCell objects that renders the ticker text and moves them from the
 * old text to the new one. setCharacterLists must run before setText. setText drops cells that
 * have shrunk to zero width, diffs the current characters against the new ones with TickerDiffer,
 * and then updates, inserts or empties cells. Animation progress, width sums and drawing are
 * passed on to every cell in row order.
 */
package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 负责实际绘制每一个字符的 cell 的管理
 */

class TickerTextDrawer {

    private final TickerPaint paint;

    private TickerCharacterList[] characterLists;

    private Set<Character> allChars;

    final ArrayList<TickerCell> cells = new ArrayList<>();

    TickerTextDrawer(TickerPaint paint) {
        this.paint = paint;
    }

    void setCharacterLists(String... lists) {
        characterLists = new TickerCharacterList[lists.length];
        for (int i = 0; i < lists.length; i++) {
            characterLists[i] = new TickerCharacterList(lists[i]);
        }
        // allChars is the union of every list's characters, and it is the set TickerDiffer
        // receives when building actions.
        allChars = new HashSet<>();
        for (int i = 0; i < lists.length; i++) {
            allChars.addAll(characterLists[i].getChars());
        }
    }

    TickerCharacterList[] getCharacterLists() {
        return characterLists;
    }

    /**
     * 添加各种 ACTION 动作，内插或者从尾部补充
     */
    void setText(char[] text) {
        if (characterLists == null) {
            throw new IllegalStateException("Need to call #setCharacterLists first.");
        }

        // Remove finished cells first. 找到拥有宽度的 cell
        int index = 0;
        while (index < this.cells.size()) {
            if (this.cells.get(index).getCurrentWidth() > 0) {
                index++;
            } else {
                this.cells.remove(index);
            }
        }

        // 构造从当前字符串变化到新字符串过程中需要的 action
        int[] actions = TickerDiffer.diff(getCurrentChars(), text, allChars);

        // 根据 action 来生成 cell 状态列表
        int pos = 0, idx = 0;
        for (int i = 0; i < actions.length; i++) {
            switch (actions[i]) {
                case 0: // 保留当前 cell
                    break;
                case 1: // 插入新的 cell
                    this.cells.add(pos, new TickerCell(characterLists, paint));
                    break;
                case 2: // 移除：目标字符置空，不消耗新文本的字符
                    this.cells.get(pos).setChar('\0');
                    pos++;
                    continue;
                default:
                    throw new IllegalArgumentException("Unknown action: " + actions[i]);
            }
            this.cells.get(pos).setChar(text[idx]);
            pos++;
            idx++;
        }
    }

    /**
     * 直接跳到紧接动画结束的状态
     */
    void finishAnimations() {
        int N = this.cells.size();
        for (int i = 0; i < N; i++) {
            this.cells.get(i).finishAnimations();
        }
    }

    /**
     * 设置动画滚动进度
     */
    void setAnimationProgress(float progress) {
        int N = this.cells.size();
        for (int i = 0; i < N; i++) {
            TickerCell cell = this.cells.get(i);
            cell.setAnimationProgress(progress);
        }
    }

    float getDesiredWidth() {
        float len = 0;
        int N = this.cells.size();
        for (int i = 0; i < N; i++) {
            len += this.cells.get(i).getDesiredWidth();
        }
        return len;
    }

    float getCurrentWidth() {
        float len = 0;
        int N = this.cells.size();
        for (int i = 0; i < N; i++) {
            len += this.cells.get(i).getCurrentWidth();
        }
        return len;
    }

    char[] getCurrentChars() {
        char[] chars = new char[this.cells.size()];
        int N = chars.length;
        for (int i = 0; i < N; i++) {
            chars[i] = this.cells.get(i).getChar();
        }
        return chars;
    }

    /**
     * Each cell draws at the current origin, and the canvas is then shifted by that cell's current
     * width. After the loop the canvas is still translated by the total width, so callers need to
     * save and restore it.
     */
    void draw(Canvas c, Paint p) {
        int N = this.cells.size();
        for (int i = 0; i < N; i++) {
            TickerCell cell = this.cells.get(i);
            cell.draw(c, p);
            c.translate(cell.getCurrentWidth(), 0);
        }
    }
}
