/*
 * Sends teacher-tool requests to two remote web-call endpoints and returns each raw response
 * string to the caller without parsing it. Every public method packs an action name and an ordered
 * array of string arguments into an HttpMessage, and stores that message's getRequestMessage()
 * result under the single form key "msg". It then hands the map to one of the two private
 * baseHttpRequest overloads. Most actions are POSTed to the sz endpoint, while the estore lookups
 * for cities, districts, schools, app version and school search are sent with GET. Each call
 * builds its own map and HttpUtil, so apart from the singleton the methods share no state, and
 * exceptions from building or sending go straight to the caller.
 */
package com.dorvizo.teachertools_shuzhou.common.http;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.helper.LoginActivityHelper;
import com.dorvizo.teachertools_shuzhou.common.Constant;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpRequestManager implements Constant {
	/**
	 * Created eagerly when the class loads. Together with the private constructor, this gives
	 * every caller the same object.
	 */
	private static HttpRequestManager instance = new HttpRequestManager();

	private HttpRequestManager() {
	}

	public static HttpRequestManager getInstance() {
		// The field is private, and the class only assigns it a new object, so this branch is only
		// a fallback.
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	/**
	 * Routes to the fixed sz web-call URL using the "post" method. The header argument is not
	 * passed on; null goes in its place.
	 */
	private String baseHttpRequest(Map<String, String> data, Map<String, String> header) throws Exception {
		HttpUtil httpUtil = new HttpUtil();
		return httpUtil.makeHTTPRequest("post", "http://sz.teachertools.example/webinterface/webcall.action", data,
				null);
	}

	/**
	 * Uses the "get" method against whatever URL the caller supplies, with the "msg" map as the
	 * data. The header argument is likewise replaced by null.
	 */
	private String baseHttpRequest(String url, Map<String, String> data,
			Map<String, String> header) throws Exception {
		HttpUtil httpUtil = new HttpUtil();
		return httpUtil.makeHTTPRequest("get", url, data, null);
	}

	/**
	 * Sends one argument, the province, to the estore endpoint as the getCities action.
	 */
	public String getCities(String province) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getCities", new String[] { province });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest("http://estore.teachertools.example/estore/webinterface/webcall.action",
				httpData, null);
	}

	/**
	 * Sends the city as the only argument of getDistrictByCity, using GET on the estore endpoint.
	 */
	public String getArea(String city) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getDistrictByCity",
				new String[] { city });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest("http://estore.teachertools.example/estore/webinterface/webcall.action",
				httpData, null);
	}

	/**
	 * The argument order is province, then area. The server reads the array by position, so
	 * swapping the parameters changes the query.
	 */
	public String getSchools(String province, String area) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getDomainsByDistrict",
				new String[] { province, area });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest("http://estore.teachertools.example/estore/webinterface/webcall.action",
				httpData, null);
	}

	/**
	 * Three-argument login, POSTed to the sz endpoint, with the values in the order username,
	 * password, school id.
	 */
	public String login(String username, String pwd, String schoolId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("login", new String[] { username,
				pwd, schoolId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * Both branches send the same four values in the same order; only the action name differs. For
	 * example, a loginKind equal to LoginActivityHelper.zhanghao sends userAccountNumberLogin, and
	 * any other int sends casTeacherLoginV2.
	 */
	public String login(String username, String pwd,
			String securityKey, String securityCode,int loginKind) throws ConnectTimeoutException, Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		String actionName ="";
		if(loginKind==LoginActivityHelper.zhanghao){//使用账号直接登陆
			actionName = "userAccountNumberLogin";
		}else{
			actionName ="casTeacherLoginV2";
		}
		HttpMessage msg = new HttpMessage(actionName, new String[] { username, pwd,
				securityKey, securityCode });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**壹加登陆*/
	public String loginYiJia(String yId, String yUserName, String type,String pwd) throws ConnectTimeoutException, Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		String actionName ="gardenLogin";
		HttpMessage msg = new HttpMessage(actionName, new String[] { yId, yUserName, type,
				pwd,"" });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * The school id is sent as the single argument of the getBooks4Domain action.
	 */
	public String getBooks4School(String schoolId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getBooks4Domain",
				new String[] { schoolId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * The array order is Domain, examType, teacherId, and that order must match the server's
	 * positional reading.
	 */
	public String getListenExamBooks(String Domain,String examType,String teacherId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getListenExamBooks",
				new String[] { Domain, examType,teacherId });
		httpData.put("msg", msg.getRequestMessage());
		System.out.println("getTests4School>>"+msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	 
	/**
	 * Here teacherId comes before examType, which is the reverse of getListenExamBooks. Keep the
	 * order when changing either method.
	 */
	public String findListenExamHomeWorkByTeacher(String Domain, String teacherId, String examType) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("findListenExamHomeWorkByTeacher",
				new String[] { Domain, teacherId, examType});
		httpData.put("msg", msg.getRequestMessage());
		System.out.println("getTests4School>>"+msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * A single-argument lookup: the bookId is sent as getLessonsByBook.
	 */
	public String getLessonsByBook(String bookId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getLessonsByBook",
				new String[] { bookId});
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * The order is Domain, examType, teacherId, bookId.
	 */
	public String getListenExamByBookId(String Domain, String examType,String teacherId,
			String bookId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();

		HttpMessage msg = new HttpMessage("getListenExamByBookId",
				new String[] { Domain, examType,teacherId,bookId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * This differs from getListenExamByBookId in more than the action name: teacherId and examType
	 * trade places in the array.
	 */
	public String getListenExamByBookId4given(String Domain, String teacherId,String examType,
			String bookId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();

		HttpMessage msg = new HttpMessage("getListenExamByBookId4given",
				new String[] { Domain,teacherId ,examType,bookId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	

	/**
	 * The teacherId is the only argument sent.
	 */
	public String getClassesByTeacher(String teacherId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getClassesByTeacher",
				new String[] { teacherId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	/**
	 * The five values go in the order classId, classType, lessonId, orderBy, teacherId.
	 */
	public String getHomeWorkByClassAndLessonForTeacher(String classId, String classType, String lessonId, String orderBy, String teacherId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage(
				"getHomeWorkByClassAndLessonForTeacher", new String[] {
						classId, classType, lessonId, orderBy, teacherId });
		System.out.println("orderBy:"+orderBy+"classId:"+classId+"lessonId:"+lessonId+"teacherId:"+teacherId+"classType:"+classType);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * Seven positional values are sent, beginning with Domain and teacherId and ending with
	 * orderBy.
	 */
	public String getStudentListenExamScore(String Domain, String teacherId,
			String orgId, String orgType, String homeWorkId, String examId,
			String orderBy) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getStudentListenExamScore",
				new String[] {Domain,teacherId, orgId, orgType, homeWorkId, examId,
						orderBy });
		System.out.println("examId:"+examId+"  teacherId:"+teacherId+"  homeWorkId:"+homeWorkId);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	

	/**
	 * first and length are passed through as strings, and nothing here checks whether they are
	 * numeric.
	 */
	public String getStudentLevelByDate(String classId, String classType, String starttime, String endTime, String first, String length) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getStudentLevelByDate",
				new String[] { classId, classType, starttime, endTime, first, length });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * Each null argument is replaced by an empty string before the array is built, so the message
	 * never holds a null element.
	 */
	public String getMessageByClassIds(String classIds, String sClassIds,
			String first, String length) throws ConnectTimeoutException, Exception {
		if(classIds == null)
			classIds = "";
		if(sClassIds == null)
			sClassIds = "";
		if(first == null)
			first = "";
		if(length == null)
			length = "";
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getMessageByClassIds",
				new String[] { classIds, sClassIds, first, length });
		System.out.println("classIds:"+classIds+"sClassIds:"+sClassIds+"first:"+first+"length:"+length);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * The boolean is encoded as a digit string: true becomes "1" and false becomes "0". For
	 * example, saveUserMessage(t, u, true, c) sends {t, u, "1", c}.
	 */
	public String saveUserMessage(String teacherId, String uid,
			boolean isPrivacy, String content) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		int privacy = isPrivacy ? 1 : 0;
		HttpMessage msg = new HttpMessage("saveUserMessage", new String[] {
				teacherId, uid, String.valueOf(privacy), content });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * recordId and type are sent, in that order, as getPersonVoice.
	 */
	public String getPersonVoice(String recordId, String type) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getPersonVoice", new String[] {
				recordId, type });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * The local classid is placed second, between teacherId and classType.
	 */
	public String getHomeworks(String teacherId, String classid, String classType, String endTime) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getHomeWorks", new String[] {teacherId, classid, classType, endTime});
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * Only the teacherId and hwId are sent; the caller reads the outcome from the returned string.
	 */
	public String removeHomeWork(String teacherId, String hwId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("removeHomeWork", new String[] {teacherId, hwId});
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * This takes no arguments. The single value sent is the school id read from the application
	 * instance via getSchoolId(null), and the request goes by GET to the estore endpoint.
	 */
	public String checkAppUpdate() throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		String domain = TTApplication.getInstance().getSchoolId(null);
		HttpMessage msg = new HttpMessage("getAppClientVersionInfoV1", new String[] {domain});
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest("http://estore.teachertools.example/estore/webinterface/webcall.action",httpData, null);
	}

	/**
	 * classid_types and bookid_lessonids are forwarded unchanged, so the caller must already have
	 * joined them into the form the server expects.
	 */
	public String saveHomework(String teacherId, String classid_types,
			String bookid_lessonids, String endTime, String content)
			throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("saveHomework", new String[] {
				teacherId, classid_types, bookid_lessonids, endTime, content });
		System.out.println("classid_types>"+classid_types+"bookid_lessonids:"+bookid_lessonids);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * The order is teacherId, orgId, orgType, lessonId, content.
	 */
	public String savecheckRecord(String teacherId, String orgId,
			String orgType, String lessonId, String content) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("saveCheckRecord", new String[] {
				teacherId, orgId, orgType, lessonId, content });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * workIds is sent as one string, so several ids must be joined by the caller.
	 */
	public String markingMiniDirectorWorks(String domain, String teacherId,
			String workIds, String content) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("markingMiniDirectorWorks",
				new String[] { domain, teacherId, workIds, content });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * classIds and societyClassIds travel as two separate positional values, in that order.
	 */
	public String saveDirectorProposition(String domain, String teacherId,
			String classIds,String societyClassIds, String topic, String date) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("saveDirectorProposition",
				new String[] { domain, teacherId, classIds, societyClassIds, topic, date });
		System.out.println("societyClassIds>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>@>"+societyClassIds);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * deadline and len are passed as strings, in fifth and sixth place.
	 */
	public String showPropositionForTeacher(String domain, String teacherId, String orgId,
			String orgType, String deadline, String len) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("showPropositionForTeacher", new String[] {domain, teacherId, orgId, orgType, deadline, len });
		System.out.println("deadline:"+deadline+"orgId:"+orgId+"teacherId:"+teacherId);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}


	/**
	 * The seven values go in the order Domain, teacherId, examType, examIds, classIds, NTime,
	 * cotent.
	 */
	public String saveListenExamHomeWork(String Domain, String teacherId,
			String examType, String examIds, String classIds, String NTime,
			String cotent) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("saveListenExamHomeWork", new String[] {
				Domain, teacherId, examType, examIds, classIds, NTime, cotent });
		System.out.println("saveListenExamHomeWork>>classIds>"+classIds+"NTime:"+NTime+"cotent:"+cotent);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * A fixed "30" is appended as a seventh value after examType. Callers cannot change it through
	 * this method.
	 */
	public String queryListenExamHomeWorkList(String Domain, String teacherId,
			String classid_types, String orgType, String endTime,
			String examType) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("queryListenExamHomeWorkList", new String[] {
				Domain, teacherId, classid_types, orgType, endTime, examType, "30" });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * The four values are domain, teacherId, orgId, orgType.
	 */
	public String getPropositionByOrg(String domain,String teacherId,String orgId,String orgType) throws Exception{
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getPropositionByOrg", new String[] {
				domain,teacherId,orgId,orgType });
		httpData.put("msg", msg.getRequestMessage());
		System.out.println("getTests4School>>"+msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * After the seven caller values, a fixed "100" is appended as the eighth element.
	 */
	public String searchMiniDirectorWorks(String domain, String teacherId,
			String orgId, String orgType, String propId, String os,
			String status) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("searchMiniDirectorWorks",
				new String[] { domain, teacherId, orgId, orgType, propId, os,
						status, "100" });
		System.out.println("orgId:"+orgId+"classId:"+orgType+"<orgType:");
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * Nine positional values are sent, with pkCount passed as a string in eighth place.
	 */
	public String saveCheckListenExamHomeWorkRecord(String domain,
			String teacherId, String orgId, String orgType, String homeworkId,
			String examId, String examName, String pkCount, String content) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("saveCheckListenExamHomeWorkRecord",
				new String[] { domain, teacherId, orgId, orgType, homeworkId,
						examId, examName, pkCount, content });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}
	
	/**
	 * The action name keeps the spelling getHomeWrokIdAndTime because the server matches it
	 * exactly.
	 */
	public String getHomeWrokIdAndTime(String domain, String teacherId,
			String orgId, String orgType, String examId) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getHomeWrokIdAndTime",
				new String[] { domain, teacherId, orgId, orgType, examId });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * A generic entry point that POSTs any action name with the caller's values, in the caller's
	 * order, to the sz endpoint. No checks or defaults are applied, so a null element goes
	 * straight into the HttpMessage.
	 */
	public String requestAction(String action, String[] values) throws Exception {
		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage(action, values);
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest(httpData, null);
	}

	/**
	 * page is turned into its decimal text and followed by a fixed "10". For example,
	 * searchSchool("abc", 2) sends {"abc", "2", "10"} by GET to the estore endpoint.
	 */
	public String searchSchool(String schoolName,int page)throws Exception{

		HashMap<String, String> httpData = new HashMap<String, String>();
		HttpMessage msg = new HttpMessage("getInformationBySchoolName", new String[] {schoolName,page+"","10" });
		httpData.put("msg", msg.getRequestMessage());
		return baseHttpRequest("http://estore.teachertools.example/estore/webinterface/webcall.action", httpData, null);
	
	}
	
}
