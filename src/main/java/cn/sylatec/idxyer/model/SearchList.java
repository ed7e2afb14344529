package cn.sylatec.idxyer.model;

import java.util.List;

import cn.sylatec.core.model.BaseState;

/**
 * 搜索结果列表（帖子、资讯、指南），分页信息在 BaseState 的 pageBean 里
 */
public class SearchList extends BaseState {

    private List<SearchListItem> items;

    public List<SearchListItem> getItems() {
        return items;
    }

    public void setItems(List<SearchListItem> items) {
        this.items = items;
    }

    /**
     * 一条搜索结果；带 HighLight 的字段是服务端用 em 标出关键词的文本
     */
    public static class SearchListItem {

        private long id;
        private String title;
        private String titleHighLight;
        private String content;
        private String contentHighLight;
        private String url;
        private int boardId;
        private String boardName;
        private int reply;
        private int votes;
        private long createTime;
        private String strategy;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleHighLight() {
            return titleHighLight;
        }

        public void setTitleHighLight(String titleHighLight) {
            this.titleHighLight = titleHighLight;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentHighLight() {
            return contentHighLight;
        }

        public void setContentHighLight(String contentHighLight) {
            this.contentHighLight = contentHighLight;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getBoardId() {
            return boardId;
        }

        public void setBoardId(int boardId) {
            this.boardId = boardId;
        }

        public String getBoardName() {
            return boardName;
        }

        public void setBoardName(String boardName) {
            this.boardName = boardName;
        }

        public int getReply() {
            return reply;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getStrategy() {
            return strategy;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }
    }
}
