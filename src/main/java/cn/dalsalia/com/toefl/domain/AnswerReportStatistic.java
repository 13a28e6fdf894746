/*
 * Serializable summary of one answer report: totals, accuracy and time as display strings, the
 * time also in whole seconds for sorting, and a breakdown list of per-question-type
 * AnswerReportStatisticType entries.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题报告的实体类 ......
 */
public class AnswerReportStatistic implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String mStudyType; // 完成  ReDo
    private String mStudyTypeE; // Complete   Redo
    private String mTime;  //用时
    private String mAnswerCount; // 回答问题
    private String mCount; // 共总问题
    private String mAccuracy; // 正确率
    private String mRightCount; // 回答正确的数量
    /**
     * The only numeric field; mTime is a separate string, and nothing here keeps the two in step.
     */
    private int mUseTime; // 做这道题的时间 秒为单位 为了排序的时候使用问题
    /**
     * Starts as an empty list, so getmTypes returns a usable list on a new object; setmTypes
     * replaces the reference, and a null passed there is kept.
     */
    private List<AnswerReportStatisticType> mTypes = new ArrayList<AnswerReportStatisticType>();

    public String getmStudyType() {
        return mStudyType;
    }
    public void setmStudyType(String mStudyType) {
        this.mStudyType = mStudyType;
    }
    public String getmTime() {
        return mTime;
    }
    public void setmTime(String mTime) {
        this.mTime = mTime;
    }
    public String getmAnswerCount() {
        return mAnswerCount;
    }
    public void setmAnswerCount(String mAnswerCount) {
        this.mAnswerCount = mAnswerCount;
    }
    public String getmCount() {
        return mCount;
    }
    public void setmCount(String mCount) {
        this.mCount = mCount;
    }
    public String getmAccuracy() {
        return mAccuracy;
    }
    public void setmAccuracy(String mAccuracy) {
        this.mAccuracy = mAccuracy;
    }
    public void setmTypes(List<AnswerReportStatisticType> mTypes) {
        this.mTypes = mTypes;
    }
    /**
     * Returns the held list itself, so additions by the caller change this report.
     */
    public List<AnswerReportStatisticType> getmTypes() {
        return mTypes;
    }
    public String getmRightCount() {
        return mRightCount;
    }
    public void setmRightCount(String mRightCount) {
        this.mRightCount = mRightCount;
    }
    public String getmStudyTypeE() {
        return mStudyTypeE;
    }
    public void setmStudyTypeE(String mStudyTypeE) {
        this.mStudyTypeE = mStudyTypeE;
    }
    public int getmUseTime() {
        return mUseTime;
    }
    public void setmUseTime(int mUseTime) {
        this.mUseTime = mUseTime;
    }
}
