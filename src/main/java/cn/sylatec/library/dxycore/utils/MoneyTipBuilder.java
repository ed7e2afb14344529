/*
 * Assembles one SpannableStringBuilder from chained text segments and puts it in a TextView.
 * Setter calls record styles in SpanBuilder fields. append or into then calls applySpans, which
 * adds the pending text, attaches a span for each recorded style over that text's range and resets
 * each field to its unset value. CenteredImageSpan draws a resource image centered on the text
 * line.
 */
package cn.sylatec.library.dxycore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import app.core.AppCore;

/**
 * Builds styled text segment by segment. Styles set before append or into apply only to the
 * pending segment.
 */
public class MoneyTipBuilder {

  /**
   * Each call returns a new builder with its own empty result.
   */
  public static SpanBuilder create(CharSequence text) {
    return new SpanBuilder(text);
  }

  /**
   * Styles describe the pending text. append or into commits them to that text and clears them,
   * so each style must be set again for every segment it covers.
   */
  public static class SpanBuilder {

    private CharSequence text;
    /**
     * Used for most spans and reset to SPAN_EXCLUSIVE_EXCLUSIVE after each commit, so text
     * inserted at a span's edge does not take on its style.
     */
    private int spanFlags;
    private int foregroundColor;
    private boolean hasLeadingMargin;
    private int leadingMarginFirst;
    private int leadingMarginRest;
    private int quoteColor;
    private boolean hasBullet;
    private int bulletGapWidth;
    private int bulletColor;
    private float relativeSize;
    private float scaleX;
    private boolean strikethrough;
    private boolean underline;
    private boolean superscript;
    private boolean subscript;
    private String typeface;
    private boolean bold;
    private boolean italic;
    private boolean boldItalic;
    private Layout.Alignment alignment;
    private boolean hasBitmap;
    private Bitmap bitmap;
    private boolean hasDrawable;
    private Drawable drawable;
    private boolean hasUri;
    private Uri uri;
    private boolean hasCenteredImage;
    private int resId;
    private boolean hasBlur;
    private BlurMaskFilter.Blur blurStyle;
    private float blurRadius;
    private ClickableSpan clickableSpan;
    private String url;
    private int absoluteSize;
    /**
     * Holds committed segments only. The pending text stays in text until applySpans appends it.
     */
    private SpannableStringBuilder spannable;
    private int backgroundColor;
    /**
     * Marks a color field as unset. A color equal to this exact ARGB value is therefore treated as
     * unset and gets no span.
     */
    private int noColor = 0x12000000;
    private ImageSpan imageSpan;

    private SpanBuilder(CharSequence text) {
      // The constructor text is the first pending segment. Nothing enters spannable until append
      // or into runs.
      this.text = text;
      this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
      this.foregroundColor = this.noColor;
      this.backgroundColor = this.noColor;
      this.quoteColor = this.noColor;
      // -1 marks relativeSize, scaleX and absoluteSize as unset, and applySpans compares against
      // the same -1.
      this.relativeSize = -1f;
      this.scaleX = -1f;
      this.absoluteSize = -1;
      spannable = new SpannableStringBuilder();
    }

    public SpanBuilder setForegroundColor(@ColorInt int color) {
      this.foregroundColor = color;
      return this;
    }

    /**
     * Multiplies the TextView's text size for this segment: 0.5f halves it and 2f doubles it.
     */
    public SpanBuilder relativeSize(float proportion) {
      this.relativeSize = proportion;
      return this;
    }

    /**
     * The value reaches AbsoluteSizeSpan(int), which reads it as pixels, so 14 gives 14 px text
     * whatever the screen density.
     */
    public SpanBuilder setAbsoluteSize(int sp) {
      this.absoluteSize = sp;
      return this;
    }

    public SpanBuilder setStrikethrough() {
      strikethrough = true;
      return this;
    }

    /**
     * Bold is independent of italic and boldItalic, and each flag that is set adds its own
     * StyleSpan.
     */
    public SpanBuilder setBold() {
      bold = true;
      return this;
    }

    /**
     * Commits the pending text, then makes the new text pending with no styles.
     * create("¥").setBold().append("12.50").setForegroundColor(red).into(tv) gives a
     * bold "¥" and a red "12.50".
     */
    public SpanBuilder append(CharSequence text) {
      applySpans();
      this.text = text;
      return this;
    }

    /** Commits the pending text and makes the tip text pending, as append does. */
    public SpanBuilder tip(CharSequence text) {
      return append(text);
    }

    /**
     * Alias of setForegroundColor.
     */
    public SpanBuilder color(@ColorInt int color) {
      return setForegroundColor(color);
    }

    /**
     * Commits nothing; only into or append moves pending text into the result.
     */
    public SpanBuilder build() {
      return this;
    }

    public void into(TextView tv) {
      // Each call appends the pending text again, so calling into twice duplicates the last
      // segment.
      applySpans();
      // A null TextView still commits the pending text, so spannable grows even though nothing is
      // shown.
      if (tv != null) {
        tv.setText(spannable);
      }
    }

