/*
 * Turns an exam described as an XML string into an ExamBean by walking it once with a pull parser.
 * Exam-level tags are copied straight into the bean. A group or choice is filled while it is open
 * and added to its parent list only at its end tag, so the current group, choice and inChoose flag
 * are state shared between the start-tag and end-tag branches. Any exception ends the walk.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import android.util.Xml;

import com.dorvizo.teachertools_shuzhou.common.data.model.ExamBean;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AnswerCardExamInfoResult extends MyJsonResult {
	
	private String isCardExam;
	private String exam;

	public String getIsCardExam() {
		return isCardExam;
	}

	public void setIsCardExam(String isCardExam) {
		this.isCardExam = isCardExam;
	}

	public String getExam() {
		return exam;
	}

	public void setExam(String exam) {
		this.exam = exam;
	}

	/**
	 * Always returns a new bean; on a parse error it holds whatever was read before the failure.
	 */
	public ExamBean decodeXml(String examBodyStr) {
		ExamBean entity = new ExamBean();
		try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(examBodyStr));
            int event = xmlPullParser.getEventType();
            
            entity.examBody = examBodyStr;
            
            // inChoose is true only between a choose start and end tag; it decides whether an id tag
            // belongs to the current choose or the current group.
            boolean inChoose = false; 
            ExamBean.Group group = null;
            ExamBean.Choose choose = null;
            while(event != XmlPullParser.END_DOCUMENT){
                    // getName is null for text and document events; comparing against the literal
                    // first keeps those from matching any branch.
                    String nodeName = xmlPullParser.getName();
                    switch(event){
                    case XmlPullParser.START_TAG:{
                    	if("examId".equals(nodeName)){
                    		// nextText leaves the parser on this element's END_TAG, so the next()
                    		// below steps past it and leaf end tags never reach the END_TAG case.
                    		entity.examId = xmlPullParser.nextText();
                    	}else if("examName".equals(nodeName)){
                    		entity.examName = xmlPullParser.nextText();
                    	}else if("examBookName".equals(nodeName)){
                    		entity.examBookName = xmlPullParser.nextText();
                    	}else if("examType".equals(nodeName)){
                    		entity.examType = xmlPullParser.nextText();
                    	}else if("groupList".equals(nodeName)){
                    		entity.allGroup = new ArrayList<ExamBean.Group>();
                    	}else if("group".equals(nodeName)){
                    		group = new ExamBean.Group();
                    	}else if("id".equals(nodeName)){
                    		// Example: in <group><id>7</id><chooseList><choose><id>3</id>, 7 lands
                    		// in group.id and 3 in choose.choose_id.
                    		if(inChoose){
                    			choose.choose_id = xmlPullParser.nextText();
                    		}else{
                    			group.id = xmlPullParser.nextText();
                    		}
                    	}else if("groupType".equals(nodeName)){
                    		group.groupType = xmlPullParser.nextText();
                    	}else if("chooseList".equals(nodeName)){
                    		group.chooseList = new ArrayList<ExamBean.Choose>();
                    	}else if("choose".equals(nodeName)){
                    		inChoose = true;
                        choose = new ExamBean.Choose();
                    	}else if("showId".equals(nodeName)){
                    		choose.showId = xmlPullParser.nextText();
                    	}else if("answer".equals(nodeName)){
                    		choose.answer = xmlPullParser.nextText();
                    	}else if("score".equals(nodeName)){
                    		choose.score = xmlPullParser.nextText();
                    	}
                     break;
                    }
                    case XmlPullParser.END_TAG:{
                    	if ("group".equals(nodeName)) {
                    		// The group is added only when it closes, after all its children;
                    		// allGroup must already exist from a groupList tag.
                    		entity.allGroup.add(group);
                    		group = null;
                    	}else if("choose".equals(nodeName)){
                    		// The choice is added to the group that is still open, then the flag
                    		// is cleared so a following id goes to the group again.
                    		group.chooseList.add(choose);
                        inChoose = false;
                    		choose = null;
                    	}
                    break;
                    }
                }
                event = xmlPullParser.next();
        }
		}catch(Exception  e){
		  e.printStackTrace();
		}
		return entity;
	}
}
