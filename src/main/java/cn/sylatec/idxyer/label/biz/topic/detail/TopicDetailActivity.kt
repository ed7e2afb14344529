/*
 * Shows one topic: a collapsing header with the cover image, name, summary, follow and publish
 * buttons, and two tabs of topic posts below it. onCreate reads the topic id, creates the reusable
 * list fragment, wires the scroll listener and asks the presenter to load the topic. The presenter
 * later calls refreshViews, which binds the header from presenter.getTopicData() and only then
 * builds the pager. The follow callbacks and the publish result reread the same presenter data to
 * refresh the button and the list.
 */
package cn.sylatec.idxyer.label.biz.topic.detail

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.MenuRes
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import app.util2.ImageOptions
import util.AppPrefs
import app.util2.DensityUtils
import app.util2.StatusBarUtils

import app.image.NumberFormatter
import helper.ToastHelper

import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailShareDialog
import cn.sylatec.idxyer.post.biz.publish.PublishActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity

import com.module.common.annoation.Router

import analytics.AnalyticsTracker
import ui.ViewUtils
import image.ImageLoader
import account.UserManager
import cn.sylatec.idxyer.util.ToastUtil

import kotlinx.android.synthetic.main.activity_topic_detail.*

/**
 * Topic detail page.
 */
@Router(path = ["nativejump/topic"],
        paramAlias = ["id"],
        paramName = ["key_post_topic_id"], paramType = ["d"])
