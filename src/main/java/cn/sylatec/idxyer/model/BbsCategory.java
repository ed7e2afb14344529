package cn.sylatec.idxyer.model;

import java.util.List;

/**
 * 论坛版块分类，boards 为该分类下的版块
 */
public class BbsCategory {

    private int id;
    private int t_id;
    private int pos;
    private String title;
    private String shortTitle;
    private boolean clinical;
    private List<BbsBoard> boards;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public boolean isClinical() {
        return clinical;
    }

    public void setClinical(boolean clinical) {
        this.clinical = clinical;
    }

    public List<BbsBoard> getBoards() {
        return boards;
    }

    public void setBoards(List<BbsBoard> boards) {
        this.boards = boards;
    }
}
