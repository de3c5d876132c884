/*
 * Holds the list of School entries on top of the base Result. It offers array views of their names
 * and URLs and a lookup by position. Both arrays keep list order, so index i matches getSchool(i).
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.login.bean.School;

import java.util.List;

/**
 * 学校返回结果
 * 
 * 
 */
public class SchoolResult extends Result {

    private List<School> info;

    public List<School> getSchools() {
        return info;
    }

    public void setSchools(List<School> schools) {
        this.info = schools;
    }

    /**
     * Needs info to be set: a null list makes info.size() throw.
     */
    public String[] getSchollNames() {
        String[] names = new String[info.size()];
        int index = 0;
        for (School s : info) {
            names[index] = s.getName();
            index++;
        }
        return names;
     
    }
    
    public String [] getUrls(){
    	String url[] = new String [info.size()];
    	int index=0;
    	for (School s : info) {
    		url[index] = s.getUrl();
    		System.out.println("urls::"+url[index]+";;;:index::"+index);
            index++;
        }
    	return url;
    }
    
    public School getSchool(int position){
    	
    	// Gives a new empty School, never null, when the list is missing or empty or the position
    	// is out of range.
    	return (info!=null&&info.size()>0&&position>=0&&position<info.size())?info.get(position):new School();
    }
}
