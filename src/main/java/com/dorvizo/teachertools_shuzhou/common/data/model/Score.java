package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * One question of a graded answer card as uploaded (JSON): its group, number, answer and score.
 */
public class Score {

    public String groupId;
    public String groupType;
    public String titleId;
    public String answer;
    public String score;
}
