/*
 * Pairs an article's content with its comments, held as the nested ArticleComments.Message type
 * rather than a whole ArticleComments; both start null until set.
 */
package cn.sylatec.idxyer.model;

public class ArticleInfo {

    private ArticleContent content;
    private ArticleComments.Message comments;

    public ArticleContent getContent() {
        return content;
    }

    public void setContent(ArticleContent content) {
        this.content = content;
    }

    public ArticleComments.Message getComments() {
        return comments;
    }

    public void setComments(ArticleComments.Message comments) {
        this.comments = comments;
    }
}
