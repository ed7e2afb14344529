/*
 * Shows a list of upcoming activities and live sessions as fixed-height cards. Each
 * ActivityViewHolder fills its card from a DataListBean, sets a click that opens the item's URL,
 * and sends exposure events on every bind. A live item that starts within a day gets an
 * ActivityCountDownTimer, which rewrites the status text on each tick. When the timer finishes, it
 * asks the adapter to rebind that position so the item moves to its next state. Running timers are
 * also stored in the adapter's countDownTimers map, so the owner can stop them all through
 * cancelTimers.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.gone
import app.util.invisible
import app.util.loadCircle
import app.util.setLeftDrawable
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.TimeFormatter
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util3.DateUtil
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.DataListBean
import java.util.Date

class RecentActivityAdapter(private val dataList: List<DataListBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the timer started by each holder, keyed by the hash code of that holder's status
     * TextView. A holder that starts a new countdown therefore replaces its own entry instead of
     * adding a second one.
     */
    private val countDownTimers: SparseArray<CountDownTimer2> = SparseArray()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ActivityViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * 创建viewHolder
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_openclass_recent_activity_child, parent, false)
        return ActivityViewHolder(itemView)
    }

    /**
     * 绑定item
     */
    fun bindViewHolder(holder: ActivityViewHolder, position: Int) {
        // A null dataList never reaches here because the count is then zero. A null element is
        // passed on, and bind skips filling the views for it.
        holder.bind(dataList?.get(position), position)
    }

    /**
     * 取消所有CountDownTime
     */
    fun cancelTimers() {
        // Walks every stored timer by key index and cancels it; the entries stay in the map
        // afterwards.
        if (countDownTimers != null) {
            for (i in 0 until countDownTimers.size()) {
                val countDownTimer = countDownTimers[countDownTimers.keyAt(i)]
                countDownTimer?.cancel()
            }
        }
    }

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The timer owned by this holder, kept so that a rebind after recycling can cancel the
         * previous countdown before starting another.
         */
        private var countDownTimer: CountDownTimer2? = null

        init {
            val recentActivityItemHeight = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_143)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recentActivityItemHeight)
            //只有一个直播的情况下 居中显示
            if (itemCount > 1) {
                val itemWidth = (0.88 * DensityUtils.getScreenWidth(itemView.context)).toInt()
                params.width = itemWidth
                params.leftMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            } else {
                params.leftMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_4)
                params.rightMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            }
            params.bottomMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_12)

            itemView.layoutParams = params
        }

        fun bind(itemDataListBean: DataListBean?, dataPosition: Int) {

            /**
             * 数据项显示
             */
            if (itemDataListBean != null) {

                val activityBlockInfo = itemDataListBean.activityBlockInfo
                if (activityBlockInfo != null) {

                    //活动标题
                    itemView.findViewById<TextView>(R.id.recent_activity_title_tv).apply {
                        text = activityBlockInfo.title
                    }

                    //活动描述
                    itemView.findViewById<TextView>(R.id.recent_activity_intro_tv).apply {
                        text = itemDataListBean.intro
                    }

                    //活动图片
                    itemView.findViewById<CircleImageView>(R.id.activity_iv).loadCircle(activityBlockInfo.listPic)

                    //if判断 显示活动还是直播
                    if (activityBlockInfo.courseType == 4 || activityBlockInfo.courseType == 8) {

                        //隐藏跟直播无关的布局
                        itemView.findViewById<TextView>(R.id.activity_literature_price_tv).apply {
                            invisible()
                        }
                        itemView.findViewById<TextView>(R.id.activity_literature_discount_tv).apply {
                            invisible()
                        }

                        //活动限制名额
                        val num = activityBlockInfo.num

                        //活动开始时间
                        val startTime = activityBlockInfo.startTime
                        val currentTime = System.currentTimeMillis()
                        // Milliseconds until the start. A missing startTime gives 0, and a start
                        // already past gives a negative value; both fall through to the live
                        // branch.
                        val mLeaveTime = (startTime ?: currentTime) - currentTime

                        //直播展示
                        itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                            visible()
                        }

                        when {
                            //已结束
                            activityBlockInfo.liveStatus == 1 -> {
                                //活动状态展示
                                itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                                    setLeftDrawable(R.drawable.not_live_end)
                                    text = ""
                                    setTextColorRes(R.color.color_cccccc)
                                }

                                // Only courseType 4 shows the seat count here; type 8 clears it.
                                if (activityBlockInfo.courseType == 4) {
                                    itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                        setTextOrEmpty(num.toString())
                                    }

                                } else {
                                    itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                        setTextOrEmpty("")
                                    }
                                }
                            }

                            //预告
                            mLeaveTime > 86400000L -> {
                                //活动日期展示
                                val timeStr = TimeFormatter.formatDate(Date(startTime ?: currentTime), "")

                                itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                                    setTextOrEmpty("$timeStr")
                                    setTextColorRes(R.color.color_63c8a4)
                                    setLeftDrawable(R.drawable.not_live)
                                }

                                itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                    setTextOrEmpty(num.toString())
                                }
                            }

                            //一天内开始，倒计时
                            mLeaveTime in 1..(86400000L - 1) -> {
                                itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                                    setLeftDrawable(R.drawable.not_live)
                                    setTextColorRes(R.color.color_63c8a4)
                                }

                                itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                    setTextOrEmpty(num.toString())
                                }

                                //距开始还剩时间
                                countDownTimer?.let {
                                    // The countdown from an earlier bind of this recycled holder
                                    // must stop, or it would keep writing another item's time into
                                    // this status view.
                                    it.cancel()
                                }
                                countDownTimer = null
                                countDownTimer = ActivityCountDownTimer(mLeaveTime, mLeaveTime, 1000, itemDataListBean, dataPosition)
                                countDownTimer?.start()
                                // Registered in the adapter map so cancelTimers can reach it. The
                                // key comes from the same view each time, so this holder's older
                                // entry is overwritten.
                                countDownTimers?.put(itemView.findViewById<TextView>(R.id.activity_live_status_tv).hashCode(), countDownTimer)
                            }

                            //直播中
                            else -> {
                                //活动状态展示
                                itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                                    setLeftDrawable(R.drawable.live_broadcast)
                                    text = ""
                                    setTextColorRes(R.color.color_7c5dc7)
                                }

                                if (activityBlockInfo.courseType == 4) {
                                    itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                        setTextOrEmpty(num.toString())
                                    }
                                } else {
                                    itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                                        setTextOrEmpty(num.toString())
                                    }
                                }
                            }
                        }

                    } else {

                        //隐藏跟直播有关的布局
                        itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                            invisible()
                        }

                        //展示跟活动有关的布局
                        itemView.findViewById<TextView>(R.id.activity_literature_price_tv).apply {
                            visible()
                        }

                        // Shows the current price with its leading part at 70% size. If an
                        // activity discount exists, the price is written again below using the
                        // activity price, which replaces this one.
                        SpanBuilder.create("")
                                .append("")
                                .relativeSize(0.7f)
                                .append(activityBlockInfo.currentPriceYuan)
                                .into(itemView.findViewById<TextView>(R.id.activity_literature_price_tv))

                        itemView.findViewById<TextView>(R.id.activity_num_tv).apply {
                            setTextOrEmpty(activityBlockInfo.num.toString())
                        }

                        val activityInfo = activityBlockInfo.activityInfo
                        if (activityInfo != null) {
                            itemView.findViewById<TextView>(R.id.activity_literature_discount_tv).apply {
                                visible()
                            }
                            itemView.findViewById<TextView>(R.id.activity_literature_discount_tv).apply {
                                setTextOrEmpty(activityInfo.activityName)
                            }
                            val mCurrentPrice = activityInfo.activityPriceYuan
                            SpanBuilder.create("")
                                    .append("")
                                    .relativeSize(0.7f)
                                    .append(mCurrentPrice)
                                    .into(itemView.findViewById<TextView>(R.id.activity_literature_price_tv))
                        } else {
                            // Without an activity discount the label is removed from the layout
                            // entirely, not just hidden.
                            itemView.findViewById<TextView>(R.id.activity_literature_discount_tv).apply {
                                gone()
                            }
                        }
                    }
                }
            }

            /**
             * 点击事件设置
             */
            itemView.setOnClickListener {
                // These values are read at click time from the item captured by this bind.
                val activityBlockInfo = itemDataListBean?.activityBlockInfo
                val url = itemDataListBean?.url
                //跳转
                if (activityBlockInfo != null && url != null) {
                    // Non-live items get tracking query parameters appended: location 11, the path
                    // label and the position. Live items open the URL unchanged. The click event
                    // is sent only when both the block info and the URL exist.
                    if (activityBlockInfo.courseType != 4 && activityBlockInfo.courseType != 8) {
                        UrlJumper.openSchemeUrl(itemView.context, "$url?location=11&path=首页-近期活动&pos=$dataPosition")
                    } else {
                        UrlJumper.openSchemeUrl(itemView.context, url)
                    }

                    PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_home")
                            .setDataParam(activityBlockInfo.log.dataParam)
                            .setEventValue("")
                            .setParams(mapOf("classType" to activityBlockInfo.log.dataType,
                                    "url" to url))
                            .track()
                }
            }

            /**
             * 曝光事件
             */
            val type = UrlMatcher.getContentType(itemDataListBean?.url)
            // Type and id come from the item URL and feed two exposure events sent on every bind.
            // Any rebind, including one after a countdown finishes, sends them again.
            val id = UrlMatcher.getContentId(itemDataListBean?.url)

            PageEvent.newBuilder("app_e_openclass_expose", "")
                    .setDataParam(id)
                    .setParams(mapOf("classType" to type,
                            "location" to 11))
                    .track()

            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .setParams(mapOf("path" to "首页-近期活动",
                            "classType" to type,
                            "classid" to id,
                            "pos" to dataPosition
                    ))
                    .track()
        }

        /**
         * 直播刷新时间显示
         */
        inner class ActivityCountDownTimer(millisLeft: Long, millisInFuture: Long, countDownInterval: Long, val mData: DataListBean?, val dataPosition: Int) : CountDownTimer2(millisInFuture, countDownInterval) {

            /**
             * Runs every countDownInterval (1000 ms as started above) and rewrites the status text
             * with the remaining time formatted as a duration. The cast to Int holds the
             * under-one-day range this timer starts with.
             */
            override fun onTick(millisUntilFinished: Long) {
                itemView.findViewById<TextView>(R.id.activity_live_status_tv).apply {
                    setTextOrEmpty("${DateUtil.formatDurationChineseMs(millisUntilFinished.toInt())}")
                }
            }

            override fun onFinish() {
                // Rebinding this position rereads the current time, so the item leaves the
                // countdown branch and normally shows as live.
                this@RecentActivityAdapter.notifyItemChanged(dataPosition)
            }
        }
    }
}
