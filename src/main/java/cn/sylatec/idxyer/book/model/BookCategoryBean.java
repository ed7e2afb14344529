package cn.sylatec.idxyer.book.model;

import java.util.List;

/**
 * One category with a preview of its book names.
 */
public class BookCategoryBean {
    public int count;// 书籍数量
    public String name;// 分类名字
    public int subjectId;// 分类id
    public String image;// 分类图
    public List<String> bookNames;// 书名

}