class TopicDetailActivity : BaseBindPresenterActivity<TopicDetailPresenter>(),
        TopicDetailContract.TopicDetailView {

    companion object {

        /**
         * Puts the id under the same extra key that onCreate reads, so this and the route
         * annotation reach the page the same way.
         */
        fun start(context: Context, topicId: Int) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("key_post_topic_id", topicId)
            context.startActivity(intent)
        }

    }

    // Matched by ordinal against the integer createPostStatus of the topic, so CLOSE=0, DISCUSS=1,
    // CASE=2 and reordering these constants changes which server value maps to which state.
    enum class CreatePostStatus {
        CLOSE, DISCUSS, CASE
    }

    private lateinit var pagerAdapter: TopicPagerAdapter
    // Created in onCreate and shared: the pager shows it as the second tab and onActivityResult
    // refreshes it after publishing.
    private lateinit var listFragment: TopicDetailListFragment
    private val tabTitles: MutableList<String> = ArrayList()

    // Tracks which toolbar style is applied so the scroll listener swaps icons, menu and status
    // bar only when crossing the threshold, not on every offset.
    var toolbarDark = false
    // Stays -1 when the launching intent has no id extra.
    var topicId: Int = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setLightIcons(this)
        setContentView(R.layout.activity_topic_detail)
        // Must be read before the fragment is created and before loadTopic, since both take this
        // id.
        topicId = intent.getIntExtra("key_post_topic_id", -1)
        listFragment = TopicDetailListFragment.newInstance(topicId, 1)
        setupToolbarMenu(R.menu.share_light_menu)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar_bar.setNavigationOnClickListener { onBackPressed() }

        collapsing_toolbar_layout.title = ""
        var actionBarHeight = 0
        val typedValue = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,
                    resources.displayMetrics)
        }
        // The measured action bar height is replaced here, so every threshold below uses a fixed
        // 100dp.
        actionBarHeight = DensityUtils.dpToPx(this, 100f)
        val toolbarHeight = actionBarHeight
        // The offset i is 0 with the header fully expanded and grows more negative as it
        // collapses. Example: app bar 800px, toolbarHeight 300px, rl_content 200px gives a
        // dark-toolbar threshold of -500+200 = -300 and a title threshold of -500.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            try {
                val toolbarHeights = -(app_bar_layout.height - toolbarHeight)
                if (i <= toolbarHeights + rl_content.height) {
                    if (!toolbarDark) {
                        toolbar_bar.navigationIcon = ContextCompat.getDrawable(this@TopicDetailActivity,
                                R.drawable.top_back)
                        setupToolbarMenu(R.menu.share_dark_menu)
                        StatusBarUtils.setDarkIcons(this@TopicDetailActivity)
                        toolbarDark = true
                    }
                } else {
                    if (toolbarDark) {
                        toolbar_bar.navigationIcon = ContextCompat.getDrawable(this@TopicDetailActivity,
                                R.drawable.top_back_white)
                        setupToolbarMenu(R.menu.share_light_menu)
                        StatusBarUtils.setLightIcons(this@TopicDetailActivity)
                        toolbarDark = false
                    }
                }
                if (i <= -(app_bar_layout.height - toolbarHeight)) {
                    // The collapsed title falls back to an empty string until topic data has
                    // loaded.
                    collapsing_toolbar_layout.title = presenter.getTopicData()?.item?.name
                            ?: ""
                    ViewUtils.show(iv_shadow)
                } else {
                    collapsing_toolbar_layout.title = ""
                    ViewUtils.hide(iv_shadow)
                }
                toolbar_bar.setBackgroundColor(applyAlpha(resources.getColor(R.color.color_ffffff),
                        Math.abs(1f * i) / (app_bar_layout.totalScrollRange - rl_content.measuredHeight  - view_line.measuredHeight)))
            } catch (e: Exception) {
            }
        })

        // The result arrives later through refreshViews and the other view callbacks.
        presenter.loadTopic(topicId)
    }

    fun isSwipeBackEnabled(): Boolean {
        return true
    }

    // Clears before inflating so that swapping between light and dark menus does not stack
    // duplicate items; the listener is set again each time and always reports the click as
    // handled.
    private fun setupToolbarMenu(@MenuRes menuRes: Int) {
        toolbar_bar.menu.clear()
        toolbar_bar.inflateMenu(menuRes)
        toolbar_bar.setOnMenuItemClickListener {
            it?.let {
                when (it.itemId) {
                    R.id.action_share -> shareTopic()
                }
            }
            return@setOnMenuItemClickListener true
        }
    }

    // Scales the colour's own alpha by a factor capped at 1. Example: 0xFFFFFFFF with 0.5 gives
    // alpha 127; with 2.0 the cap keeps it at 255.
    private fun applyAlpha(color: Int, alpha: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val aAlpha = Color.alpha(color)
        val fAlpha = if (alpha < 1) alpha else 1f
        val newAlpha = (aAlpha * fAlpha).toInt()
        return Color.argb(newAlpha, red, green, blue)
    }

    // Does nothing until topic data is loaded or when the topic has no share URL; the cover image
    // is expanded to a full URL through the image_url string resource.
    private fun shareTopic() {
        presenter.getTopicData()?.let {
            it.item?.let { topic ->
                if (!TextUtils.isEmpty(topic.shareUrl)) {
                    val shareDialog = DetailShareDialog.newShareDialogWithContent(3, topic.id,
                            topic.shareUrl, topic.name, topic.summary, 0, "",
                            getString(R.string.image_url, topic.coverImgURI))
                    shareDialog.show(supportFragmentManager, "TopicDetailActivity")
                }
            }
        }
    }

    // Header binding runs before the pager is built, so both read the same loaded topic.
    override fun refreshViews() {
        bindTopicDetail()
        setupViewPager()
    }

    // Skips everything while the presenter has no topic or the topic has no item.
    private fun bindTopicDetail() {
        presenter.getTopicData()?.let {
            it.item?.let { topic ->
                ViewUtils.show(constraint_topic_title)
                ImageLoader.with(this)
                        .asBitmap()
                        .load(getString(R.string.image_url, topic.coverImgURI))
                        .transform(ImageOptions.roundedCorners(this, 4))
                        .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                                iv_topic_avatar.setImageBitmap(resource)
                                // Derives the header tint from the loaded cover; only runs when
                                // Palette finds more than one swatch, and uses the first one after
                                // clamping.
                                android.support.v7.graphics.Palette.from(resource).maximumColorCount(3).generate(object : android.support.v7.graphics.Palette.PaletteAsyncListener {
                                    override fun onGenerated(palette: android.support.v7.graphics.Palette?) {
                                        if(palette != null && palette.swatches.size>1){
                                            val swatch = palette.swatches[0]
                                            // ValueAnimator.ofArgb exists only from Lollipop on;
                                            // older devices set the clamped colour directly with
                                            // no animation.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                val valueAnimator = ValueAnimator.ofArgb(clampColor(swatch.rgb))
                                                valueAnimator.addUpdateListener { animation -> constraint_topic_title.setBackgroundColor(animation.animatedValue as Int) }
                                                valueAnimator.duration = 1000
                                                valueAnimator.interpolator = AccelerateInterpolator()
                                                valueAnimator.start()
                                            } else {
                                                constraint_topic_title.setBackgroundColor(clampColor(swatch.rgb))
                                            }
                                        }
                                    }
                                })
                            }
                        })
                tv_topic_name.text = topic.name
                tv_topic_content.text = topic.summary
                item_edit_post_fb.setImageResource(R.drawable.sendpost_write)
                // Values outside the three ordinals match no branch, leaving the publish button
                // and badge as the layout had them.
                topic.createPostStatus.let {
                    when (topic.createPostStatus) {
                        CreatePostStatus.CLOSE.ordinal -> {
                            ViewUtils.hide(item_edit_post_fb)
                            bbs_topic_discussing.setBackgroundResource(R.drawable.tips_close)
                        }
                        CreatePostStatus.DISCUSS.ordinal -> {
                            ViewUtils.show(item_edit_post_fb)
                            setupPublishButton(CreatePostStatus.DISCUSS.ordinal)
                        }
                        CreatePostStatus.CASE.ordinal -> {
                            ViewUtils.show(item_edit_post_fb)
                            setupPublishButton(CreatePostStatus.CASE.ordinal)
                        }
                    }
                }
                // For open topics the badge shows the hot background only when the topic is hot
                // and is hidden otherwise; closed topics keep the close background set above.
                if (topic.createPostStatus != CreatePostStatus.CLOSE.ordinal) {
                    if (topic.hot) {
                        bbs_topic_discussing.setBackgroundResource(R.drawable.tips_hot)
                    } else {
                        ViewUtils.hide(bbs_topic_discussing)
                    }
                }


                tv_topic_fllow.text = String.format(getString(R.string.label_topic_post_fllow_count),
                        NumberFormatter.format(topic.reads),
                        NumberFormatter.format(topic.followAmount))

                // Also called from onFollowSuccess and onFollowCancelled, so the button always
                // reflects the followed flag held by the presenter.
                updateFollowButton()
                item_follow_tv.setOnClickListener {
                    // Logged-out users go to login instead; the presenter toggles the follow state
                    // and reports back through the follow callbacks.
                    if (!UserManager.getInstance().isLogin()) {
                        SSOLoginActivity.start(this)
                    } else {
                        presenter.toggleFollow()
                    }
                }
            }
        }

    }

    // Color.rgb returns a fully opaque colour, so any alpha from the swatch is dropped.
    private fun clampColor(color: Int): Int {
        return Color.rgb(clampChannel(Color.red(color)),
                clampChannel(Color.green(color)),
                clampChannel(Color.blue(color)))
    }


    // Keeps each channel within 20..210 so the header never turns pure white or black. Example:
    // 230 becomes 210, 5 becomes 20, 100 stays 100.
    private fun clampChannel(channel: Int): Int {
        if (channel > 210) {
            return 210
        } else if (channel < 20) {
            return 20
        }
        return channel
    }

    /**
     * 发帖
     */
    private fun setupPublishButton(createPostStatus: Int) {
        item_edit_post_fb.setOnClickListener {
            if (!UserManager.getInstance().isLogin()) {
                SSOLoginActivity.start(this)
            } else {
                // Publishing is refused with a toast only when the stored balance is exactly zero
                // and the user is not verified; either condition alone lets it through.
                if ((AppPrefs.getBalance() == 0f) && !AppPrefs.isVerified()) {
                    ToastHelper.show(this, R.string.post_failure_tip, 2)
                } else {
                    val intent = Intent()
                    intent.setClass(this, PublishActivity::class.java)
                    intent.putExtra("key_type", 1)
                    // Prefills the title with the topic name between hash marks, for example
                    // "#Cardiology#", or "##" when no name is loaded.
                    intent.putExtra("key_title",
                            "#${presenter.getTopicData()?.item?.name.orEmpty()}#")
                    intent.putExtra("key_channel_id",
                            presenter.getTopicData()?.item?.id)
                    // Writes onto this activity's own intent, not the PublishActivity intent built
                    // above.
                    this@TopicDetailActivity.intent.putExtra("key_source", 11)
                    // Request code 1 is not checked when the result comes back.
                    startActivityForResult(intent, 1)
                    AnalyticsTracker.track("app_e_fatie",
                            "app_p_topic_content")
                            .send()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the shared list for every result, whatever the request or result code,
        // including a cancelled publish.
        listFragment.refreshList()
    }

    override fun onFollowSuccess() {
        updateFollowButton()
        ToastUtil.show(this, R.string.follow_success)
    }

    override fun onFollowCancelled() {
        updateFollowButton()
        ToastUtil.show(this, R.string.follow_cancel_success)
    }

    private fun updateFollowButton() {
        presenter.getTopicData()?.item?.let {
            if (it.followed) {
                item_follow_tv.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
                item_follow_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                item_follow_tv.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                item_follow_tv.text = getString(R.string.already_followed)
            } else {
                item_follow_tv.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff))
                item_follow_tv.text = getString(R.string.follow)
                item_follow_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                item_follow_tv.setBackgroundResource(R.drawable.bg_7c5dc7_15)
            }
        }
    }

    // Tab titles are appended here, so getCount and getPageTitle depend on this running before the
    // adapter is queried.
    private fun setupViewPager() {
        tabTitles.add("最热")
        tabTitles.add("最新")
        user_topic_pager.offscreenPageLimit = 2
        pagerAdapter = TopicPagerAdapter(supportFragmentManager)
        user_topic_pager.adapter = pagerAdapter
        tabs.setupWithViewPager(user_topic_pager)
        setupTabMargins()
    }

    private fun setupTabMargins() {
        // Centres each tab in half the screen width. Example: 1080px screen and a 120px measured
        // title give (540-120)/2 = 210px on each side, so a tab spans 120+420 = 540px.
        val margin = (DensityUtils.getScreenWidth(this) / 2 - measureTabTitleWidth()) / 2
        val tabStrip = tabs.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val params = tabStrip.getChildAt(i).layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
        }
    }

    // Measures only the first title at 15dp and adds 30px of padding; both titles are two
    // characters, so one width is used for every tab.
    private fun measureTabTitleWidth(): Int {
        val textPaint = TextPaint()
        textPaint.textSize = DensityUtils.dpToPx(this, 15f).toFloat()
        return textPaint.measureText("最热").toInt() + 30
    }

    // Paired with end in onPause so each visible stretch of the page is tracked under the topic
    // id.
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.track("app_p_topic_content")
                .withParam(topicId.toString())
                .start()
    }

    override fun onPause() {
        super.onPause()
        AnalyticsTracker.track("app_p_topic_content")
                .withParam(topicId.toString())
                .end()
    }

    // Inner so it can read tabTitles, topicId and listFragment from the activity.
    private inner class TopicPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        /**
         * Position 0 gets a fresh list fragment built with 2, while position 1 returns the shared
         * fragment built with 1 that publishing refreshes; other positions return null.
         */
        override fun getItem(position: Int): Fragment? {
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment = TopicDetailListFragment.newInstance(
                        topicId, 2)
                1 -> fragment = listFragment
            }
            return fragment

        }

        override fun getCount(): Int {
            return tabTitles.size
        }

    }
}
