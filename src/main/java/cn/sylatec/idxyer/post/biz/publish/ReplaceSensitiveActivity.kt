package cn.sylatec.idxyer.post.biz.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.SensitiveWord
import cn.sylatec.idxyer.post.data.model.SensitiveWordItem
import cn.sylatec.idxyer.post.data.model.WordCheckResult

/**
 * 替换敏感词: one row for each sensitive word the editor found ("words"), each with its
 * replacement. 完成 has the server check the replacements; one that is itself refused is flagged
 * on its rows, else the editor gets them back ("replaceList") to put into the text.
 */
class ReplaceSensitiveActivity : BaseBindPresenterActivity<WordCheckPresenter>(), WordCheckView,
        SensitiveWordAdapter.WordListener {

    private val words = ArrayList<SensitiveWord>()
    private lateinit var adapter: SensitiveWordAdapter
    private lateinit var doneView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_sensitive)
        setToolbarTitle(R.string.replace_sensitive_title)
        intent.getParcelableArrayListExtra<SensitiveWord>("words")?.let { words.addAll(it) }
        adapter = SensitiveWordAdapter(words)
        adapter.listener = this
        val list = findViewById<RecyclerView>(R.id.replace_sensitive_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        doneView = findViewById(R.id.replace_sensitive_done)
        doneView.setOnClickListener { onDone() }
    }

    private fun onDone() {
        if (words.any { it.replaceWord.isNullOrBlank() }) {
            ToastUtils2.show(this, R.string.replace_sensitive_empty)
            return
        }
        doneView.isEnabled = false
        presenter.checkWords(words.joinToString(",") { it.replaceWord ?: "" })
    }

    override fun onWordChanged(replaceWord: String?) {
        // An edited replacement is checked again on 完成.
        words.filter { it.replaceWord == replaceWord }.forEach { it.allowed = true }
    }

    override fun showCheckResults(list: List<WordCheckResult>) {
        doneView.isEnabled = true
        val refused = list.filter { !it.pass }
        if (refused.isNotEmpty()) {
            refused.forEach { adapter.markWordDisallowed(it.keyword, getString(R.string.replace_sensitive_refused, it.keyword)) }
            adapter.notifyDataSetChanged()
            return
        }
        val result = ArrayList<SensitiveWordItem>()
        words.forEachIndexed { index, word ->
            val item = SensitiveWordItem()
            item.position = index
            item.word = word.word
            item.replaceWord = word.replaceWord ?: ""
            result.add(item)
        }
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("replaceList", result))
        finish()
    }

    override fun showCheckError(errorMsg: String) {
        doneView.isEnabled = true
        ToastUtils2.show(this, if (errorMsg.isEmpty()) getString(R.string.replace_sensitive_failed) else errorMsg)
    }
}
