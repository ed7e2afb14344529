package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One character slot of a {@link TickerView}: on a new character it scrolls through the characters
 * between the old and the new one (when a character list holds both), and its width moves from the
 * old character's to the new one's.
 */
class TickerCell {

    private final TickerCharacterList[] characterLists;
    private final TickerPaint metrics;

    private char targetChar = '\0';
    private char[] sequence = {'\0'};
    private float progress = 1f;
    private float startWidth;
    private float targetWidth;
    private float currentWidth;

    TickerCell(TickerCharacterList[] characterLists, TickerPaint metrics) {
        this.characterLists = characterLists;
        this.metrics = metrics;
    }

    void setChar(char c) {
        char from = shownChar();
        targetChar = c;
        startWidth = currentWidth;
        targetWidth = metrics.getCharWidth(c);
        sequence = null;
        for (TickerCharacterList list : characterLists) {
            sequence = list.getScrollSequence(from, c);
            if (sequence != null) {
                break;
            }
        }
        if (sequence == null) {
            sequence = from == c ? new char[]{c} : new char[]{from, c};
        }
        progress = 0f;
    }

    char getChar() {
        return targetChar;
    }

    void setAnimationProgress(float progress) {
        this.progress = progress;
        currentWidth = startWidth + (targetWidth - startWidth) * progress;
    }

    void finishAnimations() {
        setAnimationProgress(1f);
        sequence = new char[]{targetChar};
    }

    float getCurrentWidth() {
        return currentWidth;
    }

    float getDesiredWidth() {
        return targetWidth;
    }

    void draw(Canvas canvas, Paint paint) {
        float height = metrics.getHeight();
        if (sequence.length == 1 || progress >= 1f) {
            drawChar(canvas, paint, sequence[sequence.length - 1], 0f);
            return;
        }
        float position = progress * (sequence.length - 1);
        int index = (int) position;
        float offset = (position - index) * height;
        canvas.save();
        canvas.clipRect(0, 0, Math.max(currentWidth, 0f), height);
        drawChar(canvas, paint, sequence[index], -offset);
        drawChar(canvas, paint, sequence[index + 1], height - offset);
        canvas.restore();
    }

    private char shownChar() {
        if (progress >= 1f || sequence.length == 1) {
            return sequence[sequence.length - 1];
        }
        return sequence[Math.round(progress * (sequence.length - 1))];
    }

    private void drawChar(Canvas canvas, Paint paint, char c, float dy) {
        if (c != '\0') {
            canvas.drawText(Character.toString(c), 0, metrics.getAscent() + dy, paint);
        }
    }
}
