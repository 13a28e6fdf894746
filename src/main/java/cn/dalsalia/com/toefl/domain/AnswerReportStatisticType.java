/*
 * Serializable per-question-type line of an answer report, holding the type name, time and
 * accuracy as strings and the answered, total and correct counts as ints.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

/**
 * 做这道题目的类型
 */
public class AnswerReportStatisticType implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String mQuestionType;
    private String mTime;
    /**
     * Accuracy is kept as preformatted text; it is not computed from mRightCount and mCount here.
     */
    private String mAccuracy;
    /**
     * Counts are ints here, whereas AnswerReportStatistic keeps its totals as strings.
     */
    private int mAnswerCount;
    private int mCount;
    private int mRightCount;
    public String getmQuestionType() {
        return mQuestionType;
    }
    public void setmQuestionType(String mQuestionType) {
        this.mQuestionType = mQuestionType;
    }
    public String getmTime() {
        return mTime;
    }
    public void setmTime(String mTime) {
        this.mTime = mTime;
    }
    public String getmAccuracy() {
        return mAccuracy;
    }
    public void setmAccuracy(String mAccuracy) {
        this.mAccuracy = mAccuracy;
    }
    public int getmAnswerCount() {
        return mAnswerCount;
    }
    public void setmAnswerCount(int mAnswerCount) {
        this.mAnswerCount = mAnswerCount;
    }
    public int getmCount() {
        return mCount;
    }
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }
    public int getmRightCount() {
        return mRightCount;
    }
    public void setmRightCount(int mRightCount) {
        this.mRightCount = mRightCount;
    }
}
