/*
 * Lays out a list of text tags in wrapping rows inside a RelativeLayout. addTag and
 * addSelectableTag only store Tag objects; child views are built by layoutTags, which runs once by
 * itself on the first global layout or first draw, whichever comes first, and again on refresh or
 * removeTag. Style attributes read in init act as view-wide defaults, and each Tag takes the
 * view's drawables, drawable padding and text colour when it is created. layoutTags measures each
 * tag and places it right of the previous one or under the first tag of the line before, using the
 * measured width as the line limit.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {

    private LayoutInflater inflater;
    private TagClickListener tagClickListener;
    private TagIndexClickListener tagIndexClickListener;

    private List<Tag> tags = new ArrayList<>();
    private float lineMargin;
    private float tagMargin;
    /**
     * Line limit in pixels from measuring and size changes; while it is still 0 every tag fails
     * the fit test and starts a new line, which is why building waits for the first layout pass.
     */
    private int width;
    private float textSize;
    private int textColor;
    private int backgroundColor;
    private float cornerRadius;
    private int borderColor;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private float drawablePadding;
    private int selectedTextColor;
    private int selectedBackgroundColor;
    private int selectedBorderColor;

    public TagView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TagView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TagView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Guards the automatic build so only the first of onGlobalLayout and onDraw creates the views.
     */
    private boolean laidOut = false;

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewTreeObserver vto = getViewTreeObserver();
        // The listener stays registered; later global layouts call it but do nothing once laidOut
        // is set.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut) {
                    laidOut = true;
                    removeAllViews();
                    layoutTags();
                }

            }
        });

        // When the view is built from code attrs is null and each getter below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TagView, defStyleAttr, defStyleAttr);
        try {

            lineMargin = typedArray.getDimension(R.styleable.TagView_tagLineMargin, 0);
            tagMargin = typedArray.getDimension(R.styleable.TagView_tagMargin, 0);

            // Zero means unset here and below: textSize 0 falls back to the tag's sp size,
            // backgroundColor 0 to the tag's own background, borderColor 0 to the fill colour; a
            // fully transparent colour is also 0 and so counts as unset.
            textSize = typedArray.getDimension(R.styleable.TagView_tagTextSize, 0);
            textColor = typedArray.getColor(R.styleable.TagView_tagTextColor, Color.parseColor("#666666"));

            backgroundColor = typedArray.getColor(R.styleable.TagView_tagBackgroundColor, 0);
            cornerRadius = typedArray.getDimension(R.styleable.TagView_tagCornerRadius, 0);
            borderColor = typedArray.getColor(R.styleable.TagView_tagBorderColor, 0);

            leftDrawable = typedArray.getDrawable(R.styleable.TagView_tagLeftDrawable);
            rightDrawable = typedArray.getDrawable(R.styleable.TagView_tagRightDrawable);
            drawablePadding = typedArray.getDimension(R.styleable.TagView_tagDrawablePadding, 0);

            selectedTextColor = typedArray.getColor(R.styleable.TagView_tagSelectedTextColor,
                    Color.parseColor("#666666"));
            selectedBackgroundColor = typedArray.getColor(R.styleable.TagView_tagSelectedBackgroundColor, 0);
            selectedBorderColor = typedArray.getColor(R.styleable.TagView_tagSelectedBorderColor, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero measurement keeps the earlier width instead of wiping it.
        if (getMeasuredWidth() > 0) {
            width = getMeasuredWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!laidOut) {
            laidOut = true;
            removeAllViews();
            layoutTags();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only records the width; existing tag views keep their places until refresh or removeTag
        // rebuilds them.
        this.width = w;
    }

    /**
     * Only adds views, so callers clear the children first; otherwise a second set with the same
     * ids would pile up.
     */
    private void layoutTags() {
        float currentLineWidth = 0;
        // Id of the first tag on the current line; ids are index + 1, so 1 means the first tag.
        int lastLineFirstViewId = 1;

        for (int i = 0; i < tags.size(); ++i) {
            final Tag tag = tags.get(i);

            final TextView newTag = (TextView) inflater.inflate(R.layout.tag_view_item, null);
            newTag.setText(tag.text);

            // Id index + 1 gives tag i's left neighbour the id i, which the RIGHT_OF rule below
            // relies on.
            newTag.setId(i + 1);
            // Selected tags get a rounded shape in the selected colours with the view's corner
            // radius; others use the view's background colour when set, else the tag's default
            // background.
            if (tag.selected) {
                newTag.setBackground(tag.createRoundedBackground(selectedBackgroundColor,
                        selectedBorderColor, cornerRadius));
            } else {
                if (backgroundColor == 0) {
                    newTag.setBackground(tag.background);
                } else {
                    if (borderColor == 0) {
                        newTag.setBackground(tag.createRoundedBackground(backgroundColor,
                                backgroundColor, cornerRadius));
                    } else {
                        newTag.setBackground(tag.createRoundedBackground(backgroundColor,
                                borderColor, cornerRadius));
                    }
                }
            }

            // The view attribute is in pixels, as getDimension returns it; the tag's fallback size
            // is in sp.
            if (0 == textSize) {
                newTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
            } else {
                newTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // Only one side drawable is shown, and the left one wins when both are set.
            if (null != tag.leftDrawable) {
                newTag.setCompoundDrawablesWithIntrinsicBounds(tag.leftDrawable, null, null, null);
                newTag.setCompoundDrawablePadding((int) tag.drawablePadding);
            } else if (null != tag.rightDrawable) {
                newTag.setCompoundDrawablesWithIntrinsicBounds(null, null, tag.rightDrawable, null);
                newTag.setCompoundDrawablePadding((int) tag.drawablePadding);
            }

            if (tag.selected) {
                newTag.setTextColor(selectedTextColor);
            } else {
                newTag.setTextColor(tag.textColor);
            }

            // The index is fixed when the views are built; after removeTag rebuilds them, later
            // tags report their new index.
            final int index = i;
            newTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag, v);
                    }
                    if (tagIndexClickListener != null) {
                        tagIndexClickListener.onTagIndexClick(v, index);
                    }
                }
            });

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // measure this tag
            int paddingLeft = newTag.getPaddingLeft();
            int paddingRight = newTag.getPaddingRight();
            // Measured with this tag's paint after its text size is set. Example: text 60 px wide
            // with 10 px padding each side gives 80; with drawablePadding 4 it gives 16 + 60 + 4 +
            // 20 = 100. The branch tests drawablePadding, not whether a drawable is set.
            float textWidth = newTag.getPaint().measureText(tag.text);
            float newTagWidth;
            if (tag.drawablePadding != 0) {
                newTagWidth = 16 + textWidth + tag.drawablePadding + paddingLeft + paddingRight;
            } else {
                newTagWidth = textWidth + paddingLeft + paddingRight;
            }

            // Wraps when the tag plus this view's padding and 8 dp would reach the width, equality
            // included. Example: width 720, no padding, density 2 so 8 dp is 16, line at 600 and a
            // 120-wide tag give 736, so it starts a new line.
            if (width <= (currentLineWidth + newTagWidth + getPaddingLeft() + getPaddingRight()
                    + dpToPx(8f))) {
                // need a new line
                lp.addRule(BELOW, lastLineFirstViewId);
                // A wrapped tag has no horizontal rule, so it sits at the left edge under the
                // first tag of the line before.
                lp.topMargin = (int) lineMargin;

                lastLineFirstViewId = i + 1;
                currentLineWidth = 0;
            } else {
                // Tag 0 gets no rules when it fits, leaving it at the top left; later tags align
                // with their line's first tag and sit right of tag i - 1, whose id is i.
                if (lastLineFirstViewId != i + 1) {
                    lp.addRule(ALIGN_TOP, lastLineFirstViewId);
                    lp.addRule(RIGHT_OF, i);
                    lp.leftMargin = (int) tagMargin;

                    // The gap counts toward the line width so the next fit test includes it.
                    currentLineWidth += tagMargin;
                }
            }

            currentLineWidth += newTagWidth;
            addView(newTag, lp);
        }
    }

    /**
     * tag click listener
     *
     * @deprecated please use {@link #setOnTagIndexClickListener} instead
     */
    @Deprecated
    public void setOnTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * tag click listener with index
     */
    public void setOnTagIndexClickListener(TagIndexClickListener tagIndexClickListener) {
        this.tagIndexClickListener = tagIndexClickListener;
    }

    /**
     * get line margin
     */
    public float getLineMargin() {
        return this.lineMargin;
    }

    /**
     * set line margin
     */
    public void setLineMargin(float lineMargin) {
        this.lineMargin = lineMargin;
    }

    /**
     * get tag margin
     */
    public float getTagMargin() {
        return this.tagMargin;
    }

    /**
     * set tag margin
     */
    public void setTagMargin(float tagMargin) {
        this.tagMargin = tagMargin;
    }

    /**
     * add a tag
     */
    public void addTag(int id, String text) {
        // Empty or null text is ignored; the tag shows only after the first automatic build or a
        // refresh.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Tag tag = new Tag(id, text);
        tags.add(tag);
    }

    /**
     * add a selectable tag
     */
    public void addSelectableTag(int id, String text, boolean selected) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Tag tag = new Tag(id, text, selected);
        tags.add(tag);
    }

    /**
     * remove a tag by index
     */
    public void removeTag(int index) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= tags.size()) {
            return;
        }
        tags.remove(index);
        this.removeAllViews();
        refresh();
    }

    /**
     * remove all tags
     */
    public void removeAllTags() {
        tags.clear();
        this.removeAllViews();
    }

    /**
     * get a tag by index
     */
    public Tag getTagAt(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to getItemCount()
        // - 1.
        return tags.get(index);
    }

    /**
     * get item count
     */
    public int getItemCount() {
        return tags.size();
    }

    /**
     * refresh the layout
     */
    public void refresh() {
        // Views are cleared here so that the tags are laid out once; the automatic pass clears
        // them too, so a refresh before the first layout is laid out again at the real width.
        this.removeAllViews();
        layoutTags();
    }

    @Deprecated
    public interface TagClickListener {
        /**
         * tag click
         */
         void onTagClick(Tag tag, View v);
    }

    /**
     * tag index click listener
     */
    public interface TagIndexClickListener {
        void onTagIndexClick(View v, int index);
    }

    /**
     * Tag
     */
    public class Tag {
        /**
         * Caller-given id, separate from the view id that layoutTags assigns.
         */
        public int tagId = 0;
        public String text;
        public float textSize = 14;
        public int textColor;
        public boolean selected = false;
        public int selectedTextColor = Color.parseColor("#ffffff");

        /**
         * Radius of the default backgrounds; backgrounds built in layoutTags use the view's
         * cornerRadius instead.
         */
        public float cornerRadius = 80;

        public int borderColor = Color.parseColor("#dddddd");

        public int selectedBorderColor = Color.parseColor("#7440d8");

        public float drawablePadding;
        public Drawable leftDrawable;
        public Drawable rightDrawable;
        public Drawable background;
        public Drawable selectedBackground;

        /**
         * Field initializers run before this body, so borderColor and cornerRadius already hold
         * their defaults when the backgrounds are built; the view's drawables, padding and text
         * colour are read as they are at this moment.
         */
        public Tag(String text) {
            this.text = text;
            background = createDefaultBackground();
            selectedBackground = createSelectedBackground();
            drawablePadding = TagView.this.drawablePadding;
            leftDrawable = TagView.this.leftDrawable;
            rightDrawable = TagView.this.rightDrawable;
            textColor = TagView.this.textColor;
        }

        public Tag(int id, String text) {
            this(text);
            this.tagId = id;
        }

        public Tag(int id, String text, boolean selected) {
            this(id, text);
            this.selected = selected;
        }

        private Drawable createDefaultBackground() {
            return createBackground(Color.parseColor("#f3f4f5"), borderColor);
        }

        private Drawable createSelectedBackground() {
            return createBackground(Color.parseColor("#7440d8"), selectedBorderColor);
        }

        private Drawable createBackground(int backgroundColor, int borderColor) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(backgroundColor);
            gd.setCornerRadius(cornerRadius);
            gd.setStroke(1, borderColor);
            return gd;
        }

        /**
         * Same shape as createBackground but with the radius passed in; with the view's
         * cornerRadius left at 0 the corners are square.
         */
        private Drawable createRoundedBackground(int backgroundColor, int borderColor, float cornerRadius) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(backgroundColor);
            gd.setCornerRadius(cornerRadius);
            gd.setStroke(1, borderColor);
            return gd;
        }
    }

    /**
     * Truncates; example: 8 dp at density 2.75 gives 22.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }
}
