/*
 * Holds one recommendation response as a mutable bean: a status code, lists of large and small
 * recommendation entries, a single teacher recommendation and a category list. Each field is
 * exposed through a plain getter and setter with no checks or copying.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class Recommend {

    /**
     * 状态码
     */
    private int status;
    /**
     * 大的推荐内容
     */
    private List<RecommendBig> recommend_big;

    /**
     * 小的推荐内容
     */
    private List<RecommendSmall> recommend_small;

    /**
     * 师资推荐
     */

    private RecommendTeacher recommend_teacher;

    /**
     * Category entries of the response; like the other reference fields, this stays null until its
     * setter is called.
     */
    private List<Recommend_Category> category;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RecommendBig> getRecommend_big() {
        return recommend_big;
    }

    public void setRecommend_big(List<RecommendBig> recommend_big) {
        this.recommend_big = recommend_big;
    }

    public List<RecommendSmall> getRecommend_small() {
        return recommend_small;
    }

    public void setRecommend_small(List<RecommendSmall> recommend_small) {
        this.recommend_small = recommend_small;
    }

    public RecommendTeacher getRecommend_teacher() {
        return recommend_teacher;
    }

    public void setRecommend_teacher(RecommendTeacher recommend_teacher) {
        this.recommend_teacher = recommend_teacher;
    }

    public List<Recommend_Category> getCategory() {
        return category;
    }

    public void setCategory(List<Recommend_Category> category) {
        this.category = category;
    }
}
