package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An answer-card exam, parsed from its XML (kept in examBody): groups of questions, each question
 * with its shown number, right answer and score.
 */
public class ExamBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String examBody;
    public String examId;
    public String examName;
    public String examBookName;
    public String examType;
    public ArrayList<Group> allGroup;

    public static class Group implements Serializable {

        private static final long serialVersionUID = 1L;

        public String id;
        public String groupType;
        public ArrayList<Choose> chooseList;
    }

    public static class Choose implements Serializable {

        private static final long serialVersionUID = 1L;

        public String choose_id;
        public String showId;
        public String answer;
        public String score;
    }
}
