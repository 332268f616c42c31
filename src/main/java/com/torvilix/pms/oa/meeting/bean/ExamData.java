/*
 * Mutable holder for one exam question: its text, options, correct answer, score, order and type,
 * the answer a test-taker gave, and record metadata. Fields are read and written only through
 * plain getters and setters, and no method checks or converts a value. The one piece of logic is
 * toString, which builds a small JSON-like object from just three fields and puts every value in
 * double quotes.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.util.List;

public class ExamData {
    /**
     * Kept as a String, while operateTime is a long; the class never converts one form to the
     * other.
     */
    private String createTime;//创建时间
    private String questionUserAnswer;//考生的答案

    private String abilityName;
    private int abilityType;
    private int creator;
    private String deleteFlag;
    private String id;
    /**
     * Primitive long, so it reads 0 until set, while the String fields read null.
     */
    private long operateTime;
    private int operator;
    /**
     * The list reference is stored and returned as is, so changes the caller makes to that list
     * later show through getOption.
     */
    private List<String> option;//选项
    private String questionAnswer;//题目正确答案
    private String questionContent;//题目
    private int questionOrder;//题序号
    private int questionScore;//题目分数
    private int questionType;//题型

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getQuestionUserAnswer() {
        return questionUserAnswer;
    }

    public void setQuestionUserAnswer(String questionUserAnswer) {
        this.questionUserAnswer = questionUserAnswer;
    }

    public List<String> getOption() {
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }
    public String getAbilityName() {
        return abilityName;
    }

    public void setAbilityType(int abilityType) {
        this.abilityType = abilityType;
    }
    public int getAbilityType() {
        return abilityType;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }
    public int getCreator() {
        return creator;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
    public long getOperateTime() {
        return operateTime;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }
    public int getOperator() {
        return operator;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }
    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }
    public int getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionScore(int questionScore) {
        this.questionScore = questionScore;
    }
    public int getQuestionScore() {
        return questionScore;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
    public int getQuestionType() {
        return questionType;
    }

    @Override
    public String toString() {
        // Values are joined as they are, so a null id becomes "null" inside quotes, and any quote
        // in a value is copied unchanged.
        String id = "\"" + this.id + "\"";
        // The int score is emitted as a quoted string, so a score of 5 gives "5" and not 5.
        String questionScore = "\"" + this.questionScore + "\"";
        String questionUserAnswer = "\"" + this.questionUserAnswer + "\"";
        // Example: id "q1", score 5, answer "A" gives
        // {"id":"q1","score":"5","questionUserAnswer":"A"}; the score key is "score", and the
        // other fields, such as questionAnswer, are left out.
        return "{\"id\":" + id +
                ",\"score\":" + questionScore +
                ",\"questionUserAnswer\":" + questionUserAnswer +
                '}';
    }
}
