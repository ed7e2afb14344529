package app.board.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import app.util2.UrlJumper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.JobPosition

/**
 * One job offer in a board's recruit tab: the position, pay, place, experience and grade, and the
 * employer; a tap opens the offer's page.
 */
class JobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(R.id.board_job_name_tv)
    private val salaryView: TextView = itemView.findViewById(R.id.board_job_salary_tv)
    private val requirementView: TextView = itemView.findViewById(R.id.board_job_requirement_tv)
    private val employerView: TextView = itemView.findViewById(R.id.board_job_employer_tv)
    private val logoView: ImageView = itemView.findViewById(R.id.board_job_logo_iv)

    fun bindJob(job: JobPosition) {
        nameView.text = job.name
        salaryView.text = job.salaryText
        requirementView.text = listOf(job.locationText, job.jobYearText, job.gradeText)
                .filter { it.isNotEmpty() }.joinToString(" | ")
        employerView.text = job.entName
        logoView.loadRound(job.entLogo, 4)
        itemView.setOnClickListener { UrlJumper.openUrl(itemView.context, job.h5Link) }
    }
}