    private void applySpans() {
      // spanFlags is read once before appending, so every span from this commit shares the same
      // flag value.
      int flag = spanFlags;
      // start and end bracket just the pending text. With ¥ already committed (length 1),
      // appending 12.50 gives start 1 and end 6, so the spans cover only 12.50.
      int start = spannable.length();
      spannable.append(text);
      int end = spannable.length();
      // Each block adds its span only when the field differs from its unset value, then resets the
      // field so the style does not carry into the next segment.
      if (this.foregroundColor != noColor) {
        spannable.setSpan(new ForegroundColorSpan(this.foregroundColor), start, end, flag);
        this.foregroundColor = noColor;
      }
      if (this.backgroundColor != noColor) {
        spannable.setSpan(new BackgroundColorSpan(this.backgroundColor), start, end, flag);
        this.backgroundColor = noColor;
      }
      // An ImageSpan draws in place of the characters of this range, while the text itself stays
      // in the builder.
      if (this.imageSpan != null) {
        spannable.setSpan(this.imageSpan, start, end, flag);
        this.imageSpan = null;
      }


      // LeadingMarginSpan indents the first line by leadingMarginFirst pixels and later lines by
      // leadingMarginRest pixels.
      if (this.hasLeadingMargin) {
        spannable.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest),
            start, end, flag);
        this.hasLeadingMargin = false;
      }
      if (this.quoteColor != noColor) {
        spannable.setSpan(new QuoteSpan(this.quoteColor), start, end, 0);
        this.quoteColor = noColor;
      }
      if (this.hasBullet) {
        spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
        this.hasBullet = false;
      }


      if (this.relativeSize != -1f) {
        spannable.setSpan(new RelativeSizeSpan(this.relativeSize), start, end, flag);
        this.relativeSize = -1f;
      }
      if (this.scaleX != -1f) {
        spannable.setSpan(new ScaleXSpan(this.scaleX), start, end, flag);
        this.scaleX = -1f;
      }
      if (this.absoluteSize != -1) {
        spannable.setSpan(new AbsoluteSizeSpan(this.absoluteSize), start, end, flag);
        this.absoluteSize = -1;
      }
      if (this.strikethrough) {
        spannable.setSpan(new StrikethroughSpan(), start, end, flag);
        this.strikethrough = false;
      }
      if (this.underline) {
        spannable.setSpan(new UnderlineSpan(), start, end, flag);
        this.underline = false;
      }
      if (this.superscript) {
        spannable.setSpan(new SuperscriptSpan(), start, end, flag);
        this.superscript = false;
      }
      if (this.subscript) {
        spannable.setSpan(new SubscriptSpan(), start, end, flag);
        this.subscript = false;
      }
      if (this.bold) {
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        this.bold = false;
      }
      if (this.italic) {
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flag);
        this.italic = false;
      }
      if (this.boldItalic) {
        spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flag);
        this.boldItalic = false;
      }
      if (this.typeface != null) {
        spannable.setSpan(new TypefaceSpan(this.typeface), start, end, flag);
        this.typeface = null;
      }
      if (this.alignment != null) {
        spannable.setSpan(new AlignmentSpan.Standard(this.alignment), start, end, flag);
        this.alignment = null;
      }
      // Only one image kind is used per segment, checked in the order bitmap, drawable, uri, then
      // resource id.
      if (hasBitmap || hasDrawable || hasUri || hasCenteredImage) {
        if (hasBitmap) {
          spannable.setSpan(
              new ImageSpan(AppCore.getInstance().getAppContext(), bitmap),
              start,
              end,
              flag
          );
          this.bitmap = null;
          this.hasBitmap = false;
        } else if (hasDrawable) {
          spannable.setSpan(new ImageSpan(drawable), start, end, flag);
          this.drawable = null;
          this.hasDrawable = false;
        } else if (hasUri) {
          spannable.setSpan(new ImageSpan(AppCore.getInstance().getAppContext(), uri), start, end,
              flag);
          this.uri = null;
          this.hasUri = false;
        } else {
          spannable.setSpan(new CenteredImageSpan(AppCore.getInstance().getAppContext(), resId),
              start, end, flag);
          this.resId = 0;
          this.hasCenteredImage = false;
        }
      }
      if (this.clickableSpan != null) {
        spannable.setSpan(this.clickableSpan, start, end, flag);
        this.clickableSpan = null;
      }
      if (this.url != null) {
        spannable.setSpan(new URLSpan(this.url), start, end, flag);
        this.url = null;
      }
      if (this.hasBlur) {
        spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end,
            flag);
        this.hasBlur = false;
      }
      // reset
      spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    }
  }

  /**
   * An ImageSpan that centers the drawable vertically on the line's text instead of using the
   * default bottom alignment.
   */
  private static class CenteredImageSpan extends ImageSpan {

    CenteredImageSpan(Context context, int resourceId) {
      super(context, resourceId);
    }

    @Override
    public void draw(
        @NonNull Canvas canvas,
        CharSequence text,
        @IntRange(from = 0) int start,
        @IntRange(from = 0) int end,
        float x,
        int top,
        int y,
        int bottom,
        @NonNull Paint paint
    ) {
      Drawable drawable = getDrawable();
      // save and restore keep the translate from shifting later drawing on the same canvas.
      canvas.save();
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      // The offset is the line center (y+descent + y+ascent)/2 minus the drawable's center. For a
      // baseline y of 40, ascent -30 and descent 8, the line center is 29. Bounds 0..20 give a
      // center of 10, so transY is 19 and the image spans 19..39, centered on 29. Integer division
      // truncates.
      int transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2
          - (drawable.getBounds().bottom + drawable.getBounds().top) / 2;
      // Translating by x puts the image at the span's horizontal start, and transY moves it down
      // by the computed offset.
      canvas.translate(x, transY);
      drawable.draw(canvas);
      canvas.restore();
    }
  }

}
